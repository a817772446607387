// Stand-in for com.google.android.material.floatingactionbutton.FloatingActionButton (Material
// components, not served): an ImageButton on a round accent-coloured background, raised.
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No ripple or fabSize attribute is handled here, unlike Material's button.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(a.getColor(0, 0xFF009688));
        a.recycle();
        setBackground(circle);
        setElevation(6 * context.getResources().getDisplayMetrics().density);
    }
}
