package com.brilaria.sapling.utils

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity

/**
 * Picks pictures from the album through PickImageActivity. The caller's onActivityResult gets
 * RESULT_OK with PickImageActivity.EXTRA_RESULT ("select_result"): an ArrayList<String> of file
 * paths.
 */
object PicUtils {

    /**
     * Several pictures: the result is selected (kept as it is, e.g. already uploaded URLs)
     * followed by the newly picked files, maxSize entries at most in all.
     */
    fun openAlbumToSelectPic(activity: Activity, selected: ArrayList<String>, requestCode: Int, maxSize: Int) {
        val intent = Intent(activity, PickImageActivity::class.java)
        intent.putStringArrayListExtra(PickImageActivity.EXTRA_SELECTED, ArrayList(selected))
        intent.putExtra(PickImageActivity.EXTRA_MAX_COUNT, maxSize)
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * One picture, cut to the aspect ratio aspectX:aspectY around its centre and scaled to
     * outX×outY pixels.
     */
    fun openAlbumToSelectSinglePic(activity: Activity, aspectX: Int, aspectY: Int, outX: Int, outY: Int, requestCode: Int) {
        val intent = Intent(activity, PickImageActivity::class.java)
        intent.putExtra(PickImageActivity.EXTRA_MAX_COUNT, 1)
        intent.putExtra(PickImageActivity.EXTRA_CROP, true)
        intent.putExtra(PickImageActivity.EXTRA_ASPECT_X, aspectX)
        intent.putExtra(PickImageActivity.EXTRA_ASPECT_Y, aspectY)
        intent.putExtra(PickImageActivity.EXTRA_OUTPUT_X, outX)
        intent.putExtra(PickImageActivity.EXTRA_OUTPUT_Y, outY)
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * One picture as it is.
     */
    fun openAlbumToSelectSinglePicNoCrop(activity: FragmentActivity, requestCode: Int) {
        activity.startActivityForResult(singlePicIntent(activity), requestCode)
    }

    /**
     * One picture as it is, the result going to the fragment's onActivityResult.
     */
    fun openAlbumToSelectSinglePicNoCropFromFragment(fragment: Fragment, requestCode: Int) {
        val activity = fragment.activity ?: return
        fragment.startActivityForResult(singlePicIntent(activity), requestCode)
    }

    private fun singlePicIntent(activity: Activity): Intent {
        val intent = Intent(activity, PickImageActivity::class.java)
        intent.putExtra(PickImageActivity.EXTRA_MAX_COUNT, 1)
        return intent
    }
}
