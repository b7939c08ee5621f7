/*
 * Holds the view weakly: attachView wraps it, and detachView clears and nulls the reference.
 */
package com.brilaria.sapling.mvp.presenter

import java.lang.ref.Reference
import java.lang.ref.WeakReference

abstract class BasePersenter<V> {
    protected var viewRef: Reference<V>? = null

    fun attachView(view: V?) {
        viewRef = WeakReference<V>(view)
    }

    fun detachView() {
        viewRef?.clear()
        viewRef = null
    }
}
