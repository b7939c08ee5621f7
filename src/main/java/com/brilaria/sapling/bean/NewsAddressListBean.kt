package com.brilaria.sapling.bean

/**
 * Element of the `url_list` reply (a CommonListBean): one news link.
 */
class NewsAddressListBean(
    var title: String = "",
    var image: String = "",//图片路径
    var url: String = ""//新闻地址
)
