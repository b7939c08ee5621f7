package com.brilaria.sapling.bean

/**
 * Reply of `news_detail`: only the first element of detail is shown.
 */
class NewsDetailBean(
    var detail: List<DetailBean> = emptyList()
) {
    class DetailBean(
        var title: String = "",
        var time: String = "",
        var scan: String = "",//浏览量
        var showFlage: Int = 0,//0 HTML 正文, 1 视频
        var content: String = "",//HTML 正文, 或视频路径 (showFlage 1)
        var videoImg: String = ""//视频封面
    )
}
