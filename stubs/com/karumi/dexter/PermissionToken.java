// Stand-in for Dexter's PermissionToken: lets the app go on to the system prompt after a rationale.
package com.karumi.dexter;

public interface PermissionToken {
    void continuePermissionRequest();
}
