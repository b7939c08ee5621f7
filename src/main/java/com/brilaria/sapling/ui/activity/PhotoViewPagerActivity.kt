package com.brilaria.sapling.ui.activity

import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.gyf.barlibrary.ImmersionBar
import com.brilaria.sapling.R
import com.brilaria.sapling.custom.view.photo.PhotoView
import com.brilaria.sapling.utils.GlideUtils
import kotlinx.android.synthetic.main.activity_photo_view_pager.*

/**
 * 查看大图. Started by PicAdapter (absolute URLs) and PicPublishAdapter (local paths) with the list
 * under "data" and the tapped index under "position". A single tap anywhere closes the screen.
 */
class PhotoViewPagerActivity : BaseActivity() {

    private val data = ArrayList<String>()
    private var position = 0

    // PhotoView keeps every touch for zoom and drag once a picture is shown, so its click listener
    // never fires. A single tap is therefore detected here, before the views see the event:
    // confirmed taps only, so a double tap (PhotoView's zoom), a drag, a swipe or a pinch does
    // not close the screen.
    private val tapDetector by lazy {
        GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                finish()
                return true
            }
        })
    }

    // Read before super.onCreate so initView and initData already see the list.
    override fun onCreate(savedInstanceState: Bundle?) {
        // PicAdapter puts the list as a Serializable and PicPublishAdapter as a string list; both
        // come back as an ArrayList<String> here.
        intent.getStringArrayListExtra("data")?.let { data.addAll(it) }
        position = intent.getIntExtra("position", 0)
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_photo_view_pager
    }

    override fun setStateBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.text_main)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false, 1.0f)
            .init()
    }

    override fun initView() {
        vp_photo_view_pager.adapter = PhotoPageAdapter()
    }

    override fun setListener() {
        vp_photo_view_pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                setPageNum(position)
            }
        })
    }

    override fun initData() {
        if (data.isEmpty()) {
            finish()
            return
        }
        // A start index outside the list (e.g. a stale bind position) falls back to the nearest
        // picture.
        val start = Math.max(0, Math.min(position, data.size - 1))
        vp_photo_view_pager.currentItem = start
        // Selecting page 0 fires no onPageSelected, so the label is set here as well.
        setPageNum(start)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        tapDetector.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    private fun setPageNum(index: Int) {
        // The label is 1-based, so index 0 of 5 pictures shows "1/5".
        tv_photo_view_pager_num.text = "${index + 1}/${data.size}"
    }

    inner class PhotoPageAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return data.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // Each page's key object is its PhotoView itself.
            return view === `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val iv = PhotoView(this@PhotoViewPagerActivity)
            iv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            container.addView(iv)
            // Glide cannot start a load for a destroyed activity; the page is still returned so the
            // pager gets its object.
            if (isFinishing || isDestroyed) {
                return iv
            }
            GlideUtils.loadImageViewOnDefaultImg(this@PhotoViewPagerActivity, data[position], iv, R.mipmap.img_default)
            return iv
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }
}
