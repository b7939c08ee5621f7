package com.brilaria.sapling.bean

/**
 * Reply of `order_adress`: the default delivery address for a new order.
 */
class OrderWriteAddressBean(
    var adressId: String = "",
    var name: String = "",
    var phone: String = "",
    var pid: String = "",
    var pname: String = "",
    var cid: String = "",
    var cname: String = "",
    var aid: String = "",
    var aname: String = "",
    var adress: String = ""
)
