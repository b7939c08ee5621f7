/*
 * Declares one BaseView callback receiving the forgot-password result string.
 */
package com.brilaria.sapling.mvp.view

interface PwdForgetView : BaseView {
    fun onForgetPwd(info: String)
}
