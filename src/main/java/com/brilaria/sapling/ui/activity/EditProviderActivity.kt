/*
 * Edits an existing goods listing: the GoodsDetailBean from the intent prefills the form, picture
 * grid, video and size data, and the user can change pictures from the album (request 100), record
 * a new video (101), enter sizes in SizeSelectActivity (103) and pick province, city and area from
 * a dialog fed by PcaPresenter. arrayList holds two kinds of entries, server URLs starting with
 * "http" and local paths. On post, the URLs are joined as the pictures to keep, while the local
 * paths and any newly recorded video are compressed or wrapped by upload and handed to
 * EditProviderPresenter.editProvider. The presenter then calls back onEditProvider, onGetPca or
 * onFail, which close the loading dialog, fill the address list or report the error.
 */
package com.brilaria.sapling.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.gyf.barlibrary.ImmersionBar
import com.brilaria.sapling.R
import com.brilaria.sapling.adapter.PicPublishAdapter
import com.brilaria.sapling.bean.GoodsDetailBean
import com.brilaria.sapling.bean.PcaBean
import com.brilaria.sapling.bean.SizeSelectBean
import com.brilaria.sapling.custom.dialog.AddressSelectDialogFragment
import com.brilaria.sapling.custom.dialog.LoadingDialog
import com.brilaria.sapling.mvp.presenter.EditProviderPresenter
import com.brilaria.sapling.mvp.presenter.PcaPresenter
import com.brilaria.sapling.mvp.view.EditProviderView
import com.brilaria.sapling.mvp.view.PcaView
import com.brilaria.sapling.utils.PicUtils
import com.brilaria.sapling.utils.showToast
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_edit_provider.*
import top.zibin.luban.Luban
import java.io.File

open class EditProviderActivity : BaseActivity(), EditProviderView, PcaView {

    /**
     * Set in onCreate only when the intent carries a "goodsDetail" extra.
     */
    var goodsDetail: GoodsDetailBean? = null
    var loadingDialog: LoadingDialog? = null
    var sizeSelectBean: SizeSelectBean? = null
    /**
     * The same list instance is given to PicPublishAdapter, so changing it and calling
     * notifyDataSetChanged redraws the grid.
     */
    var arrayList = ArrayList<String>()
    private var tempList = ArrayList<String>()
    /**
     * Empty when there is no video, the prefixed server URL when the goods already has one, or a
     * local path after recording; upload sends it as a file only in the last case.
     */
    var videoUrl = ""
    var editProviderPresenter = EditProviderPresenter(this)

    private var pcaPresenter = PcaPresenter(this)
    private var pcaBeen = ArrayList<PcaBean>()

    /**
     * These start empty and are set only by the address dialog, so editProvider receives empty ids
     * if the user never picks an address.
     */
    var pid = ""
    var cid = ""
    var aid = ""

    override fun getLayoutId(): Int = R.layout.activity_edit_provider
    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so goodsDetail is in place before the base class's creation
        // work runs.
        if (intent.hasExtra("goodsDetail")) {
            goodsDetail = intent.getSerializableExtra("goodsDetail") as GoodsDetailBean?
        }
        super.onCreate(savedInstanceState)
    }

    override fun initData() {}

    override fun initView() {
        tv_title.text = "编辑产品"
        arrayList.clear()
        tempList.clear()
        goodsDetail?.detail?.let {
            for (path in it) {
                // Each stored path gets the server prefix, for example "/a.jpg" becomes the prefix
                // followed by "/a.jpg". Because of the prefix, these entries start with "http" and
                // are treated at post time as pictures already on the server.
                arrayList.add("http://www.seedling.example" + path)
                tempList.add("http://www.seedling.example" + path)
            }
        }
        et_edit_provider_name.setText(goodsDetail?.goodName)
        et_edit_provider_price.setText(goodsDetail?.price)
        et_edit_provider_note.setText(goodsDetail?.des)
        if (goodsDetail?.showFlage == 1) {
            // A showFlage of 1 means the goods has a video, so the video view plays it and the
            // record button is hidden.
            videoUrl = "http://www.seedling.example" + goodsDetail?.display!!
            vv_edit_provider_video.visibility = View.VISIBLE
            iv_edit_provider_video.visibility = View.GONE
            vv_edit_provider_video.setVideoURI(Uri.parse("http://www.seedling.example" + goodsDetail?.display))
            vv_edit_provider_video.start()
        }
        rv_edit_provider_pic.layoutManager = GridLayoutManager(this, 2)
        rv_edit_provider_pic.adapter =
            PicPublishAdapter(
                this,
                arrayList,
                5
            )
        et_edit_provider_num.setText(goodsDetail?.count)
        et_edit_provider_unit.setText(goodsDetail?.unit)
        // The province, city and area names are joined with no separator to form the label.
        tv_edit_provider_pca.text =
            StringBuilder().apply {
                append(goodsDetail?.pname)
                append(goodsDetail?.cname)
                append(goodsDetail?.aname)
            }
        et_edit_provider_address.setText(goodsDetail?.adress)
        //预填SizeSelect数据
        sizeSelectBean = SizeSelectBean()
        sizeSelectBean?.apply {
            height = goodsDetail?.sheight
        }
        sizeSelectBean?.apply {
            crown = goodsDetail?.scrown
        }
        sizeSelectBean?.apply {
            breast = goodsDetail?.sleft
        }
        sizeSelectBean?.apply {
            diameter = goodsDetail?.sbottom
        }
        sizeSelectBean?.apply {
            miter = goodsDetail?.attr
        }
        sizeSelectBean?.apply {
            canopy = goodsDetail?.topradius
        }
        sizeSelectBean?.apply {
            branch = goodsDetail?.smore
        }
        sizeSelectBean?.apply {
            grow = goodsDetail?.growth
        }
        sizeSelectBean?.apply {
            growSize = goodsDetail?.back1
        }
        sizeSelectBean?.apply {
            shape = goodsDetail?.form
        }
        sizeSelectBean?.apply {
            quality = goodsDetail?.quality
        }
        sizeSelectBean?.apply {
            otherQuality = goodsDetail?.back2
        }
    }

    override fun setListener() {
        iv_back.setOnClickListener { finish() }
        // This watcher reacts to nothing; all three callbacks are empty.
        et_edit_provider_num.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        ll_edit_provider_size.setOnClickListener {
            val intent =
                Intent(this, SizeSelectActivity::class.java)
            intent.putExtra("data", sizeSelectBean)
            // The edited bean comes back through onActivityResult under request code 103.
            startActivityForResult(intent, 103)
        }
        tv_edit_provider_pca.setOnClickListener {
            // The first tap fetches the address tree, and onGetPca then caches it and opens the
            // dialog. Later taps reuse the cache.
            if (pcaBeen.isEmpty()) {
                pcaPresenter.getPca()
            } else {
                showSelectPcaDialog()
            }
        }
        (rv_edit_provider_pic.adapter as PicPublishAdapter).setPicClickListener(object :
            PicPublishAdapter.PicClickListener {
            override fun onEmptyBtnClick(maxSize: Int) {
                // Passes arrayList as the current selection. The album result then replaces the
                // whole list in onActivityResult.
                PicUtils.openAlbumToSelectPic(this@EditProviderActivity, arrayList, 100, maxSize)
            }

            override fun onItemClick(position: Int) {}

            override fun onItemDel(position: Int) {
                // tempList holds only the pictures the goods came with, which lead arrayList, so a
                // newly picked picture has no entry there.
                arrayList.removeAt(position)
                if (position < tempList.size) tempList.removeAt(position)
                rv_edit_provider_pic.adapter?.notifyDataSetChanged()
            }
        })
        iv_edit_provider_video.setOnClickListener {
            val intent = Intent(this, VideoRecoderActivity::class.java)
            startActivityForResult(intent, 101)
        }
        vv_edit_provider_video.setOnPreparedListener { it.isLooping = true }
        tv_edit_provider_post.setOnClickListener {
            if (validateData()) {
                // Pictures already on the server go back as oldImg; new ones and a new video are uploaded.
                val size = sizeSelectBean
                // The size bean is read when the button is tapped, and the file map is delivered
                // on the main thread once compression finishes.
                upload { files ->
                editProviderPresenter.editProvider(
                    goodsDetail?.id ?: "",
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
                    arrayList.filter { it.startsWith("http") }.joinToString(","),
                    files
                )
                }
            }
        }
    }

    /**
     * Shows the loading dialog, compresses the new pictures off the main thread and hands them, with a new
     * video, to send as "img0", "img1", … and "video". The dialog is dismissed in onEditProvider (or
     * PublishProviderActivity.onPublishProvider) on success, in onFail on error, or here if compression fails.
     */
    protected fun upload(send: (HashMap<String, File>) -> Unit) {
        loadingDialog = LoadingDialog(this)
        loadingDialog?.show()
        // Only local paths are compressed. The index i counts within the filtered list, so for
        // [url, p1, p2] the keys are img0 for p1 and img1 for p2.
        Flowable.just(arrayList.filter { !it.startsWith("http") }).map {
            val files = HashMap<String, File>()
            it.forEachIndexed { i, path -> files["img$i"] = Luban.with(this).load(path).get(path) }
            // A video still pointing at the server URL is not sent again. Only a newly recorded
            // local file is attached as "video".
            if (videoUrl.isNotEmpty() && !videoUrl.startsWith("http")) files["video"] = File(videoUrl)
            files
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ send(it) }, {
            loadingDialog?.dismiss()
            showToast(this, "图片处理失败，请重新选择照片")
        })
    }

    /**
     * Checks the name, then the price, then that at least one picture exists. The first failure
     * shows a toast and returns false; the address and size are not checked.
     */
    fun validateData(): Boolean {
        if (TextUtils.isEmpty(et_edit_provider_name.text.toString().trim())) {
            showToast(this, "请输入名称")
            return false
        }
        if (TextUtils.isEmpty(et_edit_provider_price.text.toString().trim())) {
            showToast(this, "请输入价格")
            return false
        }
        if (arrayList.size <= 0) {
            showToast(this, "请上传现场照片")
            return false
        }
        return true
    }

    private fun showSelectPcaDialog() {
        val addressDialog = AddressSelectDialogFragment()
        val bundle = Bundle()
        bundle.putSerializable("pcaBeen", pcaBeen)
        addressDialog.arguments = bundle
        addressDialog.show(supportFragmentManager, "selectAddress")
        // The three positions index into pcaBeen, then its city list, then that city's area list.
        // The callback sets the ids sent with the post and rewrites the label the same way
        // initView builds it.
        addressDialog.setOnAddressSelectListener { provincePosition: Int, cityPosition: Int, areaPosition: Int ->
            pid = pcaBeen[provincePosition].pid
            cid = pcaBeen[provincePosition].city[cityPosition].cid
            aid = pcaBeen[provincePosition].city[cityPosition].area[areaPosition].aid
            tv_edit_provider_pca.text = StringBuilder().apply {
                append(pcaBeen[provincePosition].pname)
                append(pcaBeen[provincePosition].city[cityPosition].cname)
                append(pcaBeen[provincePosition].city[cityPosition].area[areaPosition].aname)
            }
        }
    }

    override fun setStateBar() {
        // The post button is hidden while the soft keyboard is up and shown again when it closes.
        ImmersionBar.with(this).statusBarColor(R.color.white).fitsSystemWindows(true)
            .keyboardEnable(true)
            .setOnKeyboardListener { isPoped, keyboardHeight ->
                if (isPoped) {
                    tv_edit_provider_post.visibility = View.GONE
                } else {
                    tv_edit_provider_post.visibility = View.VISIBLE
                }
            }
            .statusBarDarkFont(true, 1.0f)
            .init()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The album's selection replaces arrayList wholesale, so any entry left out of the
        // returned list, server URL or local path, is dropped from the post.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && null != data) {
            val selectList = data.getStringArrayListExtra("select_result")
            arrayList.clear()
            arrayList.addAll(selectList)
            rv_edit_provider_pic.adapter?.notifyDataSetChanged()
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK && null != data) {
            // videoUrl now holds the recorder's local path instead of the server URL built in
            // initView, and that is what editProvider receives. A result without a path changes nothing.
            videoUrl = data.getStringExtra("videoUrl") ?: return
            vv_edit_provider_video.setVideoPath(videoUrl)
            vv_edit_provider_video.start()
            vv_edit_provider_video.visibility = View.VISIBLE
            iv_edit_provider_video.visibility = View.GONE
        } else if (requestCode == 103 && resultCode == Activity.RESULT_OK && null != data) {
            // isFill decides whether the size row shows the "entered" label or is cleared.
            sizeSelectBean = data.getSerializableExtra("data") as SizeSelectBean?
            if (sizeSelectBean?.isFill!!) {
                tv_edit_provider_size.text = "已录入"
            } else {
                tv_edit_provider_size.text = ""
            }
        }
    }


    /**
     * Called on success. It shows the server message, closes the dialog opened in upload and
     * leaves the screen.
     */
    override fun onEditProvider(info: String) {
        showToast(this, info)
        loadingDialog?.dismiss()
        finish()
    }

    override fun onGetPca(pcaBeen: List<PcaBean>) {
        // Appends to the cached list, so the next tap on the address field goes straight to the
        // dialog.
        this.pcaBeen.addAll(pcaBeen)
        showSelectPcaDialog()
    }

    /**
     * Dismisses through a safe call, because a failed address fetch can arrive when no upload
     * dialog was ever created.
     */
    override fun onFail(msg: String) {
        loadingDialog?.dismiss()
        showToast(this, msg)
    }
}
