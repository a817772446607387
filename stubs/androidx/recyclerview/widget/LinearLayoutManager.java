// Stand-in for androidx.recyclerview.widget.LinearLayoutManager (AndroidX recyclerview, not
// served): tells the RecyclerView to lay its rows out in one vertical or horizontal line.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    private final int orientation;
    private final boolean reverseLayout;

    public LinearLayoutManager(Context context) {
        this(context, RecyclerView.VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
        this.reverseLayout = reverseLayout;
    }

    @Override
    int getOrientation() {
        return orientation;
    }

    @Override
    boolean getReverseLayout() {
        return reverseLayout;
    }
}
