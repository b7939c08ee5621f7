package com.brilaria.sapling.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View
import com.gyf.barlibrary.ImmersionBar
import com.brilaria.sapling.R
import com.brilaria.sapling.adapter.PicPublishAdapter
import com.brilaria.sapling.bean.PcaBean
import com.brilaria.sapling.bean.SizeSelectBean
import com.brilaria.sapling.custom.dialog.AddressSelectDialogFragment
import com.brilaria.sapling.custom.dialog.LoadingDialog
import com.brilaria.sapling.mvp.presenter.PcaPresenter
import com.brilaria.sapling.mvp.presenter.PublishProviderPersenter
import com.brilaria.sapling.mvp.view.PcaView
import com.brilaria.sapling.mvp.view.PublishProviderView
import com.brilaria.sapling.utils.PicUtils
import com.brilaria.sapling.utils.showToast
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_edit_provider.*
import top.zibin.luban.Luban
import java.io.File

/**
 * 发布供应. Started with no extras (MainActivity publish overlay, MyProviderActivity). Same form as
 * EditProviderActivity and the same layout (activity_edit_provider), but it starts empty and posts
 * add_supply through PublishProviderPersenter with the photos and the optional video as files.
 */
class PublishProviderActivity : BaseActivity(), PublishProviderView, PcaView {

    private var loadingDialog: LoadingDialog? = null
    // Stays null until SizeSelectActivity returns, so the size fields are posted as null.
    private var sizeSelectBean: SizeSelectBean? = null
    // Local paths of the selected photos. The adapter is given this list itself, so changing it
    // and calling notifyDataSetChanged redraws the grid.
    private var arrayList = ArrayList<String>()
    // Local path of the recorded video, empty when none was recorded.
    private var videoUrl = ""
    private var publishProviderPersenter = PublishProviderPersenter(this)

    private var pcaPresenter = PcaPresenter(this)
    private var pcaBeen = ArrayList<PcaBean>()

    // Region ids, set only by the address dialog; a region is required before posting.
    private var pid = ""
    private var cid = ""
    private var aid = ""

    override fun getLayoutId(): Int = R.layout.activity_edit_provider

    override fun initView() {
        tv_title.text = "发布供应"
        arrayList.clear()
        rv_edit_provider_pic.layoutManager = GridLayoutManager(this, 2)
        rv_edit_provider_pic.adapter =
            PicPublishAdapter(
                this,
                arrayList,
                5
            )
    }

    override fun initData() {}

    override fun setListener() {
        iv_back.setOnClickListener { finish() }
        ll_edit_provider_size.setOnClickListener {
            val intent = Intent(this, SizeSelectActivity::class.java)
            intent.putExtra("data", sizeSelectBean)
            // Request codes 100 (photos), 101 (video) and 103 (size) must match the branches in
            // onActivityResult.
            startActivityForResult(intent, 103)
        }
        tv_edit_provider_pca.setOnClickListener {
            // The region list is fetched on the first tap only; onGetPca caches it and opens the
            // dialog, and later taps reuse the cache.
            if (pcaBeen.isEmpty()) {
                pcaPresenter.getPca()
            } else {
                showSelectPcaDialog()
            }
        }
        (rv_edit_provider_pic.adapter as PicPublishAdapter).setPicClickListener(object :
            PicPublishAdapter.PicClickListener {
            override fun onEmptyBtnClick(maxSize: Int) {
                // The current selection is handed to the picker so it comes back pre-selected;
                // the picker returns the full selection, which replaces the list.
                PicUtils.openAblumToSelectPic(this@PublishProviderActivity, ArrayList(arrayList), 100, maxSize)
            }

            override fun onItemClick(position: Int) {}

            override fun onItemDel(position: Int) {
                if (position in arrayList.indices) {
                    arrayList.removeAt(position)
                    rv_edit_provider_pic.adapter?.notifyDataSetChanged()
                }
            }
        })
        iv_edit_provider_video.setOnClickListener {
            val intent = Intent(this, VideoRecoderActivity::class.java)
            startActivityForResult(intent, 101)
        }
        vv_edit_provider_video.setOnPreparedListener { it.isLooping = true }
        tv_edit_provider_post.setOnClickListener {
            if (validateData()) {
                publish()
            }
        }
    }

    /**
     * Compresses every photo with Luban off the main thread and posts them under "img0", "img1", …
     * in grid order, plus the recorded video (uncompressed) under "video" when there is one. The
     * loading dialog is dismissed in onPublishProvider / onFail, or here if compression fails.
     */
    private fun publish() {
        // The form is read now, on the main thread, so edits made while compressing are not sent.
        val name = et_edit_provider_name.text.toString().trim()
        val price = et_edit_provider_price.text.toString().trim()
        val note = et_edit_provider_note.text.toString().trim()
        val num = et_edit_provider_num.text.toString().trim()
        val unit = et_edit_provider_unit.text.toString().trim()
        val address = et_edit_provider_address.text.toString().trim()
        val pics = ArrayList(arrayList)
        val video = videoUrl
        val size = sizeSelectBean

        loadingDialog = LoadingDialog(this)
        loadingDialog?.show()
        Flowable.just(pics)
            .map {
                val files = LinkedHashMap<String, File>()
                it.forEachIndexed { index, path ->
                    files["img$index"] = Luban.with(this@PublishProviderActivity).load(path).get(path)
                }
                if (!TextUtils.isEmpty(video)) {
                    files["video"] = File(video)
                }
                files
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ files ->
                publishProviderPersenter.publishProvider(
                    name,
                    price,
                    note,
                    num,
                    pid,
                    cid,
                    aid,
                    address,
                    unit,
                    size?.height,
                    size?.crown,
                    size?.grow,
                    size?.growSize,
                    size?.shape,
                    size?.quality,
                    size?.otherQuality,
                    size?.breast,
                    size?.diameter,
                    size?.miter,
                    size?.canopy,
                    size?.branch,
                    files
                )
            }, {
                loadingDialog?.dismiss()
                showToast(this, "图片处理失败，请重新选择照片")
            })
    }

    private fun validateData(): Boolean {
        if (TextUtils.isEmpty(et_edit_provider_name.text.toString().trim())) {
            showToast(this, "请输入名称")
            return false
        }
        if (TextUtils.isEmpty(et_edit_provider_price.text.toString().trim())) {
            showToast(this, "请输入价格")
            return false
        }
        if (TextUtils.isEmpty(et_edit_provider_num.text.toString().trim())) {
            showToast(this, "请输入数量")
            return false
        }
        if (TextUtils.isEmpty(et_edit_provider_unit.text.toString().trim())) {
            showToast(this, "请输入单位")
            return false
        }
        if (TextUtils.isEmpty(pid) || TextUtils.isEmpty(cid) || TextUtils.isEmpty(aid)) {
            showToast(this, "请选择省市区")
            return false
        }
        if (arrayList.size <= 0) {
            showToast(this, "请上传现场照片")
            return false
        }
        return true
    }

    private fun showSelectPcaDialog() {
        val addressDialog = AddressSelectDialogFragment()
        val bundle = Bundle()
        bundle.putSerializable("pcaBeen", pcaBeen)
        addressDialog.arguments = bundle
        addressDialog.show(supportFragmentManager, "selectAddress")
        // The three positions index the cached pcaBeen tree in turn: province, then its city, then
        // that city's area.
        addressDialog.setOnAddressSelectListener { provincePosition: Int, cityPosition: Int, areaPosition: Int ->
            pid = pcaBeen[provincePosition].pid
            cid = pcaBeen[provincePosition].city[cityPosition].cid
            aid = pcaBeen[provincePosition].city[cityPosition].area[areaPosition].aid
            tv_edit_provider_pca.text = StringBuilder().apply {
                append(pcaBeen[provincePosition].pname)
                append(pcaBeen[provincePosition].city[cityPosition].cname)
                append(pcaBeen[provincePosition].city[cityPosition].area[areaPosition].aname)
            }
        }
    }

    override fun setStateBar() {
        ImmersionBar.with(this).statusBarColor(R.color.white).fitsSystemWindows(true)
            .keyboardEnable(true)
            .setOnKeyboardListener { isPoped, keyboardHeight ->
                // The post button is hidden while the soft keyboard is open and shown again when
                // it closes.
                if (isPoped) {
                    tv_edit_provider_post.visibility = View.GONE
                } else {
                    tv_edit_provider_post.visibility = View.VISIBLE
                }
            }
            .statusBarDarkFont(true, 1.0f)
            .init()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && null != data) {
            val selectList = data.getStringArrayListExtra("select_result") ?: return
            arrayList.clear()
            arrayList.addAll(selectList)
            rv_edit_provider_pic.adapter?.notifyDataSetChanged()
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK && null != data) {
            // The recorder may report a null path; the previous video (if any) is kept then.
            val url = data.getStringExtra("videoUrl")
            if (TextUtils.isEmpty(url)) return
            videoUrl = url!!
            vv_edit_provider_video.setVideoPath(videoUrl)
            vv_edit_provider_video.start()
            vv_edit_provider_video.visibility = View.VISIBLE
            iv_edit_provider_video.visibility = View.GONE
        } else if (requestCode == 103 && resultCode == Activity.RESULT_OK && null != data) {
            sizeSelectBean = data.getSerializableExtra("data") as SizeSelectBean?
            if (sizeSelectBean?.isFill == true) {
                tv_edit_provider_size.text = "已录入"
            } else {
                tv_edit_provider_size.text = ""
            }
        }
    }

    override fun onPublishProvider(info: String) {
        loadingDialog?.dismiss()
        showToast(this, info)
        finish()
    }

    override fun onGetPca(pcaBeen: List<PcaBean>) {
        this.pcaBeen.addAll(pcaBeen)
        showSelectPcaDialog()
    }

    override fun onFail(msg: String) {
        loadingDialog?.dismiss()
        showToast(this, msg)
    }
}
