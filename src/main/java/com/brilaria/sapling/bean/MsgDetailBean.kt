package com.brilaria.sapling.bean

/**
 * Reply of `system_message_detail`: one system message. Opening it marks it read on the server.
 */
class MsgDetailBean(
    var messageId: String = "",
    var title: String = "",
    var des: String = "",//正文
    var time: String = ""
)
