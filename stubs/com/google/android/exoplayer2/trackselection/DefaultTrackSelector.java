// Stand-in for ExoPlayer's DefaultTrackSelector (a live stream has one track to play).
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector {
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }
}
