package com.brilaria.sapling.mvp.view

/**
 * Two String callbacks, one to validate and one to edit, plus onFail.
 */
interface CompanyValidateView : BaseView {
    fun onValidateCompany(info: String)
    fun onEditCompanyValidate(info: String)
}
