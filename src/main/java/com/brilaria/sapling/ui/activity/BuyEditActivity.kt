/*
 * Lets the user edit an existing purchase request. The detail bean from the launching intent fills
 * the form, and the user can change fields, pick a province, city and area, and pick a size spec.
 * Submitting sends every field to the edit presenter. Region data is fetched on the first tap
 * through the region presenter, cached in pcaBeen, and then the selection dialog opens. The size
 * spec goes to SizeSelectActivity and comes back under request code 100. Presenter results arrive
 * through the view callbacks: success shows the message and closes the screen, while failure only
 * shows the message.
 */
package com.brilaria.sapling.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.BuyDetailBean
import com.brilaria.sapling.bean.PcaBean
import com.brilaria.sapling.bean.SizeSelectBean
import com.brilaria.sapling.custom.dialog.AddressSelectDialogFragment
import com.brilaria.sapling.mvp.presenter.BuyEditPresenter
import com.brilaria.sapling.mvp.presenter.PcaPresenter
import com.brilaria.sapling.mvp.view.BuyEditView
import com.brilaria.sapling.mvp.view.PcaView
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.activity_publish_buy.*

open class BuyEditActivity : BaseActivity(), PcaView, BuyEditView {
    private var buyDetailBean: BuyDetailBean? = null
    // Shared by initData (which seeds it from the detail), the size screen (which receives it as
    // an extra and replaces it on result) and the submit handler (which reads each field, passing
    // null when it is null).
    protected var sizeSelectBean: SizeSelectBean? = null
    private var buyEditPresenter = BuyEditPresenter(this)
    private var pcaPresenter = PcaPresenter(this)
    // Region tree cache; while it is empty, a tap on the region field triggers a fetch instead of
    // opening the dialog.
    private var pcaBeen = ArrayList<PcaBean>()
    // Region ids stay empty until a choice is made in the dialog, and they are submitted exactly
    // as they stand.
    protected var pid = ""
    protected var cid = ""
    protected var aid = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_publish_buy
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so anything the base onCreate triggers already sees the
        // detail bean.
        buyDetailBean = intent.getSerializableExtra("data") as BuyDetailBean?
        super.onCreate(savedInstanceState)
    }


    override fun initView() {
        tv_title.text = "编辑求购"
    }

    override fun setListener() {
        iv_back.setOnClickListener {
            finish()
        }
        et_publish_buy_num.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // The first tap only starts the fetch, and onGetPca opens the dialog once data arrives.
        // Later taps open it straight from the cache.
        tv_publish_buy_pca.setOnClickListener {
            if (pcaBeen.isEmpty()) {
                pcaPresenter.getPca()
            } else {
                showSelectPcaDialog()
            }
        }
        ll_publish_buy_size.setOnClickListener {
            val intent = Intent(this@BuyEditActivity, SizeSelectActivity::class.java)
            intent.putExtra("data", sizeSelectBean)
            // Request code 100 must match the check in onActivityResult, or the returned spec is
            // ignored.
            startActivityForResult(intent, 100)
        }
        tv_publish_buy_post.setOnClickListener {
            // Nothing is sent unless name, count and price are non-blank. The other fields are
            // sent trimmed and may be empty.
            if (validateData()) {
                val buyId = buyDetailBean?.buyId.toString()
                val name = et_publish_buy_name.text.toString().trim()
                val price = et_publish_buy_price.text.toString().trim()
                val num = et_publish_buy_num.text.toString().trim()
                val note = et_publish_buy_note.text.toString().trim()
                val address = et_publish_buy_address.text.toString().trim()
                val wrap = et_publish_buy_wrap.text.toString().trim()
                val unit = et_publish_buy_unit.text.toString().trim()
                buyEditPresenter.editBuy(
                    buyId,
                    name,
                    price,
                    num,
                    note,
                    pid,
                    cid,
                    aid,
                    address,
                    wrap,
                    unit,
                    sizeSelectBean?.height,
                    sizeSelectBean?.crown,
                    sizeSelectBean?.grow,
                    sizeSelectBean?.growSize,
                    sizeSelectBean?.shape,
                    sizeSelectBean?.quality,
                    sizeSelectBean?.otherQuality,
                    sizeSelectBean?.breast,
                    sizeSelectBean?.diameter,
                    sizeSelectBean?.miter,
                    sizeSelectBean?.canopy,
                    sizeSelectBean?.branch
                )
            }
        }

    }

    // The dialog gets the whole tree through its arguments and reports three indices. For example,
    // (2, 0, 5) resolves to pcaBeen[2].city[0].area[5], and the label joins the three names with
    // no separator.
    private fun showSelectPcaDialog() {
        val dialog = AddressSelectDialogFragment()
        val bundle = Bundle()
        bundle.putSerializable("pcaBeen", pcaBeen)
        dialog.arguments = bundle
        dialog.show(supportFragmentManager, "selectAddress")
        dialog.setOnAddressSelectListener { provinceIndex, cityIndex, areaIndex ->
            pid = pcaBeen[provinceIndex].pid
            cid = pcaBeen[provinceIndex].city[cityIndex].cid
            aid = pcaBeen[provinceIndex].city[cityIndex].area[areaIndex].aid
            tv_publish_buy_pca.text = pcaBeen[provinceIndex].pname + pcaBeen[provinceIndex].city[cityIndex].cname + pcaBeen[provinceIndex].city[cityIndex].area[areaIndex].aname
        }
    }

    // Checks run in the order name, count, price. The first value that is blank after trimming
    // shows its own toast and returns false, so only one message appears per attempt and
    // whitespace-only input counts as empty.
    protected fun validateData(): Boolean {
        val name = et_publish_buy_name.text.toString()
        if (TextUtils.isEmpty(name.trim())) {
            showToast("请输入名称")
            return false
        }

        val num = et_publish_buy_num.text.toString()
        if (TextUtils.isEmpty(num.trim())) {
            showToast("请输入需要的数量")
            return false
        }
        val price = et_publish_buy_price.text.toString()
        if (TextUtils.isEmpty(price.trim())) {
            showToast("请输入价格")
            return false
        }
        return true
    }

    override fun initData() {
        et_publish_buy_name.setText(buyDetailBean?.buyName)
        et_publish_buy_num.setText(buyDetailBean?.count.toString())
        et_publish_buy_price.setText(buyDetailBean?.price)
        et_publish_buy_unit.setText(buyDetailBean?.unit)
        et_publish_buy_wrap.setText(buyDetailBean?.style)
        tv_publish_buy_pca.text = "${buyDetailBean?.pname}${buyDetailBean?.cname}${buyDetailBean?.aname}"
        et_publish_buy_address.setText(buyDetailBean?.adress)
        et_publish_buy_note.setText(buyDetailBean?.des)
        // Builds a fresh spec from the detail's differently named fields, e.g. sleft becomes
        // breast, sbottom becomes diameter, back1 becomes growSize and back2 becomes otherQuality,
        // so an unchanged spec is resubmitted as loaded.
        sizeSelectBean = SizeSelectBean()
        sizeSelectBean?.height = buyDetailBean?.sheight
        sizeSelectBean?.crown = buyDetailBean?.scrown
        sizeSelectBean?.breast = buyDetailBean?.sleft
        sizeSelectBean?.diameter = buyDetailBean?.sbottom
        sizeSelectBean?.miter = buyDetailBean?.attr
        sizeSelectBean?.canopy = buyDetailBean?.topradius
        sizeSelectBean?.branch = buyDetailBean?.smore
        sizeSelectBean?.grow = buyDetailBean?.growth
        sizeSelectBean?.growSize = buyDetailBean?.back1
        sizeSelectBean?.shape = buyDetailBean?.form
        sizeSelectBean?.quality = buyDetailBean?.quality
        sizeSelectBean?.otherQuality = buyDetailBean?.back2

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result for request 100 with RESULT_OK and data replaces the spec; a cancelled
        // size screen keeps the previous one.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && null != data) {
            sizeSelectBean = data.getSerializableExtra("data") as SizeSelectBean?
            if (sizeSelectBean?.isFill!!) {
                // The size label shows the filled marker only when the returned spec reports
                // isFill, and is cleared otherwise.
                tv_publish_buy_size.text = "已录入"
            } else {
                tv_publish_buy_size.text = ""
            }
        }
    }

    override fun onEditBuy(info: String) {
        showToast(info)
        finish()
    }

    override fun onGetPca(pcaBeen: List<PcaBean>) {
        // Appends the fetched regions to the cache, so later taps skip the fetch, then opens the
        // dialog that the first tap was waiting for.
        this.pcaBeen.addAll(pcaBeen)
        showSelectPcaDialog()
    }

    override fun onFail(msg: String) {
        showToast(msg)
    }


}
