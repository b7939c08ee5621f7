package com.brilaria.sapling.utils

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory

object ImageSizeUtil {

    /**
     * Decodes the drawable resId sampled down by a power of two so that it is still at least
     * about w×h (e.g. a share thumbnail), which keeps large pictures out of memory. Should the
     * resource not decode, an empty w×h bitmap is returned instead.
     */
    fun getSmallBitmap(res: Resources, resId: Int, w: Int, h: Int): Bitmap {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeResource(res, resId, options)
        options.inSampleSize = calculateInSampleSize(options, w, h)
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeResource(res, resId, options)
            ?: Bitmap.createBitmap(maxOf(w, 1), maxOf(h, 1), Bitmap.Config.ARGB_8888)
    }

    /**
     * The largest power of two that keeps both sides at or above the requested size.
     */
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        var inSampleSize = 1
        val height = options.outHeight
        val width = options.outWidth
        if (reqWidth <= 0 || reqHeight <= 0) return inSampleSize
        while (height / (inSampleSize * 2) >= reqHeight && width / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2
        }
        return inSampleSize
    }
}
