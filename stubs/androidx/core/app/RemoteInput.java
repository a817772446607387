// Stand-in for androidx.core.app.RemoteInput (AndroidX core, not served): reads inline-reply
// results through the framework RemoteInput.
package androidx.core.app;

import android.content.Intent;
import android.os.Bundle;

public class RemoteInput {
    public static Bundle getResultsFromIntent(Intent intent) {
        return android.app.RemoteInput.getResultsFromIntent(intent);
    }
}
