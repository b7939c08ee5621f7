package com.brilaria.sapling.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Base of the app's content fragments, the fragment counterpart of BaseActivity: a subclass names
 * its layout and fills in the three hooks, which run once per created view in the order
 * initView, setListener, initData.
 */
abstract class BaseFragment : Fragment() {

    /**
     * Layout inflated as this fragment's view.
     */
    protected abstract fun getLayoutId(): Int

    /**
     * Finds and sets up views. The view already exists here, so view!!, requireView() and the
     * synthetic ids all work.
     */
    protected abstract fun initView()

    /**
     * Loads the first data, usually a presenter request. Runs last, after the listeners are set,
     * so a quick reply finds the views ready.
     */
    protected abstract fun initData()

    /**
     * Attaches click, refresh and load-more listeners. Runs after initView, so adapters set there
     * can already be cast and listened to.
     */
    protected abstract fun setListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The layout is inflated against the container without attaching, so its root layout params
     * are kept and the fragment manager adds it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    /**
     * getView() is set by now, so the hooks run here rather than in onCreateView. A fragment whose
     * view is rebuilt (for example a ViewPager page coming back) runs all three again.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        setListener()
        initData()
    }

    /**
     * The fragment's view, for code that needs it non-null (support library 28's Fragment has no
     * requireView; this behaves like the later AndroidX one). Throws IllegalStateException
     * before onCreateView or after the view is destroyed.
     */
    fun requireView(): View {
        return view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
    }
}
