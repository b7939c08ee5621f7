/*
 * Declares one BaseView callback that receives a ValidateInfoBean result.
 */
package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.ValidateInfoBean

interface ValidateInfoView : BaseView {
    fun onGetValidateInfo(validateInfoBean: ValidateInfoBean)
}
