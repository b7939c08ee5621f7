/*
 * Declares one BaseView callback that receives a QuarantineReportBean.
 */
package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.QuarantineReportBean

interface QuarantineReportView : BaseView {
    fun getQuarantineReport(quarantineReportBean: QuarantineReportBean)
}
