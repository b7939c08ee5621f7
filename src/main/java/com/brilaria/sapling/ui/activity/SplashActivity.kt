/*
 * Shows the splash layout for 2.5 seconds, then opens the guide screen if the stored first-launch
 * flag is true, or the main screen otherwise. Either way the splash closes itself.
 */
package com.brilaria.sapling.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.gyf.barlibrary.ImmersionBar
import com.brilaria.sapling.MainActivity
import com.brilaria.sapling.R
import com.brilaria.sapling.utils.Preference

class SplashActivity : BaseActivity() {
    /**
     * Delegates to a Preference stored under "sp_isFirst", which defaults to true; this class only
     * reads it.
     */
    var isFirst: Boolean by Preference("sp_isFirst", true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun setStateBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(false, 1.0f)
            .init()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initView() {

    }

    override fun initData() {
        // Posts the navigation to run after 2500 ms on the thread that calls initData.
        Handler().postDelayed({
            if (isFirst) {
                //引导页
                val intent = Intent(this, GuideActivity::class.java)
                startActivity(intent)
                // Finishing keeps the splash out of the back stack, so Back does not return to it.
                finish()
            } else {
                //主页
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
                finish()
            }
        }, 2500)
    }

    override fun setListener() {

    }
}
