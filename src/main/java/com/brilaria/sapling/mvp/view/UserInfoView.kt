/*
 * Declares one BaseView callback that receives a UserInfoBean result.
 */
package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.UserInfoBean

interface UserInfoView : BaseView {
    fun onGetUserInfo(userInfoBean: UserInfoBean)
}
