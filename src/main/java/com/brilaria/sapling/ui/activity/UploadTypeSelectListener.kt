package com.brilaria.sapling.ui.activity

import android.support.v4.app.FragmentActivity

import com.brilaria.sapling.utils.DialogManager
import com.brilaria.sapling.utils.PicUtils
import com.brilaria.sapling.utils.photocrop.CropImageUtils

internal class UploadTypeSelectListener(val owner: UploadClickListener) : DialogManager.OnDialogItemSelectListener {
    override fun onItemSelect(i: Int) {
        // Indices follow the option order built in UploadClickListener: 0 takes a photo, 1 opens
        // the album; any other index does nothing.
        if (i == 0) {
            CropImageUtils.getInstance().takePhoto(owner.activity as FragmentActivity);
        } else if (i == 1) {
            PicUtils.openAblumToSelectSinglePicNoCrop(
                    owner.activity as FragmentActivity,
                    10000)
        }
    }
}
