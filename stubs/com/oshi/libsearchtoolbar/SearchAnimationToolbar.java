// Stand-in for SearchAnimationToolbar (com.oshi.libsearchtoolbar, not served): a toolbar that
// becomes the activity's action bar, and a search bar that onSearchIconClick opens in its place.
// The listener hears the search bar open and close, each change of the query, and its submission
// from the keyboard; the back arrow closes the search bar.
package com.oshi.libsearchtoolbar;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toolbar;

public class SearchAnimationToolbar extends FrameLayout {
    private final Toolbar toolbar;
    private final LinearLayout searchBar;
    private final EditText query;
    private OnSearchQueryChangedListener listener;

    public SearchAnimationToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        toolbar = new Toolbar(context);
        addView(toolbar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        searchBar = new LinearLayout(context);
        searchBar.setVisibility(View.GONE);
        ImageButton back = new ImageButton(context);
        back.setImageResource(android.R.drawable.ic_menu_revert);
        back.setOnClickListener(v -> collapse());
        query = new EditText(context);
        query.setSingleLine(true);
        query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        query.setHint(android.R.string.search_go);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null && searchBar.getVisibility() == View.VISIBLE) {
                    listener.onSearchQueryChanged(s.toString());
                }
            }
        });
        query.setOnEditorActionListener((v, actionId, event) -> {
            if (listener != null) {
                listener.onSearchSubmitted(query.getText().toString());
            }
            return true;
        });
        searchBar.addView(back);
        searchBar.addView(query, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(searchBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Makes the toolbar the activity's action bar, titled with the activity's title. */
    public void setSupportActionBar(Activity activity) {
        toolbar.setTitle(activity.getTitle());
        activity.setActionBar(toolbar);
    }

    public void setOnSearchQueryChangedListener(OnSearchQueryChangedListener listener) {
        this.listener = listener;
    }

    public void onSearchIconClick() {
        if (searchBar.getVisibility() == View.VISIBLE) {
            return;
        }
        toolbar.setVisibility(View.GONE);
        searchBar.setVisibility(View.VISIBLE);
        query.requestFocus();
        if (listener != null) {
            listener.onSearchExpanded();
        }
    }

    private void collapse() {
        query.setText("");
        searchBar.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onSearchCollapsed();
        }
    }

    public interface OnSearchQueryChangedListener {
        void onSearchCollapsed();

        void onSearchQueryChanged(String query);

        void onSearchExpanded();

        void onSearchSubmitted(String query);
    }
}
