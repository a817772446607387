// Stand-in for androidx.cardview.widget.CardView (AndroidX cardview, not served): a FrameLayout on a
// white card with rounded corners and a shadow.
package androidx.cardview.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        if (getBackground() == null) {
            GradientDrawable card = new GradientDrawable();
            card.setColor(0xFFFFFFFF);
            card.setCornerRadius(4 * density);
            setBackground(card);
        }
        if (getElevation() == 0) setElevation(2 * density);
    }
}
