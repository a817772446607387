// Stand-in for MaterialCalendarView 1.x (not usable here: it is built on the support library): a
// month grid under a top bar with the month's name and arrows to the previous and next month.
// Decorators decorate the days they choose; in single selection mode a tapped day becomes the
// selected date and the date listener hears it; the month listener hears every month change.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MaterialCalendarView extends LinearLayout {
    public static final int SELECTION_MODE_NONE = 0;
    public static final int SELECTION_MODE_SINGLE = 1;
    private static final int SELECTION_COLOR = Color.rgb(0x1E, 0x88, 0xE5);
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private final TextView[] cells = new TextView[42];
    private final LinearLayout topbar;
    private final TextView title;
    private CalendarDay currentMonth;
    private CalendarDay selectedDate;
    private int selectionMode = SELECTION_MODE_SINGLE;
    private OnDateSelectedListener dateListener;
    private OnMonthChangedListener monthListener;

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        topbar = new LinearLayout(context);
        Button previous = new Button(context);
        previous.setText("<");
        // Only these two arrows and setCurrentDate change the month here, whereas the library's
        // month pager can also be swiped from month to month.
        previous.setOnClickListener(v -> moveMonth(-1));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        Button next = new Button(context);
        next.setText(">");
        next.setOnClickListener(v -> moveMonth(1));
        topbar.addView(previous, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        topbar.addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        topbar.addView(next, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(topbar);
        LinearLayout weekdays = row(context);
        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        // Weeks here always start on Sunday, in the header and in the grid below, whereas the
        // library takes the first day of the week from the locale unless it is set otherwise.
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            weekdays.addView(cell(context, names[day]), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        for (int week = 0; week < 6; week++) {
            LinearLayout row = row(context);
            for (int day = 0; day < 7; day++) {
                TextView cell = cell(context, "");
                cells[week * 7 + day] = cell;
                row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        }
        currentMonth = firstOfMonth(Calendar.getInstance());
        render();
    }

    private LinearLayout row(Context context) {
        LinearLayout row = new LinearLayout(context);
        addView(row);
        return row;
    }

    private static TextView cell(Context context, String text) {
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 16, 0, 16);
        cell.setText(text);
        return cell;
    }

    private static CalendarDay firstOfMonth(Calendar calendar) {
        return new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
    }

    private void moveMonth(int months) {
        Calendar calendar = currentMonth.getCalendar();
        calendar.add(Calendar.MONTH, months);
        setCurrentDate(calendar);
    }

    /** The first day of the month shown. */
    public CalendarDay getCurrentDate() {
        return currentMonth;
    }

    public void setCurrentDate(Calendar calendar) {
        CalendarDay month = firstOfMonth(calendar);
        if (month.equals(currentMonth)) {
            return;
        }
        currentMonth = month;
        render();
        if (monthListener != null) {
            monthListener.onMonthChanged(this, month);
        }
    }

    public void setSelectedDate(Calendar calendar) {
        selectedDate = CalendarDay.from(calendar);
        render();
    }

    public void setSelectionMode(int mode) {
        selectionMode = mode;
        if (mode == SELECTION_MODE_NONE) {
            selectedDate = null;
            render();
        }
    }

    public void setTopbarVisible(boolean visible) {
        topbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        render();
    }

    public void removeDecorators() {
        decorators.clear();
        render();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthListener = listener;
    }

    private void onDayClicked(CalendarDay day) {
        if (selectionMode != SELECTION_MODE_SINGLE) {
            return;
        }
        selectedDate = day;
        render();
        if (dateListener != null) {
            dateListener.onDateSelected(this, day, true);
        }
    }

    private void render() {
        Calendar calendar = currentMonth.getCalendar();
        title.setText(String.format(Locale.getDefault(), "%1$tB %1$tY", calendar));
        int offset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            TextView cell = cells[i];
            int dayOfMonth = i - offset + 1;
            if (dayOfMonth < 1 || dayOfMonth > days) {
                cell.setText("");
                cell.setBackground(null);
                cell.setOnClickListener(null);
                cell.setClickable(false);
                continue;
            }
            CalendarDay day = new CalendarDay(currentMonth.getYear(), currentMonth.getMonth(), dayOfMonth);
            DayViewFacade facade = new DayViewFacade();
            for (DayViewDecorator decorator : decorators) {
                if (decorator.shouldDecorate(day)) {
                    decorator.decorate(facade);
                }
            }
            SpannableString text = new SpannableString(String.valueOf(dayOfMonth));
            for (Object span : facade.spans) {
                text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            cell.setText(text);
            Drawable background = facade.background == null || facade.background.getConstantState() == null
                    ? facade.background : facade.background.getConstantState().newDrawable();
            if (day.equals(selectedDate)) {
                // A selected day gets a thin outlined ring laid over any decorator background,
                // whereas the library fills a circle behind the day in its selection colour.
                GradientDrawable selection = new GradientDrawable();
                selection.setShape(GradientDrawable.OVAL);
                selection.setStroke(4, SELECTION_COLOR);
                background = background == null ? selection : new LayerDrawable(new Drawable[]{background, selection});
            }
            cell.setBackground(background);
            cell.setOnClickListener(v -> onDayClicked(day));
        }
    }
}
