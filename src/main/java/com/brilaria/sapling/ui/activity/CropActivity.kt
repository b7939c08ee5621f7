/*
 * Lets the user crop the image file named by the "path" extra, with the crop frame optionally
 * locked to a ratio. Tapping the button saves the crop asynchronously to a new timestamped JPEG in
 * the cache dir. The completion listener then returns that file's Uri as the "result" extra with
 * RESULT_OK and closes the activity.
 */
package com.brilaria.sapling.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.ImageView
import com.theartofdev.edmodo.cropper.CropImageView
import com.brilaria.sapling.R
import java.io.File

class CropActivity : AppCompatActivity() {

    private lateinit var path: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is a required extra, and it is read before the layout is built because initView
        // decodes this file.
        path = intent.getStringExtra("path")
        setContentView(R.layout.activity_crop)
        initView()
        setListener()
    }

    private fun setListener() {

        val btnCrop = findViewById<Button>(R.id.btn_crop)
        // Cropping is asynchronous: the crop is saved into the cache dir and its Uri arrives only
        // in the listener below.
        btnCrop.setOnClickListener { findViewById<CropImageView>(R.id.cropImageView).saveCroppedImageAsync(Uri.fromFile(File(cacheDir, "crop_${System.currentTimeMillis()}.jpg"))) }

        //callback
        val cropImageView = findViewById<CropImageView>(R.id.cropImageView)
        cropImageView.setOnCropImageCompleteListener { view, result ->
            val ivBack = findViewById<ImageView>(R.id.iv_crop_back)
            // The cropped bitmap is also shown in the back image view just before the activity
            // finishes.
            ivBack.setImageBitmap(cropImageView.croppedImage)

            val intent = Intent()
            // The caller reads the saved crop back as a Uri parcelable under "result".
            intent.putExtra("result", result.uri)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

    }

    private fun initView() {
        val cropImageView = findViewById<CropImageView>(R.id.cropImageView)
        cropImageView.setImageBitmap(BitmapFactory.decodeFile(path))
        val aspectX = intent.getIntExtra("aspectX", 0)
        val aspectY = intent.getIntExtra("aspectY", 0)
        // The ratio is locked only when both extras are positive. For example, aspectX=16 with
        // aspectY=0 leaves the crop frame free, as do the 0 defaults.
        if (aspectX > 0 && aspectY > 0) cropImageView.setAspectRatio(aspectX, aspectY)
    }
}
