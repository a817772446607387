/*
 * Runs a slide-by-slide help screen in a ViewPager and picks the slide layouts from the helpname
 * extra: "1" gives seven voice marks-entry slides and "2" gives five text marks-entry slides.
 * HelpPagerAdapter inflates one slide layout per position. Each page change rebuilds the dot row
 * and decides which arrow buttons show. The arrows move the pager by one through getPageIndex, and
 * close or back leaves the screen.
 */
package com.bralavo.progati.login;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bralavo.android.login.R;

public class Help extends AppCompatActivity {

    ViewPager viewPager;
    LinearLayout dotLayout;
    private TextView[] dotViews;
    ImageView previousButton, nextButton;

    private HelpPagerAdapter pagerAdapter;

    // the layouts for the slides and descriptions
    private int[] pageLayouts;

    /**
     * Only onPageSelected does anything here. It runs for swipes and also for the setCurrentItem
     * calls made by the arrow buttons.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            updateDots(position);
            // Both arrows are shown first, then one is hidden at an end. With seven slides,
            // position 6 hides next and position 0 hides previous. With a single slide only next
            // is hidden, because the last-page check comes first.
            previousButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            if (position == pageLayouts.length-1) {
                nextButton.setVisibility(View.INVISIBLE);
            } else if (position == 0) {
                previousButton.setVisibility(View.INVISIBLE);
            }

        }
    };

    /**
     * Rebuilds every dot on each call instead of recolouring: the old dots are removed and one
     * bullet TextView per slide is added. Both colour arrays are indexed by the current position,
     * so each must hold at least as many entries as there are slides.
     */
    private void updateDots(int position) {
        dotViews = new TextView[pageLayouts.length];
        int[] activeColors = getResources().getIntArray(R.array.array_dot_active);
        int[] inactiveColors = getResources().getIntArray(R.array.array_dot_inactive);
        dotLayout.removeAllViews();
        for (int i = 0; i < dotViews.length; i++) {
            dotViews[i] = new TextView(this);
            dotViews[i].setText(Html.fromHtml("&#8226;"));
            dotViews[i].setTextSize(35);
            dotViews[i].setTextColor(inactiveColors[position]);
            dotLayout.addView(dotViews[i]);
        }

        if (dotViews.length > 0) {
            dotViews[position].setTextColor(activeColors[position]);
        }
    }

    /**
     * The offset is relative to the pager's current item; for example, item 2 with offset 1 gives
     * 3. No bounds check is done here.
     */
    private int getPageIndex(int offset) {
        return viewPager.getCurrentItem() + offset;
    }

    // Moves the pager one page forward, or hides the next button past the last page
    private void onNextClicked(View view) {
        int pageIndex = getPageIndex(1);
        // On the last of seven slides, index 7 is not below 7, so the pager stays put and the next
        // arrow is hidden.
        if (pageIndex < pageLayouts.length) {
            viewPager.setCurrentItem(pageIndex);
            previousButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.INVISIBLE);
        }
    }

    private void onPreviousClicked(View view) {
        int pageIndex = getPageIndex(-1);
        // From slide 1 the index becomes 0, so the pager moves and previous is hidden. From slide
        // 0 the index is -1, so nothing moves and nothing is hidden.
        if (pageIndex >= 0) {
            viewPager.setCurrentItem(pageIndex);
            nextButton.setVisibility(View.VISIBLE);
        }
        if (pageIndex == 0) {
            previousButton.setVisibility(View.INVISIBLE);
        }
    }

    private void onCloseClicked(View view) {
        // Calls the superclass directly, so the slide transition added in onBackPressed is not
        // applied.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    public class HelpPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each slide is inflated with attachToRoot false and then added to the container by
            // hand. The returned view itself serves as the page key.
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(pageLayouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return pageLayouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by the view returned from instantiateItem, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added once the pager no longer keeps that
            // page.
            View view = (View) object;
            container.removeView(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        viewPager = (ViewPager)findViewById(R.id.viewPager2);
        dotLayout = (LinearLayout)findViewById(R.id.dot);
        Bundle extras = getIntent().getExtras();
        // pageLayouts must be set before setAdapter and updateDots, because getCount and the dot
        // row both read its length.
        if(extras.getString("helpname").equals("1")) {
            pageLayouts = new int[]{R.layout.voice_marks_entry_help
                    , R.layout.voice_marks_entry_help_1
                    , R.layout.voice_marks_entry_help_2
                    , R.layout.voice_marks_entry_help_3
                    , R.layout.voice_marks_entry_help_4
                    , R.layout.voice_marks_entry_help_5
                    , R.layout.voice_marks_entry_help_6};
        }else if(extras.getString("helpname").equals("2")){
            pageLayouts = new int[]{R.layout.text_entry_marks_help
                    , R.layout.text_entry_marks_help_1
                    , R.layout.text_entry_marks_help_2
                    , R.layout.text_entry_marks_help_3
                    , R.layout.text_entry_marks_help_4};
        }
        pagerAdapter = new HelpPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The initial page does not trigger onPageSelected, so the dots are drawn here once for
        // slide 0.
        updateDots(0);
        previousButton = (ImageView) findViewById(R.id.imageView41);
        nextButton = (ImageView) findViewById(R.id.imageView42);
        nextButton.setOnClickListener(view -> onNextClicked(view));
        previousButton.setOnClickListener(view -> onPreviousClicked(view));
        ImageView close = (ImageView) findViewById(R.id.imageView31);
        close.setOnClickListener(view -> onCloseClicked(view));
    }
}
