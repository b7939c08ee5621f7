package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.NewsAddressListBean

/**
 * Callback receiving a List of NewsAddressListBean rather than one bean, plus onFail.
 */
interface NewsAddressListView : BaseView {
    fun onGetNewsAddressList(newsAddressListBeen: List<NewsAddressListBean>)
}
