package com.brilaria.sapling.utils

import android.os.Environment
import java.io.File

object FileUtils {
    /**
     * The external storage root with a trailing separator, e.g. "/storage/emulated/0/". The app's
     * own folder is this root followed by the project name (AppUtils.getProjectName), as the
     * settings screen builds it when clearing the cache.
     */
    fun getFileRootPath(): String {
        return Environment.getExternalStorageDirectory().absolutePath + File.separator
    }
}
