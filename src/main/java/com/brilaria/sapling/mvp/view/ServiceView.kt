/*
 * Declares one BaseView callback that receives a ServiceBean result.
 */
package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.ServiceBean

interface ServiceView : BaseView {
    fun onGetService(serviceBean: ServiceBean)
}
