/*
 * Publishes a new supply listing on top of the inherited edit form. The title and region label are
 * reset for an empty form. The post button is then rebound: it runs the inherited checks, then
 * checks quantity, unit and region, and hands the form fields and size picks to publishProvider
 * once upload yields the files. Success dismisses the inherited loading dialog, shows the server
 * message and closes the screen.
 */
package com.brilaria.sapling.ui.activity

import android.text.TextUtils
import com.brilaria.sapling.mvp.presenter.PublishProviderPersenter
import com.brilaria.sapling.mvp.view.PublishProviderView
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.activity_edit_provider.*

/**
 * 发布供应. Started with no extras (MainActivity publish overlay, MyProviderActivity). EditProviderActivity's form,
 * started empty; it also asks for the quantity, unit and region, and posts add_supply through
 * PublishProviderPersenter with the photos and the optional video as files.
 */
class PublishProviderActivity : EditProviderActivity(), PublishProviderView {
    private var publishProviderPersenter = PublishProviderPersenter(this)

    override fun initView() {
        super.initView()
        tv_title.text = "发布供应"
        // No goods, so no region yet.
        tv_edit_provider_pca.text = ""
    }

    override fun setListener() {
        super.setListener()
        // A view holds one click listener, so setting it after super.setListener replaces any post
        // handler the parent attached.
        tv_edit_provider_post.setOnClickListener {
            // && short-circuits, so validatePublish runs only when validateData passes.
            if (validateData() && validatePublish()) {
                // sizeSelectBean is read once before upload starts, so every size field sent comes
                // from the same selection even if the field changes before the callback runs.
                val size = sizeSelectBean
                upload { files ->
                    publishProviderPersenter.publishProvider(
                        et_edit_provider_name.text.toString().trim(),
                        et_edit_provider_price.text.toString().trim(),
                        et_edit_provider_note.text.toString().trim(),
                        et_edit_provider_num.text.toString().trim(),
                        pid,
                        cid,
                        aid,
                        et_edit_provider_address.text.toString().trim(),
                        et_edit_provider_unit.text.toString().trim(),
                        size?.height, size?.crown, size?.grow, size?.growSize, size?.shape, size?.quality,
                        size?.otherQuality, size?.breast, size?.diameter, size?.miter, size?.canopy, size?.branch,
                        files
                    )
                }
            }
        }
    }

    private fun validatePublish(): Boolean {
        // The first failing check in this order wins. With quantity filled and unit blank, the
        // toast is 请输入单位. Only when all three pass does the else branch return true straight out
        // of the function.
        val missing = when {
            TextUtils.isEmpty(et_edit_provider_num.text.toString().trim()) -> "请输入数量"
            TextUtils.isEmpty(et_edit_provider_unit.text.toString().trim()) -> "请输入单位"
            TextUtils.isEmpty(pid) || TextUtils.isEmpty(cid) || TextUtils.isEmpty(aid) -> "请选择省市区"
            else -> return true
        }
        showToast(this, missing)
        return false
    }

    // The inherited dialog is dismissed before finish, so it is not left attached to a closing
    // window.
    override fun onPublishProvider(info: String) {
        loadingDialog?.dismiss()
        showToast(this, info)
        finish()
    }
}
