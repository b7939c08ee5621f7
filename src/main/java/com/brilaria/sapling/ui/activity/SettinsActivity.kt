/*
 * Builds the settings screen. initView fills in the cache size, the version label and the logout
 * row's visibility once at creation, and setListener links each row to another activity or to a
 * confirmation dialog. Logging out and clearing the cache both run only from the dialog's confirm
 * callback. Logout clears the stored user id in memory and in the "shared_data" preferences, drops
 * the user bean, signs out of IM, posts EventLogoutMsg on the default EventBus, and opens the
 * login screen before finishing this one.
 */
package com.brilaria.sapling.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import com.brilaria.sapling.R
import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.EventLogoutMsg
import com.brilaria.sapling.utils.AppUtils
import com.brilaria.sapling.utils.DataCacheManager
import com.brilaria.sapling.utils.DialogManager
import com.brilaria.sapling.utils.FileUtils
import com.brilaria.sapling.utils.RongIMManager
import com.brilaria.sapling.utils.VersionManager

import org.greenrobot.eventbus.EventBus

class SettinsActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_settins
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun initData() {
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).setText("设置")
        findViewById<TextView>(R.id.tv_settings_cache_clear).setText(
            DataCacheManager.getTotalCacheSize(
                this@SettinsActivity
            )
        )
        findViewById<TextView>(R.id.tv_settings_version).setText(
            "v" + AppUtils.getVersionName(
                this@SettinsActivity
            )
        )
        // The row depends on SaplingApplication.userId at creation time. TextUtils.isEmpty treats
        // both a null and an empty id as logged out.
        if (TextUtils.isEmpty(SaplingApplication.userId)) {//未登录没有退出登录栏
            findViewById<TextView>(R.id.tv_settings_logout).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_settings_logout).visibility = View.VISIBLE
        }
    }

    override fun setListener() {
        findViewById<ImageButton>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<LinearLayout>(R.id.ll_settings_address).setOnClickListener {
            val intent = Intent(this@SettinsActivity, MyAddressActivity::class.java)
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.ll_settings_cache_clear).setOnClickListener {
            showClearCacheDialog()
        }
        findViewById<TextView>(R.id.tv_settings_logout).setOnClickListener {
            showLogoutTipsDialog()
        }
        findViewById<LinearLayout>(R.id.ll_settings_ticket).setOnClickListener {
            val intent = Intent(this@SettinsActivity, TicketManagerActivity::class.java)
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.ll_settings_about_us).setOnClickListener {
            val intent = Intent(this@SettinsActivity, WebFromActivity::class.java)
            intent.putExtra("type", 2)
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.ll_settings_version).setOnClickListener {
            checkVersionUpdate()
        }
    }

    private fun checkVersionUpdate() {
        VersionManager.checkVersion(this)
    }

    private fun showLogoutTipsDialog() {
        DialogManager.showTipsDialog(this@SettinsActivity,
            "确定要退出登录吗?", object : DialogManager.OnTipsDialogBtnClickListener {
            override fun onConfirm() {
                // The in-memory id is cleared first, so anything that checks userId afterwards
                // sees the user as logged out.
                SaplingApplication.userId = ""
                val sharedPref = AppUtils.getApplicationContext().getSharedPreferences(
                    "shared_data",
                    Context.MODE_PRIVATE
                )
                // An empty string is stored under "cureent_uid" twice, once with commit, which
                // writes synchronously, and once with apply.
                sharedPref.edit().putString("cureent_uid", "").commit()
                sharedPref.edit().putString("cureent_uid", "").apply()
                SaplingApplication.userBean = null
                RongIMManager.logout()//退出IM
                // The event is posted on the default bus so subscribers elsewhere in the app can
                // react to the logout.
                EventBus.getDefault().post(EventLogoutMsg())
                //退出登录回到登录页
                val intent = Intent(this@SettinsActivity, LoginActivity::class.java)
                startActivity(intent)
                // Finishing removes settings from the back stack, so Back from the login screen
                // does not return to it.
                finish()
            }

            override fun onCancle() {
            }

            override fun onDismiss() {
            }
        })
    }

    /**
     * Unlike the logout dialog, this one passes explicit cancel and confirm button labels.
     */
    private fun showClearCacheDialog() {
        DialogManager.showTipsDialog(this@SettinsActivity,
            "确定清除缓存吗?",
            "取消",
            "确定",
            object : DialogManager.OnTipsDialogBtnClickListener {
                override fun onConfirm() {
                    // Clears data for the directory formed by joining the file root path and the
                    // project name.
                    DataCacheManager.cleanApplicationData(
                        this@SettinsActivity,
                        FileUtils.getFileRootPath() + AppUtils.getProjectName(this@SettinsActivity)
                    )
                    // The label is set to a fixed "0.00M" rather than measured again with
                    // getTotalCacheSize.
                    findViewById<TextView>(R.id.tv_settings_cache_clear).setText("0.00M")
                }

                override fun onCancle() {

                }

                override fun onDismiss() {
                }

            })
    }
}
