/*
 * Plays a single video in a GSY player. onCreate reads the "title" and "url" extras before
 * delegating to the base onCreate, so both fields are filled before any setup that base call
 * triggers. initView configures and starts the player and creates the OrientationUtils instance.
 * The fullscreen button, onBackPressed and onDestroy all use that instance. The lifecycle
 * overrides pause and resume playback, and onDestroy releases every video and the orientation
 * listener.
 */
package com.brilaria.sapling.ui.activity

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import com.gyf.barlibrary.ImmersionBar
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.brilaria.sapling.R
import kotlinx.android.synthetic.main.activity_video_player.*

class VideoPlayerActivity : BaseActivity() {

    private var orientationUtils: OrientationUtils? = null
    private var videoUrl = ""
    private var videoTitle = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_video_player
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so the values exist when the base class builds the view.
        videoTitle = intent.getStringExtra("title")
        videoUrl= intent.getStringExtra("url")
        super.onCreate(savedInstanceState)
    }

    override fun initData() {
    }

    override fun initView() {
        //外部的辅助类，用于处理全屏和非全屏缩放效果；初始化并设置播放数据
        video_player.setUp("http://www.shop.example/" + videoUrl, true, videoTitle)
        video_player.titleTextView.visibility = View.VISIBLE
        video_player.backButton.visibility = View.VISIBLE
        // Only assigned here; the fullscreen click runs later, and onBackPressed and onDestroy
        // null-check it in case they run before initView.
        orientationUtils = OrientationUtils(this, video_player)
        video_player.fullscreenButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                orientationUtils!!.resolveByClick()
            }
        })
        video_player.setIsTouchWiget(true)
        video_player.backButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        video_player.startPlayLogic()
    }

    override fun setListener() {
    }

    override fun onPause() {
        super.onPause()
        video_player.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        video_player.onVideoResume()
    }

    override fun setStateBar() {
        ImmersionBar.with(this).transparentStatusBar()
            .fitsSystemWindows(true)
            .statusBarDarkFont(false, 1.0f)
            .init()
    }

    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
        if (orientationUtils != null) orientationUtils?.releaseListener()
    }

    override fun onBackPressed() {
        // In landscape, back leaves fullscreen by simulating the fullscreen button instead of
        // closing; a second back then reaches the exit path.
        if (orientationUtils != null && orientationUtils!!.screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            video_player.fullscreenButton.performClick()
            return
        }
        // Detaches the player callbacks before the activity finishes so none fire into it.
        video_player.setVideoAllCallBack(null)
        super.onBackPressed()
    }

}
