/*
 * Shows the shopping cart as a list of seller groups, each holding item rows. The user selects
 * sellers, items or everything, then either checks out or deletes in bulk. A presenter fetches the
 * cart into `data`, which the adapter renders. Each click changes the `isSelected` flags in
 * `data`, then recomputes the bottom bar and `selectedNum`, the count that the pay and delete
 * buttons check first. A successful delete triggers a reload, which clears every selection and
 * resets the totals.
 */
package com.brilaria.sapling.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.kennyc.view.MultiStateView
import com.brilaria.sapling.R
import com.brilaria.sapling.adapter.ShoppingCarAdapter
import com.brilaria.sapling.bean.ShoppingCarBean
import com.brilaria.sapling.mvp.presenter.ShoppingCarDelPresenter
import com.brilaria.sapling.mvp.presenter.ShoppingCarPresenter
import com.brilaria.sapling.mvp.view.ShoppingCarDelView
import com.brilaria.sapling.mvp.view.ShoppingCarView
import com.brilaria.sapling.utils.StringUtils
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.activity_shopping_car.*

/**
 * 购物车Activity
 */
class ShoppingCarActivity : BaseActivity(), ShoppingCarView, ShoppingCarDelView {
    // 是否处于编辑模式
    private var isEdit = false
    // 选中数量
    private var selectedNum = 0
    // 获取购物车时传给接口的参数
    private var isSelected = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    // Supplies the layout that provides every synthetic view reference used below.
    override fun getLayoutId(): Int {
        return R.layout.activity_shopping_car
    }

    override fun initView() {
        tv_title.text = "购物车"
        tv_right.visibility = View.VISIBLE
        tv_right.text = "编辑"

        rv_shopping_car.layoutManager = LinearLayoutManager(this@ShoppingCarActivity)
        // The adapter keeps this same `data` list instance, so later in-place changes only need a
        // notify call to show up.
        rv_shopping_car.adapter = ShoppingCarAdapter(data)
    }

    override fun setListener() {
        iv_back.setOnClickListener { finish() }

        tv_right.setOnClickListener {
            // Edit mode swaps the bottom bar between the total-and-pay controls and the delete
            // button; selections survive the switch.
            isEdit = !isEdit
            if (isEdit) {
                tv_right.text = "取消"
                ll_include_shopping_car_money.visibility = View.GONE
                tv_include_shopping_car_del.visibility = View.VISIBLE
                tv_include_shopping_car_to_pay.visibility = View.GONE
            } else {
                tv_right.text = "编辑"
                ll_include_shopping_car_money.visibility = View.VISIBLE
                tv_include_shopping_car_del.visibility = View.GONE
                tv_include_shopping_car_to_pay.visibility = View.VISIBLE
            }
        }

        // 去结算按钮点击
        tv_include_shopping_car_to_pay.setOnClickListener {
            // `selectedNum` is refreshed only by `updateBottomMoney`, so this check relies on that
            // method having run after the last selection change.
            if (selectedNum <= 0) {
                showToast("请选择要购买的商品")
                return@setOnClickListener
            }

            val shopList = ArrayList<ShoppingCarBean.CarlistBean>()
            // Builds new seller beans that hold only the selected items, so sellers with nothing
            // selected are left out of the order.
            for (i in data.indices) {
                // 筛选出选中的商品
                val detailList = ArrayList<ShoppingCarBean.CarlistBean.DetailBean>()
                for (j in data[i].detail.indices) {
                    if (data[i].detail[j].isSelected) {
                        detailList.add(data[i].detail[j])
                    }
                }
                // 选中商品加入订单
                if (detailList.isNotEmpty()) {
                    val bean = ShoppingCarBean.CarlistBean()
                    bean.detail = detailList
                    bean.farmerId = data[i].farmerId
                    bean.farmerSel = data[i].farmerSel
                    bean.img = data[i].img
                    bean.nick = data[i].nick
                    shopList.add(bean)
                }

            }

            // 跳转去结算
            val intent = Intent(this@ShoppingCarActivity, OrderWriteCarActivity::class.java)
            // The order screen receives the filtered seller list under the "data" key.
            intent.putExtra("source", 1)
            intent.putExtra("data", shopList)
            startActivity(intent)

        }
        // 批量删除按钮点击
        tv_include_shopping_car_del.setOnClickListener {
            if (selectedNum <= 0) {
                showToast("请选择要删除的商品")
                return@setOnClickListener
            }

            // 拼接删除商品id
            var stringBuilder = StringBuilder()
            // Joins the cart ids of the selected items in list order, e.g. ids 3 and 7 give "3,7,"
            // before trimming.
            for (i in data.indices) {
                for (j in data[i].detail.indices) {
                    if (data[i].detail[j].isSelected) {
                        stringBuilder.append(data[i].detail[j].carId.toString() + ",")
                    }
                }
            }
            // The guard stops `lastIndexOf` from returning -1 on an empty builder; "3,7," becomes
            // "3,7".
            if (stringBuilder.isNotEmpty()) {
                // 删除最后一个逗号
                stringBuilder.deleteCharAt(stringBuilder.lastIndexOf(","))
            }

            // Sends the whole batch in one request; the list refreshes only in `onDelShoppingCar`
            // on success.
            shoppingCarDelPresenter.delShoppingCar(stringBuilder.toString())
        }

        // 刷新
        srl_shopping_car.setOnRefreshListener {
            getData()
        }

        // 列表点击事件、底部数据更新
        (rv_shopping_car.adapter as ShoppingCarAdapter).setOnShoppingCarClickListener { type, position ->
            when (type) {
                // 点击商家CheckBox
                0 -> {
                    // 选中该商家下的所有商品
                    for (i in 0 until data[position].detail.size) {
                        // Copies the seller's current flag to every item below it, so one seller
                        // click selects or clears the whole group.
                        data[position].detail[i].isSelected = data[position].isSelected
                    }
                    rv_shopping_car.adapter?.notifyDataSetChanged()

                    // 更新底部状态
                    updateBottomChecked()
                    updateBottomMoney()
                }
                // 点击子商品CheckBox
                1 -> {
                    // 更新所有商家选中状态
                    for (i in data.indices) {
                        var num = 0
                        for (j in data[i].detail.indices) {
                            if (data[i].detail[j].isSelected) {
                                num++
                            }
                        }
                        // A seller counts as selected only when all its items are; a seller with
                        // no items gives 0 >= 0 and is marked selected.
                        data[i].isSelected = num >= data[i].detail.size
                    }
                    rv_shopping_car.adapter?.notifyDataSetChanged()

                    updateBottomChecked()
                    updateBottomMoney()
                }
                // 只更新总价格
                2 -> {
                    // Type 2 only reprices the cart and leaves the checkboxes alone.
                    updateBottomMoney()
                }
            }
        }


        // 点击底部CheckBox按钮
        cb_include_shopping_car_checked_all.setOnClickListener {
            // 选中全部商品
            for (i in data.indices) {
                // Sets every seller and item flag from the checkbox, so the select-all state needs
                // no recount.
                data[i].isSelected = cb_include_shopping_car_checked_all.isChecked
                for (j in data[i].detail.indices) {
                    data[i].detail[j].isSelected = cb_include_shopping_car_checked_all.isChecked
                }
            }
            rv_shopping_car.adapter?.notifyDataSetChanged()

            // 更新总价格
            updateBottomMoney()
        }
    }


    /**
     * 更新底部状态
     */
    private fun updateBottomChecked() {
        // Counts the selected sellers; an empty list makes 0 >= 0 true, which `onGetShoppingCar`
        // then overrides to false.
        var num = 0
        for (i in data.indices) {
            if (data[i].isSelected) {
                num++
            }
        }
        // 商家全选状态
        cb_include_shopping_car_checked_all.isChecked = num >= data.size
    }

    /**
     * 更新底部总价格数量
     */
    private fun updateBottomMoney() {
        // 总价格
        var allMoney = 0f
        // Resets the count so each recomputation starts from zero instead of adding to the old
        // total.
        selectedNum = 0
        // 遍历所有选中商品计算总价
        for (i in data.indices) {
            for (j in data[i].detail.indices) {
                if (data[i].detail[j].isSelected) {
                    // Adds price times quantity for each selected item, e.g. price 12.5 with count
                    // 2 adds 25.0.
                    allMoney += data[i].detail[j].price.toFloat() * data[i].detail[j].count.toInt()
                    selectedNum++
                }
            }
        }
        // Formats the float total with the argument 2 before showing it.
        tv_include_money_all.text = StringUtils.formatStrWithPoint(allMoney, 2)

        tv_include_shopping_car_to_pay.text = "去结算($selectedNum" + ")"
    }

    override fun initData() {
        getData()
    }

    // Created when the activity is constructed, with this activity as the callback view.
    private var shoppingCarPresenter = ShoppingCarPresenter(this)


    /**
     * 获取购物车信息
     */
    private fun getData() {
        // Passes the `isSelected` field, which stays 0 because nothing in this class changes it.
        shoppingCarPresenter.getShoppingCar(isSelected)
    }

    /**
     * 获取购物车列表加载的数据
     */
    private var data = arrayListOf<ShoppingCarBean.CarlistBean>()

    /**
     * 获取数据回调
     */
    override fun onGetShoppingCar(shoppingCarBean: ShoppingCarBean) {
        // 隐藏刷新动画
        srl_shopping_car.isRefreshing = false

        // Clears and refills the list rather than replacing it, so the adapter's reference stays
        // valid.
        data.clear()
        data.addAll(shoppingCarBean.carlist)

        rv_shopping_car.adapter?.notifyDataSetChanged()

        // An empty cart switches to the empty state and hides the bottom bar and the edit toggle.
        if (data.isEmpty()) {
            msv_shopping_car.viewState = MultiStateView.VIEW_STATE_EMPTY
            ll_include_shopping_car_pay.visibility = View.GONE
            tv_right.visibility = View.GONE
        } else {
            msv_shopping_car.viewState = MultiStateView.VIEW_STATE_CONTENT
            ll_include_shopping_car_pay.visibility = View.VISIBLE
            tv_right.visibility = View.VISIBLE
        }

        // 取消底部全选
        cb_include_shopping_car_checked_all.isChecked = false
        // Recomputes the total and `selectedNum` from the fresh data, so stale selections cannot
        // pass the pay or delete checks.
        updateBottomMoney()
    }


    private var shoppingCarDelPresenter = ShoppingCarDelPresenter(this)

    /**
     * 删除购物车成功
     */
    override fun onDelShoppingCar(info: String) {
        // Reloads the cart after a delete, which also resets selections and totals through
        // `onGetShoppingCar`.
        getData()
    }

    /**
     * 操作失败
     */
    override fun onFail(msg: String) {
        // Shows the message and stops the refresh spinner so a failed load does not leave it
        // running.
        showToast(msg)
        // 隐藏刷新动画
        srl_shopping_car.isRefreshing = false
    }
}
