package com.brilaria.sapling.bean

import java.io.Serializable

/**
 * Reply of `supply_detail`: one supply (goods) item. Passed whole to EditProviderActivity as the
 * "goodsDetail" extra.
 */
class GoodsDetailBean(
    var id: String = "",
    var display: String = "",//图片路径, 或视频路径 (showFlage 1)
    var videoImg: String = "",//视频封面
    var showFlage: Int = 0,//1 视频
    var goodName: String = "",
    var flage: String = "",//"1" 上架, "0" 下架
    var farmerId: String = "",//卖家 uid
    var contact: String? = null,//联系电话
    var nick: String? = null,
    var saleCount: String = "",//已售
    var price: String = "",
    var unit: String = "",
    var des: String = "",
    var count: String = "",//库存
    var pname: String = "",
    var cname: String = "",
    var aname: String = "",
    var adress: String = "",
    var detail: List<String> = emptyList(),//详情图片 (HTML 片段)
    var sheight: String? = null,//高度
    var scrown: String? = null,//冠幅
    var sleft: String? = null,//胸径
    var sbottom: String? = null,//地径
    var attr: String? = null,//米径
    var topradius: String? = null,//蓬径
    var smore: String? = null,//分支点
    var form: String? = null,//苗木形态
    var growth: String = "",//生长方式, index into grow_select
    var quality: String? = null,//品质, index into quality_select
    var back1: String? = null,//生长方式补充
    var back2: String? = null//品质补充
) : Serializable
