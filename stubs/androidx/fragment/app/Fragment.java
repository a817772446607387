// Stand-in for androidx.fragment.app.Fragment (AndroidX fragment, not served): a piece of an
// activity whose lifecycle and view the FragmentManager drives.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    int state = FragmentManager.INITIALIZING;
    FragmentManager manager;
    ViewGroup container;
    int fragmentId;
    String tag;
    boolean detached;
    boolean removed;
    View view;
    private Bundle arguments;

    public Fragment() {
    }

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public FragmentActivity getActivity() {
        return manager == null ? null : manager.activity;
    }

    public Context getContext() {
        return getActivity();
    }

    public Context requireContext() {
        if (getContext() == null) throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        return getContext();
    }

    public FragmentActivity requireActivity() {
        requireContext();
        return getActivity();
    }

    public FragmentManager getFragmentManager() {
        return manager;
    }

    public Resources getResources() {
        return requireContext().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public void startActivity(Intent intent) {
        requireActivity().startActivity(intent);
    }

    public View getView() {
        return view;
    }

    public final int getId() {
        return fragmentId;
    }

    public final String getTag() {
        return tag;
    }

    public final boolean isAdded() {
        return manager != null && !removed;
    }

    public final boolean isVisible() {
        // Unlike the library, which also requires the fragment not to be hidden, this has no
        // hidden check.
        return isAdded() && view != null && view.getWindowToken() != null && view.getVisibility() == View.VISIBLE;
    }

    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    /** Creates the view and puts it in the container (if the fragment has one). */
    void performCreateView() {
        // Every callback here gets a null savedInstanceState, since this code keeps no saved
        // state, unlike the library.
        view = onCreateView(LayoutInflater.from(getActivity()), container, null);
        if (view != null) {
            if (container != null && view.getParent() == null) container.addView(view);
            onViewCreated(view, null);
        }
        onActivityCreated(null);
    }

    void performStart() {
        onStart();
    }

    void performStop() {
        onStop();
    }

    void performDestroyView() {
        onDestroyView();
        if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        view = null;
    }
}
