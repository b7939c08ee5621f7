/*
 * Shows a paged, pull-to-refresh list of quarantine reports and lets the user attach a photo to
 * one report, taken with the camera or picked from the album. Loading goes through
 * quarantineReportPresenter using the shared page counter, and results come back in
 * getQuarantineReport or onFail. An upload compresses the image with Luban on an io thread and
 * then hands the file to quarantineReportUploadPresenter; a successful upload reloads from page 1.
 * The orderId field carries the chosen report's oid from the item click, through the external
 * picker activity, into onActivityResult, so it is set before any upload starts.
 */
package com.brilaria.sapling.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kennyc.view.MultiStateView
import com.brilaria.sapling.R
import com.brilaria.sapling.adapter.QuarantineReportAdapter
import com.brilaria.sapling.bean.QuarantineReportBean
import com.brilaria.sapling.bean.QuarantineReportUploadBean
import com.brilaria.sapling.custom.dialog.LoadingDialog
import com.brilaria.sapling.mvp.presenter.QuarantineReportPresenter
import com.brilaria.sapling.mvp.presenter.QuarantineReportUploadPresenter
import com.brilaria.sapling.mvp.view.QuarantineReportUploadView
import com.brilaria.sapling.mvp.view.QuarantineReportView
import com.brilaria.sapling.utils.DialogManager
import com.brilaria.sapling.utils.PicUtils
import com.brilaria.sapling.utils.showToast
import com.brilaria.sapling.utils.photocrop.CropImageUtils

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_quarantine_report.*

import top.zibin.luban.Luban

/**
 * Description 检疫报告页面
 */
class QuarantineReportActivity : BaseActivity(), QuarantineReportView,QuarantineReportUploadView {

    /**
     * Created anew for each upload, and only the latest instance is kept for dismissal.
     */
    private var loadingDialog: LoadingDialog? = null

    private val quarantineReportPresenter = QuarantineReportPresenter(this)
    /**
     * A 1-based page index: refresh and a successful upload reset it to 1, load-more increments
     * it, and onFail rolls back a failed load-more.
     */
    private var page = 1
    /**
     * Handed to the adapter by reference, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    var data = ArrayList<QuarantineReportBean.ReportListBean>()
    private var quarantineReportUploadPresenter = QuarantineReportUploadPresenter(this)

    /**
     * Set from the clicked row before a picker opens, and read in onActivityResult when the picked
     * image is uploaded.
     */
    var orderId="";
    override fun getLayoutId(): Int {
        return R.layout.activity_quarantine_report
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        tv_title.text = "检疫报告"
        rv_quarantine_report.layoutManager = LinearLayoutManager(this)
        rv_quarantine_report.adapter = QuarantineReportAdapter(data)
    }

    override fun setListener() {
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        srl_quarantine_report.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Load-more is turned off during a refresh so a footer load cannot run at the same
                // time; getQuarantineReport or onFail turns it back on.
                page = 1
                (rv_quarantine_report.adapter as BaseQuickAdapter<*, *>).setEnableLoadMore(false)
                getData()
            }
        })

        (rv_quarantine_report.adapter as BaseQuickAdapter<*, *>).setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // Incremented before the request is made, and onFail decrements it again if this
                // load fails.
                page += 1
                getData()
            }
        })

        (rv_quarantine_report.adapter as BaseQuickAdapter<*, *>).setOnItemChildClickListener (object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // The click position is used directly as an index into data, the list the adapter
                // shows.
                val reportListBean = data[position]

                orderId = reportListBean.oid.toString()

                DialogManager.showSelectDialog(this@QuarantineReportActivity, arrayOf("拍照", "从相册选择"), "请选择上传方式", object : DialogManager.OnDialogItemSelectListener {
                    override fun onItemSelect(position: Int) {
                        // 0 and 1 follow the order of the option array: camera, then album.
                        if (position == 0) {
                            CropImageUtils.getInstance().takePhoto(this@QuarantineReportActivity)
                        } else if (position == 1) {
                            //照片选择上传
                            PicUtils.openAlbumToSelectSinglePicNoCrop(this@QuarantineReportActivity, 10000)
                        }
                    }
                })
            }
        })

    }

    override fun initData() {
        getData()
    }

    private fun getData() {
        quarantineReportPresenter.getQuarantineReport(page)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 10000 must match the request code passed to openAlbumToSelectSinglePicNoCrop. Only the
        // first selected path is uploaded.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            val pics = data?.getStringArrayListExtra("select_result")
            val imagePath = pics?.get(0)!!
            uploadReport(orderId,imagePath)
        }
        // Every result is passed on regardless of request code, and each callback uploads its
        // returned path against orderId.
        CropImageUtils.getInstance().onActivityResult(this, requestCode, resultCode, data, object : CropImageUtils.OnResultListener {
            override fun takePhotoFinish(path: String) {
                uploadReport(orderId,path)

            }

            override fun selectPictureFinish(path: String?) {
                uploadReport(orderId,path!!)

            }

            override fun cropPictureFinish(path: String?) {
                uploadReport(orderId,path!!)
            }
        })
    }


    private fun uploadReport(oid:String,img:String){



        // This stays visible through compression and upload. onUploadQuarantineReport or onFail
        // dismisses it, or the error handler below when compression fails.
        loadingDialog = LoadingDialog(this);
        loadingDialog?.show()

        // 压缩图片后再上传
        Flowable.just(img)
                .observeOn(Schedulers.io())
                .map(object: Function<String,File?> {
                    override fun apply(path: String): File? {
                        // Runs on the io scheduler because the Luban compression blocks; get(path)
                        // returns the compressed file for that source path.
                        return Luban.with(this@QuarantineReportActivity).load(path).get(path)
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<File?> {
                    override fun accept(file: File?) {
                        quarantineReportUploadPresenter.uploadQuarantineReport(oid, file!!)
                    }
                }, Consumer<Throwable> {
                    loadingDialog?.dismiss()
                    showToast("图片处理失败，请重新选择照片")
                })
    }

    /**
     * Stops the refresh spinner and turns load-more back on. Page 1 replaces the list. On later
     * pages, an empty result marks the end of loading and a non-empty one completes the footer.
     */
    override fun getQuarantineReport(quarantineReportBean: QuarantineReportBean) {
        srl_quarantine_report.isRefreshing = false
        (rv_quarantine_report.adapter as BaseQuickAdapter<*, *>).setEnableLoadMore(true)
        if (page == 1) {
            data.clear()
        }else{
            if (quarantineReportBean.reportList.isEmpty()){
                (rv_quarantine_report.adapter as BaseQuickAdapter<*, *>).loadMoreEnd()
            }else{
                (rv_quarantine_report.adapter as BaseQuickAdapter<*, *>).loadMoreComplete();
            }
        }
        data.addAll(quarantineReportBean.reportList)
        rv_quarantine_report.adapter?.notifyDataSetChanged()

        // For example, a first page of 7 items (fewer than 10) means there is no further page, so
        // load-more ends at once; passing true hides the end footer.
        if (page == 1 && quarantineReportBean.reportList.size < 10) {
            (rv_quarantine_report.adapter as BaseQuickAdapter<*, *>).loadMoreEnd(true)
        }
        // The empty view appears only when no rows remain after the merge, so an empty later page
        // keeps the existing content.
        msv_quarantine_report.viewState = if (data.isEmpty()) MultiStateView.VIEW_STATE_EMPTY else MultiStateView.VIEW_STATE_CONTENT
    }

    override fun onUploadQuarantineReport(quarantineReportUploadBean: QuarantineReportUploadBean) {
        loadingDialog?.dismiss()
        // Reloaded from page 1, so the pages already shown are replaced rather than appended again.
        page = 1
        getData()
        this.showToast("上传成功")
    }

    override fun onFail(msg: String) {
        this.showToast(msg)
        loadingDialog?.dismiss()

        // The failed request might be a load, refresh or upload, so every in-progress indicator is
        // reset. A failed load-more page is asked for again (the footer offers a retry).
        srl_quarantine_report.isRefreshing = false
        val adapter = rv_quarantine_report.adapter as BaseQuickAdapter<*, *>
        // For example, if load-more for page 3 fails, page drops back to 2, so the retry
        // increments it to 3 again.
        if (adapter.isLoading) { page--; adapter.loadMoreFail() } else adapter.setEnableLoadMore(true)
    }
}
