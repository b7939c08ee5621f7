package com.brilaria.sapling.bean

import com.google.gson.annotations.SerializedName

/**
 * Reply of `wx_pay`: the signed parameters of a WeChat PayReq, handed whole to WXPayUtils.pay.
 */
class WxPayBean(
    var appid: String = "",//应用ID
    var partnerid: String = "",//商户号
    var prepayid: String = "",//预支付交易会话ID
    @field:SerializedName("package")
    var packageValue: String = "",//扩展字段, 固定值 Sign=WXPay
    var noncestr: String = "",//随机字符串
    var timestamp: String = "",//时间戳(秒)
    var sign: String = ""//签名
)
