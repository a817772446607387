// Stand-in for ExoPlayer's RTMP extension: names the RTMP data source; the player stand-in opens
// the connection itself.
package com.google.android.exoplayer2.ext.rtmp;

import com.google.android.exoplayer2.upstream.DataSource;

public final class RtmpDataSourceFactory implements DataSource.Factory {
}
