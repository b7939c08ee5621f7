package com.brilaria.sapling.bean

/**
 * Reply of `news_gon_head`: the header pictures of the news list.
 */
class NewsPicBean(
    var newstop: List<NewstopBean> = emptyList()
) {
    class NewstopBean(
        var gid: String = "",//新闻地址列表 id
        var img: String = ""
    )
}
