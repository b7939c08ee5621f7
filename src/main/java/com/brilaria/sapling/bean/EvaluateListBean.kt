package com.brilaria.sapling.bean

/**
 * Reply of `remark_list`: one page of evaluations.
 */
class EvaluateListBean(
    var remark: List<RemarkBean> = emptyList()
) {
    class RemarkBean(
        var img: String = "",
        var nick: String = "",
        var time: String = "",
        var score: String = "0",//评分, read with toFloat()
        var content: String = "",
        var reply: String? = null,//商家回复
        var oid: String = ""
    )
}
