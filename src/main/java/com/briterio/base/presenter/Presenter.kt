package com.briterio.base.presenter

/**
 * Holds the view it presents to while one is attached; attaching null detaches it.
 */
abstract class Presenter<V> {

    var view: V? = null
        private set

    fun attachView(view: V?) {
        if (this.view != null) {
            onViewDetached()
        }
        this.view = view
        if (view != null) {
            onViewAttached(view)
        }
    }

    protected open fun onViewAttached(view: V) {
    }

    protected open fun onViewDetached() {
    }
}
