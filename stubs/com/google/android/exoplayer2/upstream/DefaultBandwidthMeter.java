// Stand-in for ExoPlayer's DefaultBandwidthMeter (the player stand-in does not adapt bit rates).
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}
