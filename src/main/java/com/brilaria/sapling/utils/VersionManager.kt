package com.brilaria.sapling.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.brilaria.sapling.bean.VersionCodeBean
import com.brilaria.sapling.mvp.presenter.VersionCodePresenter
import com.brilaria.sapling.mvp.view.VersionCodeView

object VersionManager {

    /**
     * Asks the server for the newest version (getnew_version) and compares its VerNum with this
     * app's versionName. A newer one shows a dialog with the release notes whose confirm button
     * opens the download address (VURL) in the browser; otherwise a toast says the app is up to
     * date. A failed request shows its message.
     */
    fun checkVersion(activity: Activity) {
        VersionCodePresenter(object : VersionCodeView {
            override fun onGetVersion(versionCodeBean: VersionCodeBean) {
                if (activity.isFinishing) return
                val current = AppUtils.getVersionName(activity)
                if (compareVersion(versionCodeBean.verNum, current) > 0) {
                    showUpdateDialog(activity, versionCodeBean)
                } else {
                    activity.showToast("当前已是最新版本")
                }
            }

            override fun onFail(msg: String) {
                if (activity.isFinishing) return
                activity.showToast(msg)
            }
        }).getVersionCode()
    }

    private fun showUpdateDialog(activity: Activity, bean: VersionCodeBean) {
        val content = if (TextUtils.isEmpty(bean.content)) "" else "\n" + bean.content
        DialogManager.showTipsDialog(activity, "发现新版本 v${bean.verNum}$content", "以后再说", "立即更新",
            object : DialogManager.OnTipsDialogBtnClickListener {
                override fun onConfirm() {
                    val url = bean.vurl
                    if (TextUtils.isEmpty(url)) return
                    try {
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: ActivityNotFoundException) {
                        activity.showToast("未找到可以打开下载地址的浏览器")
                    }
                }

                override fun onCancle() {
                }

                override fun onDismiss() {
                }
            })
    }

    /**
     * Compares dotted version names part by part as numbers, so "1.10" is newer than "1.9";
     * missing parts count as 0 and non-digits in a part are ignored. A null or blank server
     * version is never newer.
     */
    fun compareVersion(server: String?, current: String?): Int {
        if (server.isNullOrBlank()) return -1
        val a = server.trim().split(".")
        val b = (current ?: "").trim().split(".")
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrNull(i)?.filter { it.isDigit() }?.toLongOrNull() ?: 0
            val y = b.getOrNull(i)?.filter { it.isDigit() }?.toLongOrNull() ?: 0
            if (x != y) return x.compareTo(y)
        }
        return 0
    }
}
