package com.brilaria.sapling.bean

/**
 * Reply of `buy_search`: one page of buy requests (purchase hall, my buy requests, a shop's buy
 * requests).
 */
class SearchBuyBean(
    var buyList: List<BuyListBean> = emptyList()
) {
    class BuyListBean(
        var id: String = "",//求购 id
        var buyId: String = "",//发布者 uid
        var goodName: String = "",
        var count: String = "",//需求量
        var unit: String = "",
        var adress: String? = null,//产地
        var radiusx: String? = null,//胸径
        var crown: String? = null,//冠幅
        var height: String? = null,//高度
        var price: String = "",
        var uimg: String = "",//发布者头像
        var flage: Int = 0,//认证类型 0..3
        var phone: String = "",
        var nick: String = ""
    )
}
