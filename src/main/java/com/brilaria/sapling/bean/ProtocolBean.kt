package com.brilaria.sapling.bean

/**
 * Reply of `application_fee` (feetip) and of `article` (content): HTML shown by WebFromActivity.
 */
class ProtocolBean(
    var content: String? = null,//文章 HTML
    var feetip: String? = null//收费说明 HTML
)
