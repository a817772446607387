// Stand-in for the image cropper library the code names in its own package (not served):
// newBuilder(source).start(activity) opens CropImageActivity, which picks an image when source is
// null, lets the user crop it and returns the cropped file's Uri to onActivityResult with request
// code 203 (RESULT_OK), or an error with result code 204; getActivityResult reads that result.
package com.bralavo.progati.login.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class ImageCropper {
    private static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    static final String EXTRA_SOURCE = "com.bralavo.progati.login.crop.SOURCE";
    static final String EXTRA_GUIDELINES = "com.bralavo.progati.login.crop.GUIDELINES";
    static final String EXTRA_RESULT_URI = "com.bralavo.progati.login.crop.RESULT_URI";
    static final String EXTRA_ERROR = "com.bralavo.progati.login.crop.ERROR";

    private ImageCropper() {
    }

    /** A builder for cropping the image at source, or an image the user picks when it is null. */
    public static Builder newBuilder(Uri source) {
        return new Builder(source);
    }

    /** The crop result in the data of onActivityResult (empty when there is no data). */
    public static CropImageView.CropResult getActivityResult(Intent data) {
        if (data == null) {
            return new CropImageView.CropResult(null, null);
        }
        return new CropImageView.CropResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI),
                (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    public static final class Builder {
        private final Uri source;
        private CropImageView.CropGuidelines guidelines = CropImageView.CropGuidelines.ON_TOUCH;

        private Builder(Uri source) {
            this.source = source;
        }

        public Builder setGuidelines(CropImageView.CropGuidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra(EXTRA_SOURCE, source);
            intent.putExtra(EXTRA_GUIDELINES, guidelines.name());
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
