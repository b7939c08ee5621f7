package com.brilaria.sapling.bean

import java.io.Serializable

/**
 * Reply of `car_list`: the shopping cart grouped by seller.
 */
class ShoppingCarBean(
    var carlist: List<CarlistBean> = emptyList()
) {
    /**
     * One seller's cart line. Selected lines are rebuilt by hand and passed as the "data" extra to
     * OrderWriteCarActivity. isSelected is client-side state only.
     */
    class CarlistBean(
        var farmerId: String = "",//卖家 uid
        var farmerSel: String? = null,
        var img: String? = null,
        var nick: String = "",
        var isSelected: Boolean = false,
        var detail: MutableList<DetailBean> = ArrayList()
    ) : Serializable {
        /**
         * One goods item in the cart. isSelected is client-side state only; count is edited in
         * place as text.
         */
        class DetailBean(
            var carId: String = "",//购物车记录 id
            var id: String = "",//商品 id
            var goodImg: String = "",
            var goodName: String = "",
            var price: String = "0",
            var count: String = "0",//数量
            var isSelected: Boolean = false,
            var height: String? = null,//高度
            var stop: String? = null,//冠幅
            var sleft: String? = null,//胸径
            var sland: String? = null,//地径
            var attr: String? = null,//米径
            var sup: String? = null,//蓬径
            var more: String? = null,//分支点
            var form: String? = null//苗木形态
        ) : Serializable
    }
}
