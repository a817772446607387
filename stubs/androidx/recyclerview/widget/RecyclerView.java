// Stand-in for androidx.recyclerview.widget.RecyclerView (AndroidX recyclerview, not served): a
// scrolling list that shows every row its adapter gives (one ViewHolder made and bound per row,
// laid out in a line as its LinearLayoutManager says), rebuilt whenever the adapter tells of a
// change.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends FrameLayout {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public abstract static class LayoutManager {
        abstract int getOrientation();

        abstract boolean getReverseLayout();
    }

    public abstract static class ItemAnimator {
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }

        public final int getLayoutPosition() {
            return position;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<RecyclerView> recyclerViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView recyclerView : new ArrayList<>(recyclerViews)) recyclerView.showRows();
        }

        /**
         * This rebuilds every row, as notifyItemInserted and notifyItemRemoved also do;
         * RecyclerView would rebind or animate only the item named.
         */
        public final void notifyItemChanged(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemInserted(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }

        final VH createAndBind(RecyclerView parent, int position) {
            VH holder = onCreateViewHolder(parent, getItemViewType(position));
            holder.position = position;
            onBindViewHolder(holder, position);
            return holder;
        }

        void attach(RecyclerView recyclerView) {
            recyclerViews.add(recyclerView);
        }

        void detach(RecyclerView recyclerView) {
            recyclerViews.remove(recyclerView);
        }
    }

    private Adapter<?> adapter;
    private LayoutManager layoutManager;
    /**
     * Stays null until set, so getItemAnimator gives null where RecyclerView starts with a
     * DefaultItemAnimator; nothing here animates.
     */
    private ItemAnimator itemAnimator;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter<?> newAdapter) {
        if (adapter != null) adapter.detach(this);
        adapter = newAdapter;
        if (adapter != null) adapter.attach(this);
        showRows();
    }

    public Adapter<?> getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager manager) {
        layoutManager = manager;
        showRows();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        // every row is laid out at once, so a fixed size changes nothing here
    }

    public void setItemAnimator(ItemAnimator animator) {
        itemAnimator = animator;
    }

    public ItemAnimator getItemAnimator() {
        return itemAnimator;
    }

    /** Makes a row for every item of the adapter, in a scrolling line. */
    void showRows() {
        removeAllViews();
        if (adapter == null || layoutManager == null) return;
        boolean horizontal = layoutManager.getOrientation() == HORIZONTAL;
        LinearLayout rows = new LinearLayout(getContext());
        rows.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        // Each rebuild creates and binds a new holder for every item, with no reuse; RecyclerView
        // creates only enough holders for the visible rows and recycles them.
        for (int position = 0; position < adapter.getItemCount(); position++) {
            View row = adapter.createAndBind(this, position).itemView;
            if (row.getParent() instanceof ViewGroup) ((ViewGroup) row.getParent()).removeView(row);
            if (layoutManager.getReverseLayout()) rows.addView(row, 0);
            else rows.addView(row);
        }
        ViewGroup scroller = horizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
        scroller.addView(rows);
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
