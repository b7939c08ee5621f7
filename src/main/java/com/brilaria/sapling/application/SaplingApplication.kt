package com.brilaria.sapling.application

import android.app.Application
import com.brilaria.sapling.bean.UserInfoBean
import com.brilaria.sapling.utils.HttpUtils

class SaplingApplication : Application() {

    /**
     * Callers read the user both as properties and through getters. The getters live in the companion, not as
     * statics of this class, where getUserId() would clash with Context's hidden getUserId().
     */
    companion object {
        /** The logged-in user's id; empty when logged out. */
        @get:JvmName("userIdValue")
        var userId: String = ""

        /** The logged-in user's profile, once loaded. */
        @get:JvmName("userBeanValue")
        var userBean: UserInfoBean? = null

        fun getUserId(): String = userId

        fun getUserBean(): UserInfoBean? = userBean
    }

    override fun onCreate() {
        super.onCreate()
        HttpUtils.initHttp(this)
    }
}
