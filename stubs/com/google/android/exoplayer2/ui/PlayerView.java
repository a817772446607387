// Stand-in for ExoPlayer's PlayerView (a video renderer, not rebuilt): a black view that shows the
// player's state as text.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class PlayerView extends FrameLayout {
    private final TextView stateText;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        stateText = new TextView(context);
        stateText.setTextColor(Color.WHITE);
        stateText.setGravity(Gravity.CENTER);
        addView(stateText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the player's state as text where ExoPlayer's view renders its video.
     */
    public void setPlayer(SimpleExoPlayer player) {
        if (player == null) {
            stateText.setText("");
            return;
        }
        stateText.setText("Connecting...");
        player.addListener((playWhenReady, state) -> stateText.setText(
                state == Player.STATE_READY ? "Live" : state == Player.STATE_BUFFERING ? "Connecting..."
                        : state == Player.STATE_ENDED ? "Stream ended" : "No stream"));
    }
}
