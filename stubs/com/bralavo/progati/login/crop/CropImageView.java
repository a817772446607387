// Stand-in for the image cropper's CropImageView (not served): shows an image with a crop window
// that the user moves by dragging inside it and resizes by dragging a corner; guidelines divide
// the window in thirds (always, only while touching, or never). getCroppedImage cuts the window
// out of the image.
package com.bralavo.progati.login.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {
    private static final float MIN_SIZE = 40f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF imageRect = new RectF();
    private final RectF window = new RectF();
    private Bitmap bitmap;
    private CropGuidelines guidelines = CropGuidelines.ON_TOUCH;
    private boolean touching;
    private int dragCorner = -1;
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        float marginX = bitmap.getWidth() * 0.1f;
        float marginY = bitmap.getHeight() * 0.1f;
        window.set(marginX, marginY, bitmap.getWidth() - marginX, bitmap.getHeight() - marginY);
        invalidate();
    }

    public void setGuidelines(CropGuidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    /** The part of the image inside the crop window. */
    public Bitmap getCroppedImage() {
        int left = Math.round(window.left);
        int top = Math.round(window.top);
        return Bitmap.createBitmap(bitmap, left, top,
                Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(window.width()))),
                Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(window.height()))));
    }

    private float scale() {
        return imageRect.width() / bitmap.getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        float fit = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float width = bitmap.getWidth() * fit;
        float height = bitmap.getHeight() * fit;
        imageRect.set((getWidth() - width) / 2, (getHeight() - height) / 2, (getWidth() + width) / 2, (getHeight() + height) / 2);
        canvas.drawBitmap(bitmap, null, imageRect, null);
        RectF shown = new RectF(imageRect.left + window.left * fit, imageRect.top + window.top * fit,
                imageRect.left + window.right * fit, imageRect.top + window.bottom * fit);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(0x99, 0, 0, 0));
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, shown.top, paint);
        canvas.drawRect(imageRect.left, shown.bottom, imageRect.right, imageRect.bottom, paint);
        canvas.drawRect(imageRect.left, shown.top, shown.left, shown.bottom, paint);
        canvas.drawRect(shown.right, shown.top, imageRect.right, shown.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
        canvas.drawRect(shown, paint);
        if (guidelines == CropGuidelines.ON || (guidelines == CropGuidelines.ON_TOUCH && touching)) {
            paint.setStrokeWidth(1);
            for (int i = 1; i < 3; i++) {
                float x = shown.left + shown.width() * i / 3;
                float y = shown.top + shown.height() * i / 3;
                canvas.drawLine(x, shown.top, x, shown.bottom, paint);
                canvas.drawLine(shown.left, y, shown.right, y, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || imageRect.isEmpty()) {
            return false;
        }
        float x = (event.getX() - imageRect.left) / scale();
        float y = (event.getY() - imageRect.top) / scale();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                dragCorner = nearestCorner(x, y, 48 / scale());
                break;
            case MotionEvent.ACTION_MOVE:
                drag(x - lastX, y - lastY);
                break;
            default:
                touching = false;
                dragCorner = -1;
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /** 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right, or -1 when none is within reach. */
    private int nearestCorner(float x, float y, float reach) {
        float[][] corners = {{window.left, window.top}, {window.right, window.top},
                {window.left, window.bottom}, {window.right, window.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) <= reach && Math.abs(y - corners[i][1]) <= reach) {
                return i;
            }
        }
        return -1;
    }

    private void drag(float dx, float dy) {
        float maxX = bitmap.getWidth();
        float maxY = bitmap.getHeight();
        if (dragCorner == -1) {
            dx = Math.max(-window.left, Math.min(maxX - window.right, dx));
            dy = Math.max(-window.top, Math.min(maxY - window.bottom, dy));
            window.offset(dx, dy);
            return;
        }
        if (dragCorner == 0 || dragCorner == 2) {
            window.left = Math.max(0, Math.min(window.right - MIN_SIZE, window.left + dx));
        } else {
            window.right = Math.min(maxX, Math.max(window.left + MIN_SIZE, window.right + dx));
        }
        if (dragCorner == 0 || dragCorner == 1) {
            window.top = Math.max(0, Math.min(window.bottom - MIN_SIZE, window.top + dy));
        } else {
            window.bottom = Math.min(maxY, Math.max(window.top + MIN_SIZE, window.bottom + dy));
        }
    }

    public enum CropGuidelines {
        OFF, ON_TOUCH, ON
    }

    /** The outcome of a crop: the cropped image's Uri, or the error that stopped it. */
    public static class CropResult {
        /**
         * This stub keeps only the cropped image's Uri and the error, while the library's
         * CropResult also reports the original image, the crop rectangle and the rotation.
         */
        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
