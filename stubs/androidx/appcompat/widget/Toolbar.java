// Stand-in for androidx.appcompat.widget.Toolbar (AndroidX appcompat, not served): the framework
// Toolbar, which AppCompatActivity.setSupportActionBar makes the activity's action bar.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {
    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
