package com.brilaria.sapling.bean

/**
 * Reply of `person_page`: a seller's shop header.
 */
class ShopDetailBean(
    var img: String = "",
    var nick: String? = null,
    var phone: String? = null,
    var score: Float = 0f,//评分
    var adress: String = "",
    var scanCount: String = "",//浏览次数
    var buyCount: String = "",//成交笔数
    var dis: String = "",//距离
    var flagelogo: Int = 0,//认证类型 0..3
    var flage: Int = 0//1 已关注
)
