package com.brilaria.sapling.bean

import java.io.Serializable

/**
 * Reply of `myadress_list`: the user's delivery addresses.
 */
class MyAddressBean(
    var adressList: List<AdressListBean> = emptyList()
) {
    /**
     * One address. Also built by hand from an OrderWriteAddressBean, and passed between screens
     * as the "data" / "addressBean" extra.
     */
    class AdressListBean(
        var adressId: String = "",
        var name: String? = null,
        var phone: String? = null,
        var pid: String? = null,
        var pname: String? = null,
        var cid: String? = null,
        var cname: String? = null,
        var aid: String? = null,
        var aname: String? = null,
        var adress: String? = null,
        var flage: String = ""//"1" 默认地址
    ) : Serializable
}
