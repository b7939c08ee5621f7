package com.brilaria.sapling.bean

/**
 * Reply of `right_pay`: the id of the order to pay.
 */
class OrderIdBean(
    var oid: String = ""
)
