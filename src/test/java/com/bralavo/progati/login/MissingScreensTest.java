package com.bralavo.progati.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MissingScreensTest {
    /** The picked gallery image comes back in "path", cut to the asked 1:1 ratio and maximum size. */
    @Test
    public void imagePickerReturnsTheCutImageInPath() throws Exception {
        Intent start = new Intent().putExtra("image_picker_option", 0).putExtra("lock_aspect_ratio", true)
                .putExtra("aspect_ratio_x", 1).putExtra("aspect_ratio_Y", 1)
                .putExtra("set_bitmap_max_width_height", true).putExtra("max_width", 100).putExtra("max_height", 100);
        ActivityController<ImagePickerActivity> controller =
                Robolectric.buildActivity(ImagePickerActivity.class, start.setClassName("com.bralavo.android.login",
                        ImagePickerActivity.class.getName())).setup();
        ImagePickerActivity picker = controller.get();
        ShadowActivity shadow = shadowOf(picker);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        File source = new File(picker.getCacheDir(), "source.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Uri path = shadow.getResultIntent().getParcelableExtra("path");
        Bitmap result = MediaStore.Images.Media.getBitmap(picker.getContentResolver(), path);
        assertEquals(100, result.getWidth());
        assertEquals(100, result.getHeight());
    }
}
