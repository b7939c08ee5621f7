package com.brilaria.sapling.bean

import java.io.Serializable

/**
 * Reply of `customer_center`: the service phone number and the common questions.
 */
class ServiceBean(
    var tel: String? = null,//客服电话
    var question: List<QuestionBean> = emptyList()
) {
    /**
     * One common question. Passed to QuestionDetailActivity as the "questionDetailBean" extra.
     */
    class QuestionBean(
        var title: String? = null,
        var content: String? = null//HTML 回答
    ) : Serializable
}
