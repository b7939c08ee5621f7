/*
 * Declares one BaseView callback that receives a VersionCodeBean result.
 */
package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.VersionCodeBean

interface VersionCodeView : BaseView {
    fun onGetVersion(versionCodeBean: VersionCodeBean)
}
