package com.brilaria.sapling.bean

/**
 * Reply of `mycare_list`: the shops the user follows.
 */
class AttationBean(
    var carelist: List<CarelistBean> = emptyList()
) {
    class CarelistBean(
        var farmerId: String = "",
        var img: String = "",
        var nick: String = ""
    )
}
