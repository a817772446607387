// Stand-in for Yalantis Filter's FilterItem view: a rounded, outlined label that shows whether it
// is picked by its colours.
package com.yalantis.filter.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

public class FilterItem extends TextView {
    private final GradientDrawable background = new GradientDrawable();
    private int strokeColor = Color.GRAY;
    private int textColor = Color.DKGRAY;
    private int checkedTextColor = Color.WHITE;
    private int color = Color.WHITE;
    private int checkedColor = Color.GRAY;
    private boolean checked;

    public FilterItem(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(2 * padding, padding, 2 * padding, padding);
        setBackground(background);
        refresh();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        refresh();
    }

    @Override
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        refresh();
    }

    public void setCheckedTextColor(int checkedTextColor) {
        this.checkedTextColor = checkedTextColor;
        refresh();
    }

    public void setColor(int color) {
        this.color = color;
        refresh();
    }

    public void setCheckedColor(int checkedColor) {
        this.checkedColor = checkedColor;
        refresh();
    }

    public void setCornerRadius(float radius) {
        background.setCornerRadius(radius * getResources().getDisplayMetrics().density);
    }

    public void select() {
        checked = true;
        refresh();
    }

    public void deselect() {
        checked = false;
        refresh();
    }

    public boolean isChecked() {
        return checked;
    }

    private void refresh() {
        if (background == null) {
            return; // TextView's constructor sets the text colour before this view's fields exist
        }
        background.setColor(checked ? checkedColor : color);
        background.setStroke(2, checked ? checkedColor : strokeColor);
        super.setTextColor(checked ? checkedTextColor : textColor);
    }
}
