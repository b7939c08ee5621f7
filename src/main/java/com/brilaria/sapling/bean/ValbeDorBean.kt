package com.brilaria.sapling.bean

/**
 * Every field is a non-null String with no default, so callers must supply all twenty values,
 * including amount, date and time, as text.
 */
data class ValbeDorBean(
    var MerId: String,//商户号
    var MerOrderNo: String,//订单号
    var TranDate: String,//交易日期
    var TranTime: String,//交易时间
    var OrderAmt: String,//订单金额
    var TranType: String,// 交易类型
    var BankInstNo: String,//银行编号
    var RiskData: String,// 风控参数
    var CardTranData: String,//保密数据
    var BusiType: String,//业务方式
    var AccessType: String,//商户渠道类型
    var MerBgUrl: String,//后台返回地址
    var CurryNo: String,//TN号
    var PayTimeOut: String,// 远程收款超时时间
    var Version: String,// 版本号
    var CommodityMsg: String,//商品信息
    var MerResv: String,// 备注
    var TimeStamp: String,// 时间戳
    var RemoteAddr: String,// 真实IP地址
    var Signature: String,// 签名字段

)
