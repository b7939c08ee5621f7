package com.brilaria.sapling.utils

import android.content.Context
import android.os.Environment
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

object DataCacheManager {

    /**
     * The size of the internal cache folder plus the external one when storage is mounted,
     * formatted by getFormatSize: "0.00M" below 1 KB (what the settings screen shows after a
     * clear), else e.g. "12.30K", "1.20M", "1.05G".
     */
    fun getTotalCacheSize(context: Context): String {
        var size = getFolderSize(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            size += getFolderSize(context.externalCacheDir)
        }
        return getFormatSize(size.toDouble())
    }

    /**
     * Deletes the contents of the internal and external cache folders and of dir (the app's
     * folder on external storage). The folders themselves are kept; a blank dir is skipped.
     */
    fun cleanApplicationData(context: Context, dir: String?) {
        deleteContents(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteContents(context.externalCacheDir)
        }
        if (!dir.isNullOrBlank()) {
            deleteContents(File(dir))
        }
    }

    private fun getFolderSize(file: File?): Long {
        if (file == null || !file.exists()) return 0
        if (file.isFile) return file.length()
        return file.listFiles()?.sumOf { getFolderSize(it) } ?: 0
    }

    private fun deleteContents(dir: File?) {
        if (dir == null || !dir.isDirectory) return
        dir.listFiles()?.forEach {
            if (it.isDirectory) deleteContents(it)
            it.delete()
        }
    }

    /**
     * Two decimals, rounded half up, in K, M or G.
     */
    fun getFormatSize(size: Double): String {
        val kiloByte = size / 1024
        if (kiloByte < 1) {
            return "0.00M"
        }
        val megaByte = kiloByte / 1024
        if (megaByte < 1) {
            return BigDecimal(kiloByte).setScale(2, RoundingMode.HALF_UP).toPlainString() + "K"
        }
        val gigaByte = megaByte / 1024
        if (gigaByte < 1) {
            return BigDecimal(megaByte).setScale(2, RoundingMode.HALF_UP).toPlainString() + "M"
        }
        return BigDecimal(gigaByte).setScale(2, RoundingMode.HALF_UP).toPlainString() + "G"
    }
}
