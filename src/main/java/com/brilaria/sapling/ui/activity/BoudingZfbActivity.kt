/*
 * Shows the Alipay account bound to the current user, read from SaplingApplication.userBean, with
 * the right-hand title button relabelled 修改 as the way to change it. That button opens
 * ValidateUserPhoneActivity with the extra "type" set to 1, and the back button closes the screen.
 */
package com.brilaria.sapling.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.brilaria.sapling.R
import com.brilaria.sapling.application.SaplingApplication

class BoudingZfbActivity : BaseActivity (){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bouding_zfb
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text="绑定信息"
        findViewById<TextView>(R.id.tv_bouding_zfb).text="绑定的支付宝账号:${SaplingApplication.userBean?.aliaccount}"
        // The shared title bar's right-hand text is made visible here so that it can serve as the
        // change button wired up in setListener.
        findViewById<TextView>(R.id.tv_right).visibility= View.VISIBLE
        findViewById<TextView>(R.id.tv_right).text="修改"
    }

    override fun setListener() {
        findViewById<ImageButton>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_right).setOnClickListener {

            val intent= Intent(this,ValidateUserPhoneActivity::class.java)
            // The extra "type" = 1 is the only value this screen passes to
            // ValidateUserPhoneActivity.
            intent.putExtra("type",1)
            startActivity(intent)
        }
    }

    override fun initData() {
    }

}
