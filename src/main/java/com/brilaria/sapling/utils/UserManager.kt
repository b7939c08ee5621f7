/*
 * Looks up the signed-in user by SaplingApplication.userId and gates actions on being logged in.
 */
package com.brilaria.sapling.utils

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.UserInfoBean
import com.brilaria.sapling.greendao.gen.UserInfoBeanDao
import com.brilaria.sapling.ui.activity.LoginActivity

object UserManager {
    /**
     * 从数据库查询当前用户的个人信息
     */
    fun getUserBeanFromDB(): UserInfoBean? {
        // unique() gives null when no row matches that uid.
        return DaoManager.getSession().userInfoBeanDao.queryBuilder().where(UserInfoBeanDao.Properties.Uid.eq(SaplingApplication.userId))?.unique()
    }

    fun isUserLogin(context: Context): Boolean {
        // A null or empty userId counts as logged out: LoginActivity is started and false is
        // returned.
        return if (TextUtils.isEmpty(SaplingApplication.userId)) {
            context.startActivity(Intent(context, LoginActivity::class.java))
            false
        } else {
            true
        }
    }
}
