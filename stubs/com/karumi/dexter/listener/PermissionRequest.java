// Stand-in for Dexter's PermissionRequest (Dexter 5 is built on the support library): one
// permission that is about to be asked for.
package com.karumi.dexter.listener;

public final class PermissionRequest {
    private final String name;

    public PermissionRequest(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
