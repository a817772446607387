/*
 * A text view that reveals a given text one more character per tick, with 500 ms between ticks
 * unless setCharDelay changes it.
 */
package com.bralavo.progati.login;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

class Typewriter extends AppCompatTextView {

    private CharSequence mText;
    private int mIndex;
    private long mDelay = 500; //Default 500ms delay

    public Typewriter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Handler mHandler = new Handler();
    private Runnable characterAdder = new Runnable() {
        @Override
        public void run() {
            // Shows the first mIndex characters, then advances. For "Hi" the ticks show "", "H"
            // and "Hi"; after the third, mIndex is 3, which exceeds the length 2, so no further
            // tick is posted.
            setText(mText.subSequence(0, mIndex++));
            if(mIndex <= mText.length()) {
                mHandler.postDelayed(characterAdder, mDelay);
            }
        }
    };

    public void animateText(CharSequence text) {
        mText = text;
        mIndex = 0;

        setText("");
        // Removing pending ticks first makes a new call restart the sequence instead of running
        // two at once.
        mHandler.removeCallbacks(characterAdder);
        mHandler.postDelayed(characterAdder, mDelay);
    }

    public void setCharDelay(long milSec) {
        // Applies to ticks posted after the change.
        mDelay = milSec;
    }

}
