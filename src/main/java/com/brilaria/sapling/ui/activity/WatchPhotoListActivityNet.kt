/*
 * Pages through a list of bundled images in a ViewPager and keeps a "current/total" counter in a
 * TextView. Each Int in the serializable "path" extra picks one of two drawables: 0 picks one, and
 * any other value picks the other. initView must run before initData, because initData
 * dereferences the pager and list that initView assigns. initView also pads the title bar by the
 * status bar height, read through reflection. The "index" extra selects the starting page.
 */
package com.brilaria.sapling.ui.activity

import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.brilaria.sapling.R
import com.brilaria.sapling.custom.view.photo.PhotoView

class WatchPhotoListActivityNet : BaseActivity(), View.OnClickListener {
    override fun setListener() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_watchphotolist
    }

    private var vp_content: ViewPager? = null
    private var tv_pagenum: TextView? = null
    override fun initData() {
        // Needs vp_content and path from initView; if either is still null, the !! throws.
        vp_content!!.adapter = PhotoPageAdapter()
        vp_content!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Pages are zero-based, so position 2 of a five-item list shows "3/5".
                tv_pagenum!!.text = (position + 1).toString() + "/" + path!!.size
            }
        })
        // The listener is attached before currentItem is set, so a non-zero index also updates the
        // counter; index 0 keeps the "1/N" text set in initView.
        val position = intent.getIntExtra("index", 0)
        vp_content!!.currentItem = position
    }

    inner class PhotoPageAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return path!!.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // instantiateItem returns the view itself as the page key, so an identity check is
            // enough.
            return view === `object`
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val iv = PhotoView(this@WatchPhotoListActivityNet)
            container.addView(iv)
            // Glide rejects loads for a destroyed activity, so the view is added but left empty in
            // that case.
            if (isFinishing || isDestroyed) {
                return iv
            }
            // 0 shows y_3; every other value shows y_4.
            if (path!![position] == 0) {
                Glide.with(this@WatchPhotoListActivityNet).load(R.mipmap.y_3)
                    .into(iv)
            } else {
                Glide.with(this@WatchPhotoListActivityNet).load(R.mipmap.y_4)
                    .into(iv)
            }

            return iv
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The key is the page view, so it is cast back and removed.
            container.removeView(`object` as View)
        }

    }

    private var path: List<Int>? = null
    fun back(view: View) {
        finish()
    }

    override fun initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val view = findViewById<View>(R.id.rl_title)
            // 通过反射读取系统状态栏高度
            var result = -1
            try {
                // Reads the internal dimen id by reflection; if this throws, result stays -1 and
                // is still applied as the top padding.
                val clazz = Class.forName("com.android.internal.R\$dimen")
                val instance = clazz.newInstance()
                val heightId = clazz.getField("status_bar_height")[instance]
                    .toString().toInt()
                result = resources.getDimensionPixelSize(heightId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            view.setPadding(
                0,
                result,
                0,
                0
            )
        }
        // Its size drives both the adapter count and the counter text.
        path = intent.getSerializableExtra("path") as List<Int>
        vp_content = findViewById<ViewPager>(R.id.vp_content)
        tv_pagenum = findViewById<TextView>(R.id.tv_pagenum)
        tv_pagenum!!.text = "1/" + path!!.size
    }

    override fun onClick(v: View) {
    }
}
