package com.brilaria.sapling.bean

/**
 * Reply of `bank_info`: the bank card bound to the wallet.
 */
class BankInfoBean(
    var name: String = "",
    var bankId: String = "",
    var bankName: String = "",
    var phone: String = ""
)
