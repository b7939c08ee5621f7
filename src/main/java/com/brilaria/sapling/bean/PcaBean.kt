package com.brilaria.sapling.bean

import java.io.Serializable

/**
 * Element of the `pro_city_area` reply (its data is a list): one province with its cities and
 * their areas. The whole tree is passed to AddressSelectDialogFragment as the "pcaBeen" argument.
 */
class PcaBean(
    var pid: String = "",
    var pname: String = "",
    var city: List<CityBean> = emptyList()
) : Serializable {
    class CityBean(
        var cid: String = "",
        var cname: String = "",
        var area: List<AreaBean> = emptyList()
    ) : Serializable {
        class AreaBean(
            var aid: String = "",
            var aname: String = ""
        ) : Serializable
    }
}
