/*
 * Routes parsed CommonListBean responses the way CommonCallBack does: msgcode "1" reaches onData,
 * and any other code reaches onFail with the server's msg.
 */
package com.brilaria.sapling.mvp.model

import android.util.Log
import com.vise.xsnow.http.callback.ACallback

abstract class CommonListCallBack<T : CommonListBean<*>> : ACallback<T>() {

    abstract fun onData(t: T)

    abstract fun onFail(msg: String)

    override fun onSuccess(data: T) {
        // msgcode "1" marks a successful response
        if (data.msgcode == "1") {
            onData(data)
        } else {
            onFail(data.msg)
        }
    }

    override fun onFail(errCode: Int, errMsg: String?) {
        Log.e("TAG",errMsg ?: "")
        // The errMsg is only logged; callers see a fixed message instead.
        onFail("网络未连接")
    }
}
