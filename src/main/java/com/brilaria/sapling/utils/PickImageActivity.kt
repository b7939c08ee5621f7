package com.brilaria.sapling.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import android.widget.Toast
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.atomic.AtomicInteger

/**
 * A screen without a view of its own: it opens the system picture picker and turns the picked
 * content Uris into files in the cache folder, which it returns, RESULT_OK, as the path list
 * EXTRA_RESULT ("select_result"). Started by PicUtils and CropImageUtils.chooseImage; a cancelled
 * pick, or one that gives nothing readable, returns RESULT_CANCELED.
 *
 * Extras in: EXTRA_MAX_COUNT (default 1), EXTRA_SELECTED (paths put first in the result and
 * counted in the maximum), and for one cropped picture EXTRA_CROP with EXTRA_ASPECT_X/Y and
 * EXTRA_OUTPUT_X/Y.
 */
class PickImageActivity : Activity() {

    companion object {
        const val EXTRA_RESULT = "select_result"
        const val EXTRA_SELECTED = "selected"
        const val EXTRA_MAX_COUNT = "max_count"
        const val EXTRA_CROP = "crop"
        const val EXTRA_ASPECT_X = "aspect_x"
        const val EXTRA_ASPECT_Y = "aspect_y"
        const val EXTRA_OUTPUT_X = "output_x"
        const val EXTRA_OUTPUT_Y = "output_y"

        private const val REQUEST_PICK = 1
        private val counter = AtomicInteger()

        /**
         * Copies the content behind uri into a new file under the cache folder; its path, or null
         * when it cannot be read.
         */
        @JvmStatic
        fun copyToCache(context: Context, uri: Uri): String? {
            val ext = context.contentResolver.getType(uri)
                ?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) } ?: "jpg"
            val file = newCacheFile(context, ext)
            return try {
                val input = context.contentResolver.openInputStream(uri) ?: return null
                input.use { inp -> FileOutputStream(file).use { inp.copyTo(it) } }
                file.absolutePath
            } catch (e: Exception) {
                file.delete()
                null
            }
        }

        private fun newCacheFile(context: Context, ext: String): File {
            val dir = File(context.cacheDir, "picked")
            dir.mkdirs()
            return File(dir, "img_${System.currentTimeMillis()}_${counter.incrementAndGet()}.$ext")
        }
    }

    private val selected: ArrayList<String> by lazy {
        intent.getStringArrayListExtra(EXTRA_SELECTED) ?: ArrayList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            openPicker()
        }
    }

    private fun openPicker() {
        val room = intent.getIntExtra(EXTRA_MAX_COUNT, 1) - selected.size
        val pick = Intent(Intent.ACTION_GET_CONTENT)
            .setType("image/*")
            .addCategory(Intent.CATEGORY_OPENABLE)
        if (room > 1) {
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
        try {
            startActivityForResult(pick, REQUEST_PICK)
        } catch (e: ActivityNotFoundException) {
            try {
                startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK)
            } catch (e2: ActivityNotFoundException) {
                Toast.makeText(this, "没有可用的相册", Toast.LENGTH_SHORT).show()
                setResult(RESULT_CANCELED)
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_PICK) return
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        val uris = ArrayList<Uri>()
        data.clipData?.let { clip ->
            for (i in 0 until clip.itemCount) clip.getItemAt(i).uri?.let { uris.add(it) }
        }
        if (uris.isEmpty()) data.data?.let { uris.add(it) }
        val room = maxOf(intent.getIntExtra(EXTRA_MAX_COUNT, 1) - selected.size, 0)
        val crop = intent.getBooleanExtra(EXTRA_CROP, false)

        // Reading and writing the pictures may take a while: off the main thread.
        Thread {
            val paths = ArrayList(selected)
            for (uri in uris.take(room)) {
                val path = if (crop) cropToCache(uri) else copyToCache(this, uri)
                if (path != null) paths.add(path)
            }
            runOnUiThread {
                if (paths.size == selected.size) {
                    Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show()
                    setResult(RESULT_CANCELED)
                } else {
                    setResult(RESULT_OK, Intent().putStringArrayListExtra(EXTRA_RESULT, paths))
                }
                finish()
            }
        }.start()
    }

    /**
     * Cuts the largest centred part of the picture that has the asked aspect ratio, scales it to
     * the asked output size and saves it as a JPEG; its path, or null when it cannot be read.
     */
    private fun cropToCache(uri: Uri): String? {
        val outX = intent.getIntExtra(EXTRA_OUTPUT_X, 0)
        val outY = intent.getIntExtra(EXTRA_OUTPUT_Y, 0)
        var aspectX = intent.getIntExtra(EXTRA_ASPECT_X, 0)
        var aspectY = intent.getIntExtra(EXTRA_ASPECT_Y, 0)
        if (aspectX <= 0 || aspectY <= 0) {
            aspectX = outX
            aspectY = outY
        }
        return try {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
            if (options.outWidth <= 0) return null
            options.inSampleSize = ImageSizeUtil.calculateInSampleSize(options, outX, outY)
            options.inJustDecodeBounds = false
            var bitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
                ?: return null
            bitmap = rotate(bitmap, uri)

            var width = bitmap.width
            var height = bitmap.height
            if (aspectX > 0 && aspectY > 0) {
                if (width.toLong() * aspectY > height.toLong() * aspectX) {
                    width = (height.toLong() * aspectX / aspectY).toInt()
                } else {
                    height = (width.toLong() * aspectY / aspectX).toInt()
                }
            }
            var result = Bitmap.createBitmap(bitmap, (bitmap.width - width) / 2, (bitmap.height - height) / 2,
                maxOf(width, 1), maxOf(height, 1))
            if (outX > 0 && outY > 0) {
                result = Bitmap.createScaledBitmap(result, outX, outY, true)
            }
            val file = newCacheFile(this, "jpg")
            FileOutputStream(file).use { result.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            file.absolutePath
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Turns the picture upright as its EXIF orientation says (read where the platform can read it
     * from a stream, API 24 and up).
     */
    private fun rotate(bitmap: Bitmap, uri: Uri): Bitmap {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return bitmap
        val orientation = try {
            contentResolver.openInputStream(uri)?.use {
                ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            } ?: ExifInterface.ORIENTATION_NORMAL
        } catch (e: Exception) {
            ExifInterface.ORIENTATION_NORMAL
        }
        val degrees = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> return bitmap
        }
        val matrix = Matrix()
        matrix.postRotate(degrees)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
