package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.AttationBean

/**
 * View callback receiving an AttationBean, plus inherited onFail from BaseView.
 */
interface AttationView : BaseView {
    fun onGetAttation(attationBean: AttationBean)
}
