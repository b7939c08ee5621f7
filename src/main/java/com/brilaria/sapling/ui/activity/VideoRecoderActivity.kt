/*
 * Records a video with the JCameraView widget and returns the saved file path to the caller.
 * Permissions are requested on every onResume. The camera view is resumed only when all four
 * permissions are granted; otherwise the activity shows a toast and finishes. onPause pauses the
 * view, pairing with that conditional resume. initView sets the save path, feature mode and
 * quality, and setListener wires the error, result and button listeners. A successful recording
 * puts the path under "videoUrl", sets RESULT_OK and finishes.
 */
package com.brilaria.sapling.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import com.cjt2325.cameralibrary.listener.ClickListener
import com.cjt2325.cameralibrary.listener.ErrorListener
import com.cjt2325.cameralibrary.listener.JCameraListener
import com.gyf.barlibrary.ImmersionBar
import com.tbruyelle.rxpermissions2.RxPermissions
import com.brilaria.sapling.R
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.utils.showToast
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_video_recoder.*

class VideoRecoderActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_video_recoder
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initData() {
    }

    private fun requestPermission() {
        // RxPermissions request emits a single Boolean that is true only if every listed
        // permission is granted.
        RxPermissions(this)
            .request(
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.CAMERA
            )
            .subscribe(object : Consumer<Boolean> {
                override fun accept(granted: Boolean) {
                    if (granted) {
                        // The preview starts here rather than in onResume, so the camera opens
                        // only after the grant.
                        jcv_video_recode.onResume()
                    } else {
                        showToast("请开启相应权限")
                        // Finishing without setResult leaves the caller with RESULT_CANCELED.
                        finish()
                    }
                }
            })
    }

    override fun initView() {
        //设置视频保存路径
        jcv_video_recode.setSaveVideoPath(Constants.VIDEO_CACHE)
        // 仅录像模式
        jcv_video_recode.setFeatures(258)
        jcv_video_recode.setMediaQuality(1600000)

    }

    override fun setListener() {
        // Errors are only logged; the screen stays open and no result is set.
        jcv_video_recode.setErrorLisenter(object : ErrorListener {
            override fun onError() {
                Log.i("videoRecode", "error")
            }

            override fun AudioPermissionError() {
                Log.i("videoRecode", "permissionError")
            }
        })
        // jCameraView 监听相关
        jcv_video_recode.setJCameraLisenter(object : JCameraListener {
            // url is the saved file path; the caller reads it from the "videoUrl" extra.
            override fun recordSuccess(url: String?, firstFrame: Bitmap?) {
                Log.i("videoRecode", url.toString())
                val intent = Intent()
                intent.putExtra("videoUrl", url)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

            // Photo captures are only logged and produce no result.
            override fun captureSuccess(bitmap: Bitmap?) {
                Log.i("videoRecode", bitmap.toString())
            }

        })
        // Both button handlers have empty bodies.
        jcv_video_recode.setLeftClickListener(object : ClickListener{
            override fun onClick() {

            }
        })
        jcv_video_recode.setRightClickListener(object : ClickListener{
            override fun onClick() {
            }
        })
    }

    override fun setStateBar() {
        ImmersionBar.with(this).statusBarDarkFont(false, 1.0f).init()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from system settings checks the permissions again.
        requestPermission()
    }

    override fun onPause() {
        super.onPause()
        jcv_video_recode.onPause()
    }
}
