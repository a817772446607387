// Stand-in for Dexter's MultiplePermissionsReport: which permissions were granted and which denied,
// and whether a denied one can no longer be asked for.
package com.karumi.dexter;

import java.util.ArrayList;
import java.util.List;

public final class MultiplePermissionsReport {
    final List<String> granted = new ArrayList<>();
    final List<String> denied = new ArrayList<>();
    boolean anyPermanentlyDenied;

    MultiplePermissionsReport() {
    }

    public boolean areAllPermissionsGranted() {
        return denied.isEmpty();
    }

    public boolean isAnyPermissionPermanentlyDenied() {
        return anyPermanentlyDenied;
    }
}
