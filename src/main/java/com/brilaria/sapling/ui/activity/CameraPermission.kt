package com.brilaria.sapling.ui.activity

import android.Manifest
import android.support.v4.app.FragmentActivity
import com.brilaria.sapling.utils.DialogManager
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * Asks for the camera and storage permissions, then runs block; a refusal shows the missing-permission dialog.
 */
fun getCameraPhotoPermission(activity: FragmentActivity, block: () -> Unit) {
    RxPermissions(activity).request(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    ).subscribe {
        if (it) {
            block()
        } else {
            DialogManager.showMissingPermissionDialog(activity)
        }
    }
}
