/*
 * A lifecycle observer that, once its owner is destroyed, detaches a TextView from ViewHelper. It
 * cancels animations, cleans up the drawable, removes listeners and drops the view from the
 * attached-views set, and it does nothing if the weakly held view is already gone.
 */
package com.bralavo.progati.login;

import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.lang.ref.WeakReference;

final class ProgressButtonHolder implements LifecycleObserver {
    private final WeakReference<TextView> textViewRef;

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestroy() {
        TextView it = this.textViewRef.get();
        if (it != null) {
            ViewHelper.cancelAnimations(it);
            ViewHelper.cleanUpDrawable(it);
            ViewHelper.removeTextListener(it);
            ViewHelper.removeDrawableListener(it);
            ViewHelper.getAttachedViews().remove(it);
        }
    }

    public ProgressButtonHolder(WeakReference<TextView> textViewRef) {
        this.textViewRef = textViewRef;
    }
}
