/*
 * Declares one BaseView callback receiving the UserIdBean from registration.
 */
package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.UserIdBean

interface RegisterView : BaseView {
    fun onRegister(userIdBean: UserIdBean)
}
