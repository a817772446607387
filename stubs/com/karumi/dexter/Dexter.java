// Stand-in for Dexter (not served; Dexter 5 is built on the support library): check() asks the
// system for the permissions that are not granted yet, through a headless fragment of the
// activity, and reports granted and denied ones to the listener. A permission for which the system
// would show a rationale first goes to onPermissionRationaleShouldBeShown, and the prompt follows
// when the token is continued. A permission still denied without a rationale is permanently denied.
package com.karumi.dexter;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Dexter {
    private static final String FRAGMENT_TAG = "com.karumi.dexter.PermissionFragment";
    private static final int REQUEST_CODE = 42;
    private final Activity activity;
    private List<String> permissions = new ArrayList<>();
    private MultiplePermissionsListener listener;

    private Dexter(Activity activity) {
        this.activity = activity;
    }

    public static Dexter withActivity(Activity activity) {
        return new Dexter(activity);
    }

    public Dexter withPermissions(String... permissions) {
        this.permissions = Arrays.asList(permissions);
        return this;
    }

    public Dexter withListener(MultiplePermissionsListener listener) {
        this.listener = listener;
        return this;
    }

    public void check() {
        List<String> missing = new ArrayList<>();
        List<PermissionRequest> rationale = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                if (activity.shouldShowRequestPermissionRationale(permission)) {
                    rationale.add(new PermissionRequest(permission));
                }
            }
        }
        if (missing.isEmpty()) {
            report();
        } else if (!rationale.isEmpty()) {
            listener.onPermissionRationaleShouldBeShown(rationale, () -> request(missing));
        } else {
            request(missing);
        }
    }

    @SuppressWarnings("deprecation")
    private void request(List<String> missing) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.dexter = this;
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    private void report() {
        MultiplePermissionsReport report = new MultiplePermissionsReport();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                report.granted.add(permission);
            } else {
                report.denied.add(permission);
                if (!activity.shouldShowRequestPermissionRationale(permission)) {
                    report.anyPermanentlyDenied = true;
                }
            }
        }
        listener.onPermissionsChecked(report);
    }

    /** Receives the system's answer for one check() and reports it. */
    @SuppressWarnings("deprecation")
    public static final class PermissionFragment extends Fragment {
        Dexter dexter;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || dexter == null) {
                return;
            }
            Dexter finished = dexter;
            dexter = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            finished.report();
        }
    }
}
