// Stand-in for androidx.fragment.app.FragmentManager (AndroidX fragment, not served): keeps the
// activity's fragments, moves each to the activity's state (attach and create, view into its
// container, start, resume, and back down) and inflates <fragment> tags of layouts.
package androidx.fragment.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;


import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    static final int INITIALIZING = 0;
    static final int CREATED = 1;
    static final int VIEW_CREATED = 2;
    static final int STARTED = 3;
    static final int RESUMED = 4;
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    final FragmentActivity activity;
    private final List<Fragment> fragments = new ArrayList<>();
    private int hostState = INITIALIZING;

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentById(int id) {
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).fragmentId == id) return fragments.get(i);
        }
        return null;
    }

    public Fragment findFragmentByTag(String tag) {
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (tag != null && tag.equals(fragments.get(i).tag)) return fragments.get(i);
        }
        return null;
    }

    public List<Fragment> getFragments() {
        return new ArrayList<>(fragments);
    }

    void add(Fragment fragment, ViewGroup container, int id, String tag) {
        fragment.manager = this;
        fragment.container = container;
        fragment.fragmentId = id;
        fragment.tag = tag;
        fragment.removed = false;
        fragment.detached = false;
        // Adding a fragment already in the list just updates its fields here, where the library
        // throws IllegalStateException.
        if (!fragments.contains(fragment)) fragments.add(fragment);
        moveToState(fragment);
    }

    void remove(Fragment fragment) {
        fragment.removed = true;
        moveToState(fragment);
        fragments.remove(fragment);
    }

    void detach(Fragment fragment) {
        fragment.detached = true;
        moveToState(fragment);
    }

    void attach(Fragment fragment) {
        fragment.detached = false;
        moveToState(fragment);
    }

    void dispatchState(int state) {
        hostState = state;
        for (Fragment fragment : new ArrayList<>(fragments)) moveToState(fragment);
    }

    /** A <fragment android:name|class="..." android:id="..."/> tag: the fragment is made, added and its view returned. */
    View inflateFragment(View parent, Context context, AttributeSet attrs) {
        String className = attrs.getAttributeValue(null, "class");
        if (className == null) className = attrs.getAttributeValue(ANDROID, "name");
        int id = attrs.getAttributeResourceValue(ANDROID, "id", View.NO_ID);
        // Only the id is used to find an earlier fragment here; the library also looks up by tag
        // and by the container's id, and rejects a tag that has none of the three.
        Fragment fragment = findFragmentById(id);
        if (fragment == null) {
            try {
                fragment = (Fragment) context.getClassLoader().loadClass(className).getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Unable to instantiate fragment " + className, e);
            }
            fragment.container = parent instanceof ViewGroup ? (ViewGroup) parent : null;
            fragment.manager = this;
            fragment.fragmentId = id;
            fragment.tag = attrs.getAttributeValue(ANDROID, "tag");
            fragments.add(fragment);
        }
        ViewGroup container = fragment.container;
        fragment.container = null; // the inflater puts the view in the layout itself
        moveToState(fragment, Math.max(hostState, VIEW_CREATED));
        fragment.container = container;
        if (fragment.view == null) throw new IllegalStateException("Fragment " + className + " did not create a view.");
        if (id != View.NO_ID) fragment.view.setId(id);
        return fragment.view;
    }

    private void moveToState(Fragment fragment) {
        int target = hostState;
        if (fragment.detached) target = Math.min(target, CREATED);
        if (fragment.removed) target = INITIALIZING;
        moveToState(fragment, target);
    }

    private void moveToState(Fragment f, int target) {
        while (f.state < target) {
            switch (f.state) {
                case INITIALIZING: f.onAttach(activity); f.onCreate(null); break;
                case CREATED: f.performCreateView(); break;
                case VIEW_CREATED: f.performStart(); break;
                case STARTED: f.onResume(); break;
            }
            f.state++;
        }
        while (f.state > target) {
            switch (f.state) {
                case RESUMED: f.onPause(); break;
                case STARTED: f.performStop(); break;
                case VIEW_CREATED: f.performDestroyView(); break;
                case CREATED: f.onDestroy(); f.onDetach(); break;
            }
            f.state--;
        }
    }
}
