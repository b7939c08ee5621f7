package com.brilaria.sapling.mvp.view

/**
 * Failure callback with a message, extended by each other view interface.
 */
interface BaseView {
    fun onFail(msg: String)
}
