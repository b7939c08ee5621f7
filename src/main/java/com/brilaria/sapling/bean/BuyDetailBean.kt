package com.brilaria.sapling.bean

import java.io.Serializable

/**
 * Reply of `buy_read`: one buy request. Passed whole to BuyEditActivity as the "data" extra.
 */
class BuyDetailBean(
    var buyId: String = "",
    var buyName: String = "",
    var count: String = "",//需求量
    var unit: String = "",
    var time: String = "",
    var pname: String = "",
    var cname: String = "",
    var aname: String = "",
    var adress: String = "",
    var sheight: String? = null,//高度
    var scrown: String? = null,//冠幅
    var sleft: String? = null,//胸径
    var sbottom: String? = null,//地径
    var attr: String? = null,//米径
    var topradius: String? = null,//蓬径
    var smore: String? = null,//分支点
    var form: String? = null,//苗木形态
    var des: String = "",
    var price: String = "",
    var quality: String? = null,//品质, index into quality_select
    var back2: String? = null,//品质补充
    var growth: String? = null,//生长方式, index into grow_select
    var back1: String? = null,//生长方式补充
    var buid: String = "",//发布者 uid
    var online: String = "",//"1" 上架, "0" 下架
    var phone: String? = null,
    var nick: String? = null,
    var style: String = ""//包装
) : Serializable
