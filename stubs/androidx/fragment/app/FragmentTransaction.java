// Stand-in for androidx.fragment.app.FragmentTransaction (AndroidX fragment, not served): a list of
// add, replace and remove operations that commit() carries out on the FragmentManager.
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private final FragmentManager manager;
    private final List<Runnable> operations = new ArrayList<>();
    private boolean committed;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return add(containerViewId, fragment, null);
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        return add(View.NO_ID, fragment, tag);
    }

    public FragmentTransaction add(final int containerViewId, final Fragment fragment, final String tag) {
        operations.add(() -> {
            ViewGroup container = containerViewId == View.NO_ID ? null : (ViewGroup) manager.activity.findViewById(containerViewId);
            manager.add(fragment, container, containerViewId, tag);
        });
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return replace(containerViewId, fragment, null);
    }

    public FragmentTransaction replace(final int containerViewId, Fragment fragment, String tag) {
        operations.add(() -> {
            for (Fragment old : manager.getFragments()) {
                if (old.fragmentId == containerViewId && old != fragment) manager.remove(old);
            }
        });
        return add(containerViewId, fragment, tag);
    }

    public FragmentTransaction remove(final Fragment fragment) {
        operations.add(() -> manager.remove(fragment));
        return this;
    }

    /** Carries out the operations at once, in their order. */
    public int commit() {
        if (committed) throw new IllegalStateException("commit already called");
        committed = true;
        // Runs every operation at once, on the calling thread, before commit returns; AndroidX
        // commit only schedules the transaction to run later on the main thread.
        for (Runnable operation : operations) operation.run();
        return -1;
    }

    public int commitAllowingStateLoss() {
        return commit();
    }
}
