package com.brilaria.sapling.bean

/**
 * Reply of `adver_info` (advert detail) and of `share_page` (the invite share path).
 */
class AdDetailBean(
    var title: String = "",
    var time: String = "",
    var content: String = "",//HTML 正文
    var shareUrl: String = ""//分享路径, 拼在分享域名之后
)
