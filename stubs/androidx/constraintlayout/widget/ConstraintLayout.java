// Stand-in for androidx.constraintlayout.widget.ConstraintLayout (AndroidX constraintlayout, not
// served): the framework RelativeLayout, so a layout places its children with the android:
// layout_below/alignParent... rules in place of constraints.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ConstraintLayout extends RelativeLayout {
    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
