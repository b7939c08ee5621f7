package com.brilaria.sapling.ui.activity

import com.brilaria.sapling.custom.dialog.LoadingDialog
import com.brilaria.sapling.mvp.presenter.PublishBuyPresenter
import com.brilaria.sapling.mvp.view.PublishBuyView
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.activity_publish_buy.*

/**
 * 发布求购. Started with no extras (MainActivity publish overlay, BuyManagerActivity). BuyEditActivity's form,
 * started empty, posting buy_add through PublishBuyPresenter.
 */
class PublishBuyActivity : BuyEditActivity(), PublishBuyView {
    private var publishBuyPresenter = PublishBuyPresenter(this)
    private var loadingDialog: LoadingDialog? = null

    override fun initView() {
        tv_title.text = "发布求购"
    }

    // Nothing to prefill.
    override fun initData() {
    }

    override fun setListener() {
        super.setListener()
        tv_publish_buy_post.setOnClickListener {
            if (validateData()) {
                // The dialog blocks a second tap (which would publish twice); it is dismissed in
                // onPublishBuy or onFail.
                loadingDialog = LoadingDialog(this)
                loadingDialog?.show()
                // Unlike BuyEditPresenter.editBuy there is no buyId and no miter: buy_add does
                // not send attr.
                publishBuyPresenter.publishBuy(
                    et_publish_buy_name.text.toString().trim(),
                    et_publish_buy_price.text.toString().trim(),
                    et_publish_buy_num.text.toString().trim(),
                    et_publish_buy_note.text.toString().trim(),
                    pid,
                    cid,
                    aid,
                    et_publish_buy_address.text.toString().trim(),
                    et_publish_buy_wrap.text.toString().trim(),
                    et_publish_buy_unit.text.toString().trim(),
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

    // Success shows the server message and closes the screen. onFail only shows the message, so
    // the user can retry.
    override fun onPublishBuy(info: String) {
        loadingDialog?.dismiss()
        showToast(info)
        finish()
    }

    override fun onFail(msg: String) {
        loadingDialog?.dismiss()
        super.onFail(msg)
    }
}
