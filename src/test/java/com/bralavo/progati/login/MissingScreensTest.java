/*
 * Starts ImagePickerActivity asking for a 1:1 crop capped at 80 by 80 pixels, checks that it first
 * launches an ACTION_PICK chooser, then answers that request with a PNG written to the cache
 * directory. The activity's result must be RESULT_OK with a file Uri under "path". The test
 * decodes that file to check the crop's size and colour. Native graphics mode is needed so that
 * the bitmaps are really drawn, encoded and decoded.
 */
package com.bralavo.progati.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MissingScreensTest {
    /** The picked gallery image comes back in "path", its centre cut to the asked 1:1 ratio and scaled within the maximum size. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imagePickerReturnsTheCutImageInPath() throws Exception {
        // Option 0 is the value for which the activity is expected to start ACTION_PICK; the ratio
        // and maximum-size flags must be true for their numbers to apply.
        Intent start = new Intent().putExtra("image_picker_option", 0).putExtra("lock_aspect_ratio", true)
                .putExtra("aspect_ratio_x", 1).putExtra("aspect_ratio_Y", 1)
                .putExtra("set_bitmap_max_width_height", true).putExtra("max_width", 80).putExtra("max_height", 80);
        // setup() runs the whole create/start/resume cycle, so the pick request is already
        // recorded when the shadow is read.
        ActivityController<ImagePickerActivity> controller =
                Robolectric.buildActivity(ImagePickerActivity.class, start.setClassName("com.bralavo.android.login",
                        ImagePickerActivity.class.getName())).setup();
        ImagePickerActivity picker = controller.get();
        ShadowActivity shadow = shadowOf(picker);
        // This pops the request the activity started, so its intent can be handed back in
        // receiveResult.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // 300 x 200: a red centre square between blue side strips of 50 px
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // The centre square runs from x 50 to 250, 200 by 200 and all red; a 1:1 centre cut scaled
        // to 80 by 80 should hold no blue.
        new Canvas(picture).drawRect(50, 0, 250, 200, new Paint() {{ setColor(Color.RED); }});
        File source = new File(picker.getCacheDir(), "source.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            // PNG is lossless, so the red and blue survive the round trip exactly.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Uri path = shadow.getResultIntent().getParcelableExtra("path");
        Bitmap result;
        try (FileInputStream in = new FileInputStream(path.getPath())) {
            result = BitmapFactory.decodeStream(in);
        }
        assertEquals(80, result.getWidth());
        assertEquals(80, result.getHeight());
        // Pixel (2, 40) sits at the left edge, half way down; it would be blue if the cut kept a
        // side strip. The thresholds leave room for blending from scaling.
        int edge = result.getPixel(2, 40);
        assertTrue(Integer.toHexString(edge), Color.red(edge) > 200 && Color.blue(edge) < 60);
    }
}
