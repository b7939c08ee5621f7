package com.brilaria.sapling.bean

/**
 * Reply of `get_banner`: the home page banners.
 */
class HomeBannarBean(var banner: List<BannerBean> = ArrayList()) {
    class BannerBean(var id: String = "", var img: String = "", var title: String = "")
}
