package com.brilaria.sapling.bean

import java.io.Serializable

/**
 * Reply of `right_buy`: one item to order now. Also built by hand (buy again) and sent as a list
 * under the "data" extra to OrderWriteActivity.
 */
class BuyNowBean(
    var id: Int = 0,//商品 id
    var count: Int = 0,//购买数量
    var goodImg: String? = null,
    var goodName: String? = null,
    var nick: String? = null,//店铺名
    var price: String? = null,
    var img: String? = null,//店铺头像
    var farmerId: String? = null,
    var height: String? = null,//高度 (same value as sheight)
    var crown: String? = null,//冠幅 (same value as scrown)
    var breast: String? = null,//胸径 (same value as sleft)
    var sheight: String? = null,
    var scrown: String? = null,
    var sleft: String? = null,
    var sbottom: String? = null,//地径
    var attr: String? = null,//米径
    var topradius: String? = null,//蓬径
    var smore: String? = null,//分支点
    var form: String? = null//苗木形态
) : Serializable
