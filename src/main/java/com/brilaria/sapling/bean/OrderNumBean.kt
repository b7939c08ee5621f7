package com.brilaria.sapling.bean

/**
 * Request element, not a reply: one goods id and count. A list of these is turned into JSON with
 * Gson and sent as `rep` with `fill_order` and `down_order`.
 */
class OrderNumBean(
    var id: String = "",//商品 id
    var num: Int = 0//数量
)
