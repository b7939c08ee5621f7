package com.brilaria.sapling.bean

/**
 * Reply of `quality_supply`: one page of supply items (supply hall, my supplies, a shop's
 * supplies).
 */
class ProviderSearchBean(
    var supList: List<SupListBean> = emptyList()
) {
    class SupListBean(
        var id: String = "",//商品 id
        var display: String = "",//图片路径
        var videoImg: String = "",//视频封面
        var showFlage: Int = 0,//1 视频
        var goodName: String = "",
        var adress: String? = null,//产地
        var heigth: String? = null,//高度
        var stop: String? = null,//冠幅
        var radiusx: String? = null,//胸径
        var price: String = "",
        var unit: String = "",
        var des: String = "",
        var line: String = ""//"0" 下架, "1" 上架
    )
}
