// Stand-in for Yalantis Filter's FiltersListItemAnimator: the RecyclerView stand-in shows its rows
// without animation, so this animator only takes the animator's place.
package com.yalantis.filter.animator;

import androidx.recyclerview.widget.RecyclerView;

public class FiltersListItemAnimator extends RecyclerView.ItemAnimator {
}
