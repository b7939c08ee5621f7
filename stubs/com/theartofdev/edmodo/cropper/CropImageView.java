/* Stand-in for Android-Image-Cropper 2.x (com.theartofdev.edmodo.cropper), not served by any registry: an ImageView
 * showing the bitmap to crop, with no interactive crop frame: the crop is the whole bitmap, or with an aspect ratio
 * set its largest centred part of that ratio. saveCroppedImageAsync writes it as a JPEG to the Uri it is given on a worker thread and
 * reports that Uri to OnCropImageCompleteListener on the main thread (Uri null if there was no bitmap or the write failed). */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.OutputStream;

public class CropImageView extends ImageView {
    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Uri uri;

        CropResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }

    private Bitmap bitmap;
    private OnCropImageCompleteListener listener;
    private int aspectX;
    private int aspectY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    /** Fixes the crop to the ratio aspectX:aspectY, as the library does. */
    public void setAspectRatio(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            if ((long) width * aspectY > (long) height * aspectX) {
                width = (int) ((long) height * aspectX / aspectY);
            } else {
                height = (int) ((long) width * aspectY / aspectX);
            }
        }
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2,
                Math.max(width, 1), Math.max(height, 1));
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    public void saveCroppedImageAsync(final Uri saveUri) {
        final Bitmap cropped = getCroppedImage();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri uri = null;
                if (cropped != null) {
                    try {
                        OutputStream out = getContext().getContentResolver().openOutputStream(saveUri);
                        try {
                            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        } finally {
                            out.close();
                        }
                        uri = saveUri;
                    } catch (Exception ignored) {
                    }
                }
                final CropResult result = new CropResult(uri);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onCropImageComplete(CropImageView.this, result);
                    }
                });
            }
        }).start();
    }
}
