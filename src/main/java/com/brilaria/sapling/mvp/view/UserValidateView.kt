/*
 * Declares two BaseView callbacks, each delivering a validation result string.
 */
package com.brilaria.sapling.mvp.view

interface UserValidateView : BaseView {
    fun onEditUserValidate(info: String)
    fun onValidateUser(info: String)
}
