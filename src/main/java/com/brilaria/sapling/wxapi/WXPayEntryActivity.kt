package com.brilaria.sapling.wxapi

import android.app.Activity
import android.os.Bundle
import com.brilaria.sapling.utils.wx.WXPayUtils
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat reports the outcome of a payment to this screen (WeChat looks for it under this name); the
 * outcome goes to WXPayUtils and the screen closes at once.
 */
class WXPayEntryActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, WXPayUtils.getInstance().appId).handleIntent(intent, WXPayUtils.getInstance())
        finish()
    }
}
