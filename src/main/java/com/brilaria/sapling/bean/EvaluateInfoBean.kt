package com.brilaria.sapling.bean

/**
 * Reply of `remark_count`: evaluation counts and the overall score of a shop.
 */
class EvaluateInfoBean(
    var total: String = "",//全部
    var good: String = "",//好评
    var center: String = "",//中评
    var bad: String = "",//差评
    var totalscore: Float = 0f//综合评分
)
