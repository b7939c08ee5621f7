/*
 * Declares one BaseView callback delivering a publish-provider result string.
 */
package com.brilaria.sapling.mvp.view

interface PublishProviderView : BaseView {
    fun onPublishProvider(info: String)
}
