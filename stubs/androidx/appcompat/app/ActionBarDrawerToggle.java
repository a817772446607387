// Stand-in for androidx.appcompat.app.ActionBarDrawerToggle (AndroidX appcompat, not served): puts
// a three-bar button on the toolbar that opens the drawer, or closes it when it is open.
package androidx.appcompat.app;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final Toolbar toolbar;
    private final int openDescription;
    private final int closeDescription;

    /**
     * Unlike the AndroidX class, which sets the toolbar's navigation click listener in this
     * constructor, this version sets it only in syncState, so taps do nothing until syncState
     * runs.
     */
    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                                 int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        this.openDescription = openDrawerContentDescRes;
        this.closeDescription = closeDrawerContentDescRes;
    }

    /** Shows the button as the toolbar's navigation icon, matching the drawer's state. */
    public void syncState() {
        toolbar.setNavigationIcon(new BarsDrawable(activity.getResources().getDisplayMetrics().density));
        toolbar.setNavigationOnClickListener(v -> {
            if (drawerLayout.isDrawerOpen(Gravity.START)) drawerLayout.closeDrawer(Gravity.START);
            else drawerLayout.openDrawer(Gravity.START);
        });
        describe(drawerLayout.isDrawerOpen(Gravity.START));
    }

    private void describe(boolean open) {
        toolbar.setNavigationContentDescription(open ? closeDescription : openDescription);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        describe(true);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        describe(false);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    /** Three horizontal bars. */
    private static class BarsDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int size;

        BarsDrawable(float density) {
            size = Math.round(24 * density);
            paint.setColor(0xFF212121);
        }

        @Override
        public void draw(Canvas canvas) {
            float unit = getBounds().height() / 8f;
            for (int bar = 0; bar < 3; bar++) {
                float top = getBounds().top + unit * (1.5f + 2 * bar);
                canvas.drawRect(getBounds().left + unit, top, getBounds().right - unit, top + unit, paint);
            }
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
