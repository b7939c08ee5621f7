package com.brilaria.sapling.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.PcaBean
import com.brilaria.sapling.bean.SizeSelectBean
import com.brilaria.sapling.custom.dialog.AddressSelectDialogFragment
import com.brilaria.sapling.custom.dialog.LoadingDialog
import com.brilaria.sapling.mvp.presenter.PcaPresenter
import com.brilaria.sapling.mvp.presenter.PublishBuyPresenter
import com.brilaria.sapling.mvp.view.PcaView
import com.brilaria.sapling.mvp.view.PublishBuyView
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.activity_publish_buy.*

/**
 * 发布求购. Started with no extras (MainActivity publish overlay, BuyManagerActivity). Same form and
 * layout as BuyEditActivity, but it starts empty and posts buy_add through PublishBuyPresenter.
 */
class PublishBuyActivity : BaseActivity(), PcaView, PublishBuyView {
    // Stays null until SizeSelectActivity returns, so the size fields are posted as null.
    private var sizeSelectBean: SizeSelectBean? = null
    private var publishBuyPresenter = PublishBuyPresenter(this)
    private var pcaPresenter = PcaPresenter(this)
    private var pcaBeen = ArrayList<PcaBean>()
    private var loadingDialog: LoadingDialog? = null

    // Region ids stay empty unless the address dialog is used; the region is not required.
    private var pid = ""
    private var cid = ""
    private var aid = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_publish_buy
    }

    override fun initView() {
        tv_title.text = "发布求购"
    }

    override fun setListener() {
        iv_back.setOnClickListener {
            finish()
        }
        tv_publish_buy_pca.setOnClickListener {
            // The region list is fetched only while it is empty. onGetPca then fills it and opens
            // the dialog, and later taps open the dialog directly.
            if (pcaBeen.isEmpty()) {
                pcaPresenter.getPca()
            } else {
                showSelectPcaDialog()
            }
        }
        ll_publish_buy_size.setOnClickListener {
            val intent = Intent(this@PublishBuyActivity, SizeSelectActivity::class.java)
            intent.putExtra("data", sizeSelectBean)
            startActivityForResult(intent, 100)
        }
        tv_publish_buy_post.setOnClickListener {
            if (validateData()) {
                val name = et_publish_buy_name.text.toString().trim()
                val price = et_publish_buy_price.text.toString().trim()
                val num = et_publish_buy_num.text.toString().trim()
                val note = et_publish_buy_note.text.toString().trim()
                val address = et_publish_buy_address.text.toString().trim()
                val wrap = et_publish_buy_wrap.text.toString().trim()
                val unit = et_publish_buy_unit.text.toString().trim()
                // The dialog blocks a second tap (which would publish twice); it is dismissed in
                // onPublishBuy or onFail.
                loadingDialog = LoadingDialog(this)
                loadingDialog?.show()
                // Unlike BuyEditPresenter.editBuy there is no buyId and no miter: buy_add does
                // not send attr.
                publishBuyPresenter.publishBuy(
                    name,
                    price,
                    num,
                    note,
                    pid,
                    cid,
                    aid,
                    address,
                    wrap,
                    unit,
                    sizeSelectBean?.height,
                    sizeSelectBean?.crown,
                    sizeSelectBean?.grow,
                    sizeSelectBean?.growSize,
                    sizeSelectBean?.shape,
                    sizeSelectBean?.quality,
                    sizeSelectBean?.otherQuality,
                    sizeSelectBean?.breast,
                    sizeSelectBean?.diameter,
                    sizeSelectBean?.canopy,
                    sizeSelectBean?.branch
                )
            }
        }
    }

    private fun showSelectPcaDialog() {
        val dialog = AddressSelectDialogFragment()
        val bundle = Bundle()
        bundle.putSerializable("pcaBeen", pcaBeen)
        dialog.arguments = bundle
        dialog.show(supportFragmentManager, "selectAddress")
        // The three indices select the province, then a city inside it, then an area inside that
        // city, all from pcaBeen.
        dialog.setOnAddressSelectListener { i, i2, i3 ->
            pid = pcaBeen[i].pid
            cid = pcaBeen[i].city[i2].cid
            aid = pcaBeen[i].city[i2].area[i3].aid
            tv_publish_buy_pca.text = pcaBeen[i].pname + pcaBeen[i].city[i2].cname + pcaBeen[i].city[i2].area[i3].aname
        }
    }

    // Same checks as BuyEditActivity: only name, quantity and price are required, each non-blank
    // after trimming.
    private fun validateData(): Boolean {
        val name = et_publish_buy_name.text.toString()
        if (TextUtils.isEmpty(name.trim())) {
            showToast("请输入名称")
            return false
        }
        val num = et_publish_buy_num.text.toString()
        if (TextUtils.isEmpty(num.trim())) {
            showToast("请输入需要的数量")
            return false
        }
        val price = et_publish_buy_price.text.toString()
        if (TextUtils.isEmpty(price.trim())) {
            showToast("请输入价格")
            return false
        }
        return true
    }

    override fun initData() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 100 matches the request code used when starting SizeSelectActivity. A cancelled or
        // empty result keeps the current size data.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && null != data) {
            sizeSelectBean = data.getSerializableExtra("data") as SizeSelectBean?
            if (sizeSelectBean?.isFill == true) {
                tv_publish_buy_size.text = "已录入"
            } else {
                tv_publish_buy_size.text = ""
            }
        }
    }

    // Success shows the server message and closes the screen. onFail only shows the message, so
    // the user can retry.
    override fun onPublishBuy(info: String) {
        loadingDialog?.dismiss()
        showToast(info)
        finish()
    }

    override fun onGetPca(pcaBeen: List<PcaBean>) {
        // getPca is only called while the list is empty, so this never duplicates entries.
        this.pcaBeen.addAll(pcaBeen)
        showSelectPcaDialog()
    }

    override fun onFail(msg: String) {
        loadingDialog?.dismiss()
        showToast(msg)
    }
}
