/*
 * Base screen that fixes the order of setup for subclasses: the layout is inflated, then views,
 * listeners and data are set up, then the status bar is styled and the screen is registered with
 * AppManager, which releases it in onDestroy.
 */
package com.brilaria.sapling.ui.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.gyf.barlibrary.ImmersionBar
import com.brilaria.sapling.R
import com.brilaria.sapling.dialog.WaitDialog
import com.brilaria.sapling.utils.AppManager

abstract class BaseActivity : AppCompatActivity() {
    var mActivity: AppCompatActivity? = null
    protected var mImmersionBar: ImmersionBar? = null
    protected var loadDialog: WaitDialog? = null
    protected abstract fun getLayoutId(): Int
    protected abstract fun initView()
    protected abstract fun initData()
    protected abstract fun setListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = this
        // The layout must be set before initView so that subclasses can find their views.
        setContentView(getLayoutId())
        initView()
        setListener()
        initData()
        initStateBar()
        // Runs after initStateBar, so a subclass that overrides it adds its own styling on top of
        // the default bar.
        setStateBar()
        AppManager.getAppManager().addActivity(this)
    }

    /**
     * 设置状态栏样式
     */
    protected open fun setStateBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true, 1.0f)
            .init()
    }

    private fun initStateBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.init()
    }

    override fun onDestroy() {
        super.onDestroy()
        mImmersionBar?.destroy()
        // Pairs with addActivity in onCreate so that AppManager drops this screen when it is
        // destroyed.
        AppManager.getAppManager().finishActivity(this)
    }
}
