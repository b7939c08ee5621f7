package com.brilaria.sapling.bean

/**
 * Reply of `myorder_list`: one page of the buyer's or the seller's orders.
 */
class MyOrderBean(
    var orderlist: List<OrderlistBean> = emptyList()
) {
    class OrderlistBean(
        var oid: String = "",//订单号
        var status: String = "",//订单状态, compared with Constants.ORDER_STATUS_*
        var backStatus: String? = null,//"0" 退款申请中
        var orderType: String = "",//"1" 自提
        var img: String = "",
        var nick: String = "",
        var auth: String = "",//认证标签 "0".."3"
        var phone: String = "",
        var farmerId: String = "",//卖家 uid
        var buyuserid: String = "",//买家 uid
        var goodCount: Int = 0,//商品件数
        var summoney: String = "",//订单总额
        var load: String = "",//"1" 需上传检疫报告
        var resport: String? = null,//检疫报告图片
        var detail: MutableList<DetailBean> = ArrayList()
    ) {
        class DetailBean(
            var id: String = "",//商品 id
            var count: String = "",//数量
            var goodImg: String = "",
            var goodName: String = "",
            var price: String = "",
            var sheight: String? = null,//高度
            var scrown: String? = null,//冠幅
            var sleft: String? = null,//胸径
            var sbottom: String? = null,//地径
            var attr: String? = null,//米径
            var topradius: String? = null,//蓬径
            var smore: String? = null,//分支点
            var form: String? = null//苗木形态
        )
    }
}
