package com.brilaria.sapling.bean

/**
 * Element of the `invite_list` reply (a CommonListBean): one user the current user invited.
 */
class MyInviteBean(
    var img: String = "",
    var nick: String = "",
    var phone: String = "",
    var flage: Int = 0//认证类型 0 未认证, 1 实名, 2 企业, 3 种植户
)
