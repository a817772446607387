// Stand-in for the live broadcaster SDK's video resolution (the SDK is not served): a width and a
// height in pixels.
package com.bralavo.progati.login.SDK.model;

public class VideoResolution {
    public final int width;
    public final int height;

    public VideoResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
