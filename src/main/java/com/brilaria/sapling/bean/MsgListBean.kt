package com.brilaria.sapling.bean

/**
 * Reply of `order_message`: one page of order or system messages.
 */
class MsgListBean(
    var messageList: List<MessageListBean> = emptyList()
) {
    class MessageListBean(
        var messageId: String = "",
        var oid: String = "",//订单号
        var time: String = "",
        var des: String = "",
        var read: String = "",//"0" 未读
        var identityflage: String = ""//"1" 卖家
    )
}
