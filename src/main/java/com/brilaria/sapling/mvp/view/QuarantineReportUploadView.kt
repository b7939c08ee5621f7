/*
 * Declares one BaseView callback receiving a QuarantineReportUploadBean upload result.
 */
package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.QuarantineReportUploadBean

interface QuarantineReportUploadView : BaseView {
    fun onUploadQuarantineReport(quarantineReportUploadBean: QuarantineReportUploadBean)
}
