// Stand-in for Play Core's AppUpdateManager (an app-store service, not rebuilt): there is no store,
// so it never offers an update. The app calls none of its members.
package com.google.android.play.core.appupdate;

public final class AppUpdateManager {
    AppUpdateManager() {
    }
}
