// Stand-in for Play services' ConnectionResult (why a GoogleApiClient could not connect; the
// client stand-in always connects).
package com.google.android.gms.common;

public final class ConnectionResult {
    private ConnectionResult() {
    }
}
