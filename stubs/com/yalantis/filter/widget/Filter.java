// Stand-in for Yalantis Filter's Filter view (the library is not served): a header that names the
// picked items (or the no-selection text) over a row of the adapter's item views. Tapping an item
// picks or unpicks it; collapse() hides the row and reports the picked items, or that none is
// picked; expand() shows the row again.
package com.yalantis.filter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yalantis.filter.adapter.FilterAdapter;
import com.yalantis.filter.listener.FilterListener;
import com.yalantis.filter.model.FilterModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class Filter<T extends FilterModel> extends LinearLayout {
    private final TextView header;
    private final HorizontalScrollView scroll;
    private final LinearLayout row;
    private final Map<T, FilterItem> views = new LinkedHashMap<>();
    private final ArrayList<T> selected = new ArrayList<>();
    private FilterAdapter<T> adapter;
    private FilterListener<T> listener;
    private String noSelectedItemText = "";

    public Filter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new TextView(context);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        header.setPadding(padding, padding, padding, padding);
        addView(header);
        scroll = new HorizontalScrollView(context);
        row = new LinearLayout(context);
        scroll.addView(row);
        addView(scroll);
    }

    public void setAdapter(FilterAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setListener(FilterListener<T> listener) {
        this.listener = listener;
    }

    public void setNoSelectedItemText(String text) {
        noSelectedItemText = text;
        updateHeader();
    }

    /** Makes the item views from the adapter. */
    public void build() {
        row.removeAllViews();
        views.clear();
        selected.clear();
        int position = 0;
        for (T item : adapter.getItems()) {
            FilterItem view = adapter.createView(position++, item);
            view.setOnClickListener(v -> toggle(item, view));
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(8, 8, 8, 8);
            row.addView(view, params);
            views.put(item, view);
        }
        updateHeader();
    }

    private void toggle(T item, FilterItem view) {
        if (view.isChecked()) {
            view.deselect();
            selected.remove(item);
            updateHeader();
            if (listener != null) {
                listener.onFilterDeselected(item);
            }
        } else {
            view.select();
            selected.add(item);
            updateHeader();
            if (listener != null) {
                listener.onFilterSelected(item);
            }
        }
    }

    public void deselectAll() {
        for (FilterItem view : views.values()) {
            view.deselect();
        }
        selected.clear();
        updateHeader();
    }

    /**
     * The row is hidden at once here, and expand shows it again at once, whereas the library
     * animates both changes.
     */
    public void collapse() {
        scroll.setVisibility(View.GONE);
        if (listener == null) {
            return;
        }
        if (selected.isEmpty()) {
            listener.onNothingSelected();
        } else {
            listener.onFiltersSelected(new ArrayList<>(selected));
        }
    }

    public void expand() {
        scroll.setVisibility(View.VISIBLE);
    }

    private void updateHeader() {
        if (selected.isEmpty()) {
            header.setText(noSelectedItemText);
            return;
        }
        StringBuilder text = new StringBuilder();
        for (T item : selected) {
            text.append(text.length() == 0 ? "" : ", ").append(item.getText());
        }
        header.setText(text);
    }
}
