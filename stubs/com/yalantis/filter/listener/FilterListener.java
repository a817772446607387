// Stand-in for Yalantis Filter's FilterListener: hears each item picked or unpicked, and on
// collapse the picked items, or that none is picked.
package com.yalantis.filter.listener;

import java.util.ArrayList;

public interface FilterListener<T> {
    void onFiltersSelected(ArrayList<T> filters);

    void onNothingSelected();

    void onFilterSelected(T item);

    void onFilterDeselected(T item);
}
