package com.bralavo.progati.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Set;

/**
 * Marks the given days of the attendance calendar with a drawable behind them. The kind picks the
 * day's text colour: 1 present, 2 holiday, 3 late; without a kind (absent) the text keeps its
 * colour.
 */
public class HighlightDecorator implements DayViewDecorator {
    private final Drawable drawable;
    private final Set<CalendarDay> days;
    private final int kind;

    public HighlightDecorator(Context context, int drawableRes, Set<CalendarDay> days) {
        this(context, drawableRes, days, 0);
    }

    public HighlightDecorator(Context context, int drawableRes, Set<CalendarDay> days, int kind) {
        this.drawable = ContextCompat.getDrawable(context, drawableRes);
        this.days = days;
        this.kind = kind;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return days.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(drawable);
        if (kind == 1) {
            view.addSpan(new ForegroundColorSpan(Color.BLUE));
        } else if (kind == 2) {
            view.addSpan(new ForegroundColorSpan(Color.WHITE));
        } else if (kind == 3) {
            view.addSpan(new ForegroundColorSpan(Color.rgb(230, 120, 0)));
        }
    }
}
