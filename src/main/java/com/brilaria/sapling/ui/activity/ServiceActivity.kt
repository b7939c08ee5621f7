package com.brilaria.sapling.ui.activity

import com.brilaria.sapling.R
import com.brilaria.sapling.ui.fragment.ServiceFragment

/**
 * 客服: hosts ServiceFragment, whose title bar's back button closes this screen.
 */
class ServiceActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_service
    }

    override fun initView() {
        supportFragmentManager.beginTransaction().add(R.id.fl_service, ServiceFragment()).commitNow()
    }

    override fun setListener() {
    }

    override fun initData() {
    }
}
