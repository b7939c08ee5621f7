/*
 * Shows one tab of sale orders as a paged list and lets the user attach a quarantine report image
 * to an order. The list is loaded through MyOrderPresenter, which answers in onGetMyOrder or
 * onFail. Those callbacks fill the shared data list that the SaleOrderItemAdapter displays. An
 * upload starts from an item's upload listener, passes through a camera or album picker and
 * onActivityResult, and then goes through Luban compression to QuarantineReportUploadPresenter. A
 * successful upload reloads the first page.
 */
package com.brilaria.sapling.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.kennyc.view.MultiStateView
import com.brilaria.sapling.MainActivity
import com.brilaria.sapling.R
import com.brilaria.sapling.adapter.SaleOrderItemAdapter
import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.MyOrderBean
import com.brilaria.sapling.bean.QuarantineReportUploadBean
import com.brilaria.sapling.custom.dialog.LoadingDialog
import com.brilaria.sapling.mvp.presenter.MyOrderPresenter
import com.brilaria.sapling.mvp.presenter.QuarantineReportUploadPresenter
import com.brilaria.sapling.mvp.view.MyOrderView
import com.brilaria.sapling.mvp.view.QuarantineReportUploadView
import com.brilaria.sapling.utils.showToast
import com.brilaria.sapling.utils.DialogManager
import com.brilaria.sapling.utils.PicUtils
import com.brilaria.sapling.utils.photocrop.CropImageUtils

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import top.zibin.luban.Luban

class SaleOrderItemFragment : BaseFragment(), MyOrderView, QuarantineReportUploadView {

    /**
     * Read from the arguments in onCreate and passed unchanged to every getMyOrder request.
     */
    private var type = 0
    private var orderType = 0
    private var myOrderPresenter = MyOrderPresenter(this)
    /**
     * One-based page index: refresh, item updates, resume and a successful upload reset it to 1,
     * load-more increments it, and onFail takes it back when a next-page load fails.
     */
    private var page = 1
    /**
     * Stops onResume from repeating the load that initData has just made; initData clears it after
     * the first load.
     */
    private var isFirst = true
    /**
     * Keeps the chosen order across the picker round trip, because onActivityResult no longer has
     * the item position.
     */
    var orderId = ""
    /**
     * The same list instance is handed to the adapter, so it is changed in place and then redrawn
     * with notifyDataSetChanged.
     */
    var data = arrayListOf<MyOrderBean.OrderlistBean>()
    private var quarantineReportUploadPresenter = QuarantineReportUploadPresenter(this)
    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The fragment must be created with an arguments bundle; the !! throws when it has none.
        type = arguments!!.getInt("type", 0)
        orderType = arguments!!.getInt("orderType", 0)
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_sale_order_item
    }

    override fun initData() {
        getData()
        isFirst = false
    }

    private fun getData() {
        // The sale counts behind the tab badges are refreshed with the list.
        (activity as? MainActivity)?.getMsg()
        // Without a logged-in user no request is sent, and only the refresh spinner is stopped.
        if (!TextUtils.isEmpty(SaplingApplication.userId)) {
            myOrderPresenter.getMyOrder(type, page, orderType)
        } else {
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.srl_fragment_sale_order_item) != null) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.srl_fragment_sale_order_item).isRefreshing = false
            }
        }
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.rv_fragment_sale_order_item).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_fragment_sale_order_item).adapter = SaleOrderItemAdapter(data)
    }

    override fun setListener() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_fragment_sale_order_item).setOnRefreshListener {
            page = 1
            (requireView().findViewById<RecyclerView>(R.id.rv_fragment_sale_order_item).adapter as BaseQuickAdapter<*, *>).setEnableLoadMore(false)
            getData()
        }
        (requireView().findViewById<RecyclerView>(R.id.rv_fragment_sale_order_item).adapter as BaseQuickAdapter<*, *>).setOnLoadMoreListener {
            // The page is advanced before the request, and onFail undoes this if the request
            // fails.
            page++
            getData()
        }
        (requireView().findViewById<RecyclerView>(R.id.rv_fragment_sale_order_item).adapter as SaleOrderItemAdapter).setOnSaleOrderItemUpdateListener {
            page = 1
            getData()
        }
        (requireView().findViewById<RecyclerView>(R.id.rv_fragment_sale_order_item).adapter as SaleOrderItemAdapter).setOnSaleOrderItemUploadListener { position ->
            orderId = data[position].oid.toString()
            // Choice 0 takes a photo and choice 1 opens the album; any other value does nothing.
            DialogManager.showSelectDialog(activity, arrayOf("拍照", "从相册选择"), "请选择上传方式") { which ->
                if (which == 0) {
                    // The camera result returns through the CropImageUtils.onActivityResult call
                    // in onActivityResult.
                    CropImageUtils.getInstance().takePhotoFromFragment(this)
                } else if (which == 1) {
                    // Request code 10000 is the album code matched in onActivityResult.
                    PicUtils.openAlbumToSelectSinglePicNoCropFromFragment(this, 10000)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isFirst) {
            page = 1
            getData()
            isFirst = false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An album pick reports its paths under "select_result", and only the first path is
        // uploaded.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            val urls = data?.getStringArrayListExtra("select_result")
            uploadReport(orderId, urls!![0])
        }
        // Every result is also handed to CropImageUtils, and each of its callbacks uploads the
        // returned path for the same orderId.
        CropImageUtils.getInstance().onActivityResult(activity, requestCode, resultCode, data, object : CropImageUtils.OnResultListener {
            override fun takePhotoFinish(path: String) {
                uploadReport(orderId, path)
            }

            override fun selectPictureFinish(path: String?) {
                uploadReport(orderId, path!!)
            }

            override fun cropPictureFinish(path: String?) {
                uploadReport(orderId, path!!)
            }
        })
    }

    private fun uploadReport(orderId: String, img: String) {
        // Each upload creates a new dialog and replaces the reference, so the callbacks close the
        // most recent one.
        loadingDialog = LoadingDialog(activity!!)
        loadingDialog!!.show()
        // The image is compressed with Luban on an io thread, then uploaded from the main thread;
        // the dialog is closed by onUploadQuarantineReport or onFail, or here when compression fails.
        Flowable.just(img)
                .observeOn(Schedulers.io())
                .map { url -> Luban.with(activity).load(url).get(url) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ file -> quarantineReportUploadPresenter.uploadQuarantineReport(orderId, file) }, {
                    loadingDialog?.dismiss()
                    activity?.showToast("图片处理失败，请重新选择照片")
                })
    }

    // A reply that arrives after the view is gone (the screen closed or recreated) is dropped.
    override fun onGetMyOrder(myOrderBean: MyOrderBean) {
        if (view == null) return
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_fragment_sale_order_item).isRefreshing = false
        (requireView().findViewById<RecyclerView>(R.id.rv_fragment_sale_order_item).adapter as BaseQuickAdapter<*, *>).setEnableLoadMore(true)
        // The first page replaces the list, and later pages append to it. For example, a page-3
        // reply with no items calls loadMoreEnd, and one with 4 items calls loadMoreComplete.
        if (page == 1) {
            data.clear()
        } else {
            if (myOrderBean.orderlist.isEmpty()) {
                (requireView().findViewById<RecyclerView>(R.id.rv_fragment_sale_order_item).adapter as BaseQuickAdapter<*, *>).loadMoreEnd()
            } else {
                (requireView().findViewById<RecyclerView>(R.id.rv_fragment_sale_order_item).adapter as BaseQuickAdapter<*, *>).loadMoreComplete()
            }
        }
        data.addAll(myOrderBean.orderlist)
        requireView().findViewById<RecyclerView>(R.id.rv_fragment_sale_order_item).adapter?.notifyDataSetChanged()
        // A page with fewer than 10 items is taken as the last one, and loading stops without an
        // end footer. For example, 4 items on page 3 call loadMoreComplete and then
        // loadMoreEnd(true).
        if (myOrderBean.orderlist.size < 10) {
            (requireView().findViewById<RecyclerView>(R.id.rv_fragment_sale_order_item).adapter as BaseQuickAdapter<*, *>).loadMoreEnd(true)
        }
        // The empty state depends on the whole accumulated list, not on this page alone.
        requireView().findViewById<MultiStateView>(R.id.msv_fragment_sale_order_item).viewState = if (data.isEmpty()) MultiStateView.VIEW_STATE_EMPTY else MultiStateView.VIEW_STATE_CONTENT
    }

    /**
     * Both presenters report errors here, so this closes the upload dialog and also resets the
     * refresh and load-more state; a failed next page takes page back and shows the retry footer.
     */
    override fun onFail(msg: String) {
        // This runs before the view check, so the dialog is closed even when the view has gone.
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
        }
        if (view == null) return
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_fragment_sale_order_item).isRefreshing = false
        val adapter = requireView().findViewById<RecyclerView>(R.id.rv_fragment_sale_order_item).adapter as BaseQuickAdapter<*, *>
        // If page 2 fails, page returns to 1 and the retry footer asks for page 2 again. A failed
        // refresh only turns load-more back on.
        if (adapter.isLoading) { page--; adapter.loadMoreFail() } else adapter.setEnableLoadMore(true)
    }

    override fun onUploadQuarantineReport(quarantineReportUploadBean: QuarantineReportUploadBean) {
        if (activity != null) {
            activity!!.showToast("上传成功")
        }
        // The list is reloaded from the first page so the uploaded order shows its new state, and
        // the dialog is then closed.
        page = 1
        getData()
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
        }
    }
}
