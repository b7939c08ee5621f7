package com.brilaria.sapling.bean

import java.io.Serializable

/**
 * Reply of `invoice_info`: the user's saved invoice details (iniceId empty when none is saved).
 * Passed as the "bean" / "data" extra to TicketModifyActivity and TicketTypeDialogFragment.
 */
class TicketInfoBean(
    var iniceId: String? = null,//发票 id
    var comname: String? = null,//公司名称
    var code: String? = null,//税号
    var regist: String? = null,//注册地址
    var phone: String? = null,//电话
    var bank: String? = null,//开户行
    var bankNumber: String? = null,//银行账号
    var name: String? = null,//收票人
    var retel: String? = null,//收票人电话
    var adress: String? = null//收票地址
) : Serializable
