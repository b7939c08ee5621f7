/*
 * Declares one BaseView callback receiving the modify-password result string.
 */
package com.brilaria.sapling.mvp.view

interface PwdModifyView : BaseView {
    fun onModifyPwd(info: String)
}
