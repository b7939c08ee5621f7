/*
 * Shows a customer-service screen with a list of common questions, a call button in the title bar
 * and a box for sending a new question. Two presenters are built with the fragment as their
 * callback. ServicePresenter answers through onGetService, which keeps the ServiceBean and refills
 * the list the adapter holds. QuestionAskPresenter answers through askQuestion, which toasts its
 * message and clears the input. Both report errors through the single onFail.
 */
package com.brilaria.sapling.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.brilaria.sapling.R
import com.brilaria.sapling.adapter.ServiceAdapter
import com.brilaria.sapling.bean.QuestionAskBean
import com.brilaria.sapling.bean.ServiceBean
import com.brilaria.sapling.mvp.presenter.QuestionAskPresenter
import com.brilaria.sapling.mvp.presenter.ServicePresenter
import com.brilaria.sapling.mvp.view.QuestionAskView
import com.brilaria.sapling.mvp.view.ServiceView
import com.brilaria.sapling.utils.dp2px
import com.brilaria.sapling.utils.showToast
import com.brilaria.sapling.utils.PhoneUtils

import kotlinx.android.synthetic.main.fragment_service.*

class ServiceFragment : BaseFragment(), ServiceView, QuestionAskView {
    private var serviceBean: ServiceBean? = null
    private val servicePresenter = ServicePresenter(this)
    override fun getLayoutId(): Int {
        return R.layout.fragment_service
    }

    override fun initData() {
        servicePresenter.getService()
    }

    override fun initView() {
        v_pad_25.visibility = View.GONE
        tv_title.text = "客服"
        tv_right.visibility = View.VISIBLE
        tv_right.text = "拨打电话"
        tv_right.setTextColor(resources.getColor(R.color.color_0cabf5))
        tv_right.setCompoundDrawablesWithIntrinsicBounds(
                resources.getDrawable(R.mipmap.icon_telephone), null, null, null)
        tv_right.compoundDrawablePadding = dp2px(activity!!, 10)
        rv_fragment_service_question.layoutManager = LinearLayoutManager(activity)
        // The adapter gets the same list instance that onGetService clears and refills, so later
        // responses need only notifyDataSetChanged, not a new adapter.
        rv_fragment_service_question.adapter = ServiceAdapter(data = data)
    }

    override fun setListener() {
        tv_right.setOnClickListener {
            // The number comes from the ServiceBean stored by the last onGetService call; before
            // one has arrived (or without a number) the tap does nothing.
            serviceBean?.tel?.let { PhoneUtils.callPhone(activity!!, it) }
        }
        iv_back.visibility = View.VISIBLE
        iv_back.setOnClickListener { activity!!.finish() }
        tv_fragment_service_ask.setOnClickListener {
            // Trimming first means input of only spaces counts as empty and shows the hint toast
            // instead of reaching the presenter. The trimmed text is also what gets sent.
            if (TextUtils.isEmpty(et_fragment_service_question.text.toString().trim())) {
                if (activity != null) activity!!.showToast("请输入要提问的问题")
                return@setOnClickListener
            }
            questionAskPresenter.askQuestion(et_fragment_service_question.text.toString().trim())
        }
    }

    // The list stays the same instance for the fragment's life, because replacing it would leave
    // the adapter showing the old one.
    private val data: ArrayList<ServiceBean.QuestionBean> = arrayListOf()
    override fun onGetService(serviceBean: ServiceBean) {
        this.serviceBean = serviceBean
        // Clearing before addAll makes a repeated response replace the questions instead of
        // appending duplicates.
        data.clear()
        data.addAll(serviceBean.question)
        rv_fragment_service_question.adapter?.notifyDataSetChanged()
    }

    private var questionAskPresenter = QuestionAskPresenter(this)
    override fun askQuestion(questionAskBean: QuestionAskBean, info: String) {
        if (activity != null) activity!!.showToast(info)
        // The box is cleared only on this success callback, so after onFail the typed question
        // stays and can be sent again.
        et_fragment_service_question.setText("")
    }

    override fun onFail(msg: String) {
        if (activity != null) activity!!.showToast(msg)
    }
}
