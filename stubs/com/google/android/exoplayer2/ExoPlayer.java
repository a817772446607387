// Stand-in for ExoPlayer's ExoPlayer interface (its state constants come from Player).
package com.google.android.exoplayer2;

public interface ExoPlayer extends Player {
}
