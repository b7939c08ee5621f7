/*
 * Acts on the upload-method dialog that UploadClickListener shows: position 0, its first option,
 * starts photo capture, and position 1 opens the album for one uncropped picture; other positions
 * do nothing.
 */
package com.brilaria.sapling.ui.activity

import com.brilaria.sapling.utils.DialogManager
import com.brilaria.sapling.utils.PicUtils
import com.brilaria.sapling.utils.photocrop.CropImageUtils

internal class UploadTypeSelectListener(val owner: UploadClickListener) : DialogManager.OnDialogItemSelectListener {
    override fun onItemSelect(position: Int) {
        if (position == 0) {
            CropImageUtils.getInstance().takePhoto(owner.activity);
        } else if (position == 1) {
            PicUtils.openAlbumToSelectSinglePicNoCrop(
                    owner.activity,
                    10000)
        }
    }
}
