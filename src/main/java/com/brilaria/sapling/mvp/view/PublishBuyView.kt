/*
 * Declares one BaseView callback delivering a publish-buy result string.
 */
package com.brilaria.sapling.mvp.view

interface PublishBuyView : BaseView {
    fun onPublishBuy(info: String)
}
