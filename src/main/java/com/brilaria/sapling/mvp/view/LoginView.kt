package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.UserInfoBean

/**
 * Login result arrives as a UserInfoBean; errors go through onFail.
 */
interface LoginView : BaseView {
    fun onLogin(userInfoBean: UserInfoBean)
}
