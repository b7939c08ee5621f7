package com.brilaria.sapling.bean

/**
 * Reply of `check_report`: one page of orders with their quarantine report state.
 */
class QuarantineReportBean(
    var reportList: List<ReportListBean> = emptyList()
) {
    class ReportListBean(
        var oid: String = "",//订单号
        var buyerImg: String = "",
        var nickName: String = "",
        var resport: String? = null,//检疫报告图片路径
        var identityflage: String = "",//"1" 卖家, "0" 买家
        var sureMoney: String = "",
        var userFlage: Int = 0,//认证类型 0..3
        var goodDetail: List<GoodDetailBean>? = null
    ) {
        class GoodDetailBean(
            var img: String = "",
            var goodName: String = "",
            var price: String = "",
            var buycount: String = ""//购买数量
        )
    }
}
