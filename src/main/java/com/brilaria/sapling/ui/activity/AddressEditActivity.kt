/*
 * Edits an existing delivery address: the form is prefilled from the bean passed in the intent,
 * the region is chosen through a dialog fed by PcaPresenter, and the form is submitted through
 * AddressEditPresenter. A tap on the region row calls getPca, whose result arrives in onGetPca,
 * which fills pcaBeen and opens the dialog. The dialog's callback overwrites pid, cid and aid,
 * which are shared by the prefill, the selection and the save. On save, validateData gates
 * editAddress; onEditAddress toasts and closes the screen, while onFail only toasts.
 */
package com.brilaria.sapling.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.MyAddressBean
import com.brilaria.sapling.bean.PcaBean
import com.brilaria.sapling.custom.dialog.AddressSelectDialogFragment
import com.brilaria.sapling.custom.view.EditTextClearView
import com.brilaria.sapling.mvp.presenter.AddressEditPresenter
import com.brilaria.sapling.mvp.presenter.PcaPresenter
import com.brilaria.sapling.mvp.view.AddressEditView
import com.brilaria.sapling.mvp.view.PcaView
import com.brilaria.sapling.utils.checkPhone
import com.brilaria.sapling.utils.showToast

class AddressEditActivity : BaseActivity(), PcaView, AddressEditView {
    private var addressBean: MyAddressBean.AdressListBean? = null
    private var pcaPresenter: PcaPresenter = PcaPresenter(this)
    /**
     * Region tree from the last getPca result; dialog indices are resolved against this list, so
     * it must match what the dialog was given.
     */
    private var pcaBeen = arrayListOf<PcaBean>()
    /**
     * Province, city and area ids that are sent on save; they start from the passed address and
     * are replaced by each dialog selection.
     */
    private var pid = ""
    private var cid = ""
    private var aid = ""

    override fun initView() {
        val tvTitle: TextView = findViewById(R.id.tv_title)
        tvTitle.text = "我的地址"

        val etName: EditTextClearView = findViewById(R.id.et_edit_address_name)
        etName.setText(addressBean?.name)

        val etPhone: EditTextClearView = findViewById(R.id.et_edit_address_phone)
        etPhone.setText(addressBean?.phone)

        val tvAddressTitle: TextView = findViewById(R.id.tv_address_edit_address)
        tvAddressTitle.text = addressBean?.pname + addressBean?.cname + addressBean?.aname

        val etDetailAddress: EditTextClearView = findViewById(R.id.et_edit_address_detail)
        etDetailAddress.setText(addressBean?.adress)

        // Requires a passed address with non-null pid, cid and aid; otherwise !! throws during
        // creation.
        pid = addressBean?.pid!!
        cid = addressBean?.cid!!
        aid = addressBean?.aid!!
    }

    override fun initData() {
    }

    override fun setListener() {
        val ivBack: ImageButton = findViewById(R.id.iv_back)
        ivBack.setOnClickListener { finish() }

        val llSelectAddress: LinearLayout = findViewById(R.id.ll_address_edit_select)
        llSelectAddress.setOnClickListener {
            // The dialog is not opened here; it opens only once onGetPca delivers the data.
            pcaPresenter.getPca()
        }

        val tvSave: TextView = findViewById(R.id.tv_address_edit_save)
        tvSave.setOnClickListener {
            if (validateData())
                // adressId must be non-null or !! throws; the texts are trimmed so that input made
                // only of spaces is not sent.
                addressEditPresenter.editAddress(
                    addressBean?.adressId!!,
                    findViewById<EditTextClearView>(R.id.et_edit_address_name).text.toString()
                        .trim(),
                    findViewById<EditTextClearView>(R.id.et_edit_address_phone).text.toString()
                        .trim(),
                    pid, cid, aid,
                    findViewById<EditTextClearView>(R.id.et_edit_address_detail).text.toString()
                        .trim()
                )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_address_edit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate because the base onCreate calls initView, which uses
        // addressBean.
        addressBean = intent.getSerializableExtra("data") as MyAddressBean.AdressListBean?
        super.onCreate(savedInstanceState)
    }

    private var addressEditPresenter: AddressEditPresenter = AddressEditPresenter(this)
    /**
     * Checks run in order and stop at the first failure, which shows a single toast; for example,
     * an empty name is reported before a bad phone number.
     */
    private fun validateData(): Boolean {
        if (TextUtils.isEmpty(findViewById<EditTextClearView>(R.id.et_edit_address_name).text.toString().trim())) {
            showToast(this, "请输入收件人姓名")
            return false
        }
        if (TextUtils.isEmpty(findViewById<EditTextClearView>(R.id.et_edit_address_phone).text.toString().trim())) {
            showToast(this, "请输入收件人手机号")
            return false
        }
        if (!checkPhone(findViewById<EditTextClearView>(R.id.et_edit_address_phone).text.toString().trim())) {
            showToast(this, "请输入正确的手机号")
            return false
        }
        // Only pid is checked; cid and aid are set together with it by the prefill and by the
        // dialog.
        if (TextUtils.isEmpty(pid)) {
            showToast(this, "请选择省市区")
            return false
        }
        if (TextUtils.isEmpty(findViewById<EditTextClearView>(R.id.et_edit_address_detail).text.toString().trim())) {
            showToast(this, "请输入详细地址")
            return false
        }
        return true
    }

    private fun showSelectPcaDialog() {
        val fragment = AddressSelectDialogFragment()
        val bundle = Bundle()
        bundle.putSerializable("pcaBeen", pcaBeen)
        fragment.arguments = bundle
        fragment.show(supportFragmentManager, "selectAddress")
        // Maps the chosen indices back to ids and names, e.g. indices 0, 1, 2 give
        // pcaBeen[0].city[1].area[2].aid as aid.
        fragment.setOnAddressSelectListener { provinceIndex, cityIndex, areaIndex ->
            pid = pcaBeen[provinceIndex].pid
            cid = pcaBeen[provinceIndex].city[cityIndex].cid
            aid = pcaBeen[provinceIndex].city[cityIndex].area[areaIndex].aid
            val tvAddressTitle: TextView = findViewById(R.id.tv_address_edit_address)
            tvAddressTitle.text =
                "${pcaBeen[provinceIndex].pname}${pcaBeen[provinceIndex].city[cityIndex].cname}${pcaBeen[provinceIndex].city[cityIndex].area[areaIndex].aname}"
        }
    }

    /**
     * 获取省市区
     */
    override fun onGetPca(pcaBeen: List<PcaBean>) {
        // Replaces the contents instead of appending, so repeated taps do not duplicate provinces.
        this.pcaBeen.clear()
        this.pcaBeen.addAll(pcaBeen)
        showSelectPcaDialog()
    }

    override fun onEditAddress(info: String) {
        showToast(this, info)
        finish()
    }

    override fun onFail(msg: String) {
        showToast(this, msg)
    }

}
