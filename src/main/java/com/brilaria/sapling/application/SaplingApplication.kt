package com.brilaria.sapling.application

import android.app.Application
import android.content.Context
import cn.jpush.android.api.JPushInterface
import com.brilaria.sapling.bean.UserInfoBean
import com.brilaria.sapling.utils.AppUtils
import com.brilaria.sapling.utils.HttpUtils
import com.brilaria.sapling.utils.RongIMManager
import io.rong.imkit.RongIM

class SaplingApplication : Application() {

    /**
     * Callers read the user both as properties and through getters. The getters live in the companion, not as
     * statics of this class, where getUserId() would clash with Context's hidden getUserId().
     */
    companion object {
        /** The logged-in user's id, kept as "cureent_uid" in "shared_data" across starts; empty when logged out. */
        @get:JvmName("userIdValue")
        var userId: String = ""
            set(value) {
                field = value
                AppUtils.getApplicationContext().getSharedPreferences("shared_data", Context.MODE_PRIVATE)
                    .edit().putString("cureent_uid", value).apply()
            }

        /** The logged-in user's profile, once loaded. */
        @get:JvmName("userBeanValue")
        var userBean: UserInfoBean? = null

        fun getUserId(): String = userId

        fun getUserBean(): UserInfoBean? = userBean
    }

    override fun onCreate() {
        super.onCreate()
        AppUtils.init(this)
        Companion.userId = getSharedPreferences("shared_data", Context.MODE_PRIVATE).getString("cureent_uid", "") ?: ""
        HttpUtils.initHttp(this)
        RongIM.init(this)
        RongIMManager.initListener(this)
        JPushInterface.init(this)
    }
}
