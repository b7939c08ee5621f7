/*
 * Shows the user's saved addresses in a pull-to-refresh list and lets them add or delete one, or
 * pick one to hand back to the caller when opened with the isSelect extra. Every load goes through
 * MyAddressPresenter and comes back in onGetMyAddress, which refills the data list in place and
 * refreshes the adapter. The list reloads on each onResume, on pull-to-refresh and after each
 * successful delete. Deletes go through AddressDelPresenter, whose reply arrives in onDelAddress,
 * and failures from either presenter end up in onFail as a toast.
 */
package com.brilaria.sapling.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.brilaria.sapling.R
import com.brilaria.sapling.adapter.MyAddressAdapter
import com.brilaria.sapling.bean.MyAddressBean
import com.brilaria.sapling.mvp.presenter.AddressDelPresenter
import com.brilaria.sapling.mvp.presenter.MyAddressPresenter
import com.brilaria.sapling.mvp.view.AddressDelView
import com.brilaria.sapling.mvp.view.MyAddressView
import com.brilaria.sapling.utils.DialogManager
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.activity_my_address.*

/**
 * 介绍：我的地址页面
 */
class MyAddressActivity : BaseActivity(), MyAddressView,AddressDelView {


    // Stays false unless the starting Intent carries isSelect, and only when true does tapping an
    // item return that address as the result.
    private var isSelect = false
    private val myAddressPresenter = MyAddressPresenter(this)
    private var addressDelPresenter = AddressDelPresenter(this)
    // Handed to the adapter in initView and afterwards only cleared and refilled before each
    // notifyDataSetChanged, so positions from the adapter index straight into it.
    private var data = ArrayList<MyAddressBean.AdressListBean>()

    override fun getLayoutId() = R.layout.activity_my_address

    override fun onCreate(savedInstanceState: Bundle?) {

        if (intent.hasExtra("isSelect")) {
            isSelect = intent.getBooleanExtra("isSelect", false)
        }

        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        tv_title.text = "我的地址"

        rv_my_address.layoutManager = LinearLayoutManager(this)
        rv_my_address.adapter = MyAddressAdapter(data)
    }

    override fun setListener() {

        iv_back.setOnClickListener {
            finish()
        }

        srl_my_address.setOnRefreshListener {
            getData()
        }

        tv_my_address_add.setOnClickListener {
            startActivity(Intent(this, AddressAddActivity::class.java))
        }

        (rv_my_address.adapter as MyAddressAdapter)
            .setOnItemChildClickListener{adapter,view,position ->

                if (view.id == R.id.cb_item_address) {

                    // The checkbox sends the address id with 1 right away, without the
                    // confirmation dialog that the delete button's call with 0 goes through.
                    addressDelPresenter.delAddress(data[position].adressId,1)

                } else if (view.id == R.id.tv_item_address_del) {

                    showDelAddressDialog(data[position].adressId)
                }
            }

        (rv_my_address.adapter as BaseQuickAdapter<*,*>)
            .setOnItemClickListener{adapter,view,position ->

                if (isSelect) {

                    val intent = Intent()
                    intent.putExtra("addressBean",data[position])
                    setResult(Activity.RESULT_OK,intent)
                    finish()
                }
            }

    }

    /**
     * 删除地址确认弹出框
     * @param addressId 地址id
     */
    private fun showDelAddressDialog(addressId: String) {
      DialogManager.showTipsDialog(this,"确定要删除此地址吗?",object :DialogManager.OnTipsDialogBtnClickListener {
          override fun onConfirm() {
              addressDelPresenter.delAddress(addressId,0)
          }

          override fun onCancle() {
          }

          override fun onDismiss() {
          }

      })
    }


    override fun onResume() {
        super.onResume()
        // Loading here rather than in the empty initData also refreshes the list on coming back
        // from AddressAddActivity.
        getData()
    }

    override fun initData() {

    }

    /**
     * 获取全部地址
     */
    private fun getData() {
        myAddressPresenter.getMyAddress()
    }


    override fun onGetMyAddress(myAddressBean: MyAddressBean) {

        // Clears the spinner whether this load came from a pull or from onResume.
        srl_my_address.isRefreshing = false
        data.clear()
        data.addAll(myAddressBean.adressList)
        rv_my_address.adapter?.notifyDataSetChanged()

    }

    override fun onDelAddress(info: String) {
        showToast(info)
        getData()
    }

    override fun onFail(msg: String) {
        showToast(msg)
    }
}
