// Stand-in for Yalantis Filter's FilterAdapter: the filter's items and the view made for each.
package com.yalantis.filter.adapter;

import com.yalantis.filter.model.FilterModel;
import com.yalantis.filter.widget.FilterItem;

import java.util.ArrayList;
import java.util.List;

public abstract class FilterAdapter<T extends FilterModel> {
    private final List<T> items;

    public FilterAdapter(List<? extends T> items) {
        this.items = new ArrayList<>(items);
    }

    public List<T> getItems() {
        return items;
    }

    public abstract FilterItem createView(int position, T item);
}
