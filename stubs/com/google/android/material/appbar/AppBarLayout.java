// Stand-in for com.google.android.material.appbar.AppBarLayout (Material components, not served): a
// vertical LinearLayout for the toolbar and tabs; setExpanded slides it into view or out of it.
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AppBarLayout extends LinearLayout {
    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setExpanded(boolean expanded, boolean animate) {
        float y = expanded ? 0 : -getHeight();
        if (animate) animate().translationY(y);
        else setTranslationY(y);
    }
}
