/*
 * Declares one BaseView callback receiving the user-info-edit result string.
 */
package com.brilaria.sapling.mvp.view

interface UserInfoEditView : BaseView {
    fun onEditUserInfo(info: String)
}
