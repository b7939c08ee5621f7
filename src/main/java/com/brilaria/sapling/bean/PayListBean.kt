package com.brilaria.sapling.bean

/**
 * Reply of `money_list`: one page of wallet income and expense records.
 */
class PayListBean(
    var moneylist: List<MoneylistBean> = emptyList()
) {
    class MoneylistBean(
        var des: String = "",
        var time: String = "",
        var flage: String = "",//"0" 支出
        var money: String = ""
    )
}
