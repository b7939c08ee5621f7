/* Stand-in for UMeng Share UMImage (com.umeng.socialize.media), not served by any registry;
   nothing is shared here: it only holds the bitmap. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    private final Bitmap bitmap;

    public UMImage(Context context, Bitmap bitmap) { this.bitmap = bitmap; }
}
