package com.brilaria.sapling.utils

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

object GlideUtils {

    /**
     * Loads url (a web address or a local file path) into iv, showing defaultRes while loading,
     * on error and for a null url. A null or finishing/destroyed context, where Glide may not
     * start a load, just shows defaultRes.
     */
    fun loadImageViewOnDefaultImg(context: Context?, url: String?, iv: ImageView, defaultRes: Int) {
        if (!isUsable(context)) {
            iv.setImageResource(defaultRes)
            return
        }
        Glide.with(context!!)
            .load(url)
            .apply(RequestOptions().placeholder(defaultRes).error(defaultRes).fallback(defaultRes))
            .into(iv)
    }

    /**
     * As loadImageViewOnDefaultImg, with the picture cropped to a circle (head images).
     */
    fun loadImageViewCircleImg(context: Context?, url: String?, iv: ImageView, defaultRes: Int) {
        if (!isUsable(context)) {
            iv.setImageResource(defaultRes)
            return
        }
        Glide.with(context!!)
            .load(url)
            .apply(RequestOptions().placeholder(defaultRes).error(defaultRes).fallback(defaultRes).circleCrop())
            .into(iv)
    }

    private fun isUsable(context: Context?): Boolean {
        if (context == null) return false
        if (context is Activity) {
            return !context.isFinishing && !context.isDestroyed
        }
        return true
    }
}
