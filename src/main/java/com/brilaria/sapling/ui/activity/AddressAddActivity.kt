/*
 * Lets the user enter a recipient name, a phone number, a province/city/area and a detailed
 * address, then submits them. Tapping the area row fetches the region list through PcaPresenter.
 * onGetPca stores that list and opens AddressSelectDialogFragment, whose listener turns the chosen
 * indexes into pid, cid and aid and shows the names. Tapping save runs validateData; only if every
 * check passes does it call AddressAddPresenter.addAddress with the trimmed fields and the stored
 * ids. onAddAddress then toasts and closes the screen, while onFail only toasts.
 */
package com.brilaria.sapling.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import com.brilaria.sapling.R
import com.brilaria.sapling.bean.PcaBean
import com.brilaria.sapling.custom.dialog.AddressSelectDialogFragment
import com.brilaria.sapling.custom.view.EditTextClearView
import com.brilaria.sapling.mvp.presenter.AddressAddPresenter
import com.brilaria.sapling.mvp.presenter.PcaPresenter
import com.brilaria.sapling.mvp.view.AddressAddView
import com.brilaria.sapling.mvp.view.PcaView
import com.brilaria.sapling.utils.checkPhone
import com.brilaria.sapling.utils.showToast

class AddressAddActivity : BaseActivity(), PcaView, AddressAddView {
    private val pcaPresenter: PcaPresenter = PcaPresenter(this)
    /**
     * Holds the region tree last delivered to onGetPca. The dialog listener indexes into it, so it
     * must still hold the list shown in the dialog when a selection comes back.
     */
    private val pcaBeen: MutableList<PcaBean> = ArrayList()

    /**
     * pid, cid and aid stay empty until a selection is made in the dialog. The listener sets all
     * three together, so validateData checks only pid.
     */
    private var pid: String
    private var cid: String
    private var aid: String
    private val addressAddPresenter: AddressAddPresenter

    init {
        this.pid = ""
        this.cid = ""
        this.aid = ""
        this.addressAddPresenter = AddressAddPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.activity_address_add

    override fun initView() {
        val tvTitle: TextView = findViewById(R.id.tv_title)
        tvTitle.text = "添加地址"
    }

    override fun setListener() {
        val ivBack: ImageButton = findViewById(R.id.iv_back)
        ivBack.setOnClickListener { finish() }

        val llSelectAddress: LinearLayout = findViewById(R.id.ll_address_add_select)
        // Each tap fetches the region list again. The dialog opens only after the result reaches
        // onGetPca, not directly from this click.
        llSelectAddress.setOnClickListener { pcaPresenter.getPca() }

        val tvSave: TextView = findViewById(R.id.tv_address_add_save)
        tvSave.setOnClickListener {
            // Validation and submission both read the fields again and trim them, so leading or
            // trailing spaces are never sent.
            if (validateData()) {
                val etName: EditTextClearView = findViewById(R.id.et_add_address_name)
                val name = etName.text.toString().trim()
                val etPhone: EditTextClearView = findViewById(R.id.et_add_address_phone)
                val phone = etPhone.text.toString().trim()
                val etSpecificAddress: EditTextClearView = findViewById(R.id.et_add_address_detail)
                val specificAddress = etSpecificAddress.text.toString().trim()
                addressAddPresenter.addAddress(name, phone, pid, cid, aid, specificAddress)
            }
        }
    }

    /**
     * 验证数据
     */
    private fun validateData(): Boolean {
        val etName: EditTextClearView = findViewById(R.id.et_add_address_name)
        val name = etName.text.toString()
        // The checks run in screen order, and the first one to fail shows its toast and returns
        // false, so the user sees one message at a time.
        if (TextUtils.isEmpty(name.trim())) {
            showToast("请输入收件人姓名")
            return false
        }
        val etPhone: EditTextClearView = findViewById(R.id.et_add_address_phone)
        val phone = etPhone.text.toString()
        if (TextUtils.isEmpty(phone.trim())) {
            showToast("请输入收件人手机号")
            return false
        }
        // checkPhone receives the trimmed number, so surrounding spaces do not cause a rejection.
        if (!checkPhone(phone.trim())) {
            showToast("请输入正确的手机号")
            return false
        }
        if (TextUtils.isEmpty(pid)) {
            showToast("请选择省市区")
            return false
        }
        val etSpecificAddress: EditTextClearView = findViewById(R.id.et_add_address_detail)
        val specificAddress = etSpecificAddress.text.toString()
        if (TextUtils.isEmpty(specificAddress.trim())) {
            showToast("请输入详细地址")
            return false
        }
        return true
    }

    /**
     * 展示省市区列表
     */
    private fun showSelectPcaDialog() {
        val addressSelectDialogFragment: AddressSelectDialogFragment = AddressSelectDialogFragment()
        val bundle: Bundle = Bundle()
        // pcaBeen is created as an ArrayList, so this cast succeeds. ArrayList is Serializable,
        // which putSerializable requires.
        bundle.putSerializable("pcaBeen", pcaBeen as ArrayList<PcaBean>)
        addressSelectDialogFragment.arguments = bundle
        addressSelectDialogFragment.show(supportFragmentManager, "selectAddress")
        // The listener receives three indexes: the province in pcaBeen, the city within it and the
        // area within that city. For example, p=1, c=0, a=2 selects pcaBeen[1].city[0].area[2].
        // The label joins the three names with no separator.
        addressSelectDialogFragment.setOnAddressSelectListener({ p, c, a ->
            val province: PcaBean = pcaBeen[p]
            pid = province.pid
            val city: PcaBean.CityBean = province.city[c]
            cid = city.cid
            val area: PcaBean.CityBean.AreaBean = city.area[a]
            aid = area.aid
            val tvAddress: TextView = findViewById(R.id.tv_address_add_address)
            tvAddress.text = province.pname + city.cname + area.aname
        })
    }

    /**
     * Nothing is loaded up front; the region list is fetched only when the area row is tapped.
     */
    override fun initData() {
    }

    override fun onGetPca(pcaBeen: List<PcaBean>) {
        // The fetched list replaces pcaBeen, then the dialog opens with it.
        this.pcaBeen.clear()
        this.pcaBeen.addAll(pcaBeen)
        showSelectPcaDialog()
    }

    /**
     * On success the message is toasted and the screen closes.
     */
    override fun onAddAddress(info: String) {
        showToast(info)
        finish()
    }

    /**
     * On failure the screen stays open, so the entered fields and the selected region are kept for
     * another try.
     */
    override fun onFail(msg: String) {
        showToast(msg)
    }
}
