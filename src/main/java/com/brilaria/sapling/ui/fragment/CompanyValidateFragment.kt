/*
 * Runs the company verification form: it loads any earlier submission, lets the user pick five
 * images and a province, city and area, checks the inputs and sends them with compressed image
 * files. The user's comauth value picks the mode: -1 shows the submit button and skips loading, 2
 * loads the earlier data and switches to edit, and 0 or 1 load the data and hide the button.
 * selectP is the shared state linking each image tap to the later activity result, which stores a
 * path in one of five url fields and shows it. On submit, the url fields decide which images are
 * compressed on an io thread and put into the file map handed to the presenter.
 */
package com.brilaria.sapling.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.brilaria.sapling.R
import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.EventUpdateUserInfoMsg
import com.brilaria.sapling.bean.PcaBean
import com.brilaria.sapling.bean.ValidateInfoBean
import com.brilaria.sapling.custom.dialog.AddressSelectDialogFragment
import com.brilaria.sapling.custom.dialog.LoadingDialog
import com.brilaria.sapling.custom.dialog.SelectPicDialog
import com.brilaria.sapling.mvp.presenter.CompanyValidatePresenter
import com.brilaria.sapling.mvp.presenter.PcaPresenter
import com.brilaria.sapling.mvp.presenter.ValidateInfoPresenter
import com.brilaria.sapling.mvp.view.CompanyValidateView
import com.brilaria.sapling.mvp.view.PcaView
import com.brilaria.sapling.mvp.view.ValidateInfoView
import com.brilaria.sapling.ui.activity.WatchPhotoListActivityNet
import com.brilaria.sapling.utils.GlideUtils
import com.brilaria.sapling.utils.IdCardCheckUtil
import com.brilaria.sapling.utils.PicUtils
import com.brilaria.sapling.utils.photocrop.CropImageUtils
import com.brilaria.sapling.utils.showToast
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_validate_company.*
import org.greenrobot.eventbus.EventBus
import top.zibin.luban.Luban
import java.io.File
import java.io.Serializable

/**
 * Acts as the view for three presenters, each built with this fragment and answering through the
 * matching on... callbacks below.
 */
class CompanyValidateFragment : BaseFragment(), CompanyValidateView, ValidateInfoView, PcaView {

    /**
     * Set to 1 only when comauth is 2, in initView; the submit handler then calls
     * editCompanyValidate instead of validateCompany.
     */
    private var isEdit = 0

    /**
     * A new dialog is created on each submit. Every callback that closes it uses a safe call, so
     * nothing happens when no submit has started, as when onFail arrives before any submit.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Which image slot the next picker result fills: 0 ID front, 1 ID back, 2 business licence, 3
     * authorisation letter, 4 land proof. It is set when the user picks camera or album in the
     * dialog, before the picker starts, and read again in onActivityResult.
     */
    var selectP = 0
    /**
     * Each url holds either a device path from a picker or the path string from onGetValidateInfo,
     * and empty means no image yet. validateData requires the first three; the last two are
     * optional.
     */
    private var cardPUrl = ""
    private var cardIPUrl = ""
    private var enFileUrl = ""
    private var shouquanshuFileUrl = ""
    private var tudiFileUrl = ""

    /**
     * Each presenter is built at field init with this fragment as its view, so callbacks can
     * arrive whenever a request finishes.
     */
    private val companyValidatePresenter = CompanyValidatePresenter(this)
    private val pcaPresenter = PcaPresenter(this)
    private val validateInfoPresenter = ValidateInfoPresenter(this)

    /**
     * Provinces from PcaPresenter, each holding its cities and each city its areas. The list is
     * filled by onGetPca and reused by later address dialogs.
     */
    private val pcaBeen = ArrayList<PcaBean>()

    /**
     * Ids of the chosen province, city and area, set by the address dialog or by onGetValidateInfo
     * and sent as they are with the form.
     */
    private var pid = ""
    private var cid = ""
    private var aid = ""

    /**
     * Appends rather than replaces. The area click handler only requests the list while it is
     * empty, so the first response fills it and the dialog opens at once.
     */
    override fun onGetPca(pcaBeen: List<PcaBean>) {
        this.pcaBeen.addAll(pcaBeen)
        showSelectPcaDialog()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_validate_company
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Loads the earlier submission for every comauth other than -1, including a null user, because
     * a null comauth is not equal to -1. The argument 2 is passed to the presenter as it is.
     */
    override fun initData() {
        if (SaplingApplication.userBean?.comauth != -1) {
            validateInfoPresenter.getValidateInfo(2)
        }
    }

    /**
     * A null user or a comauth outside -1 to 2 enters the middle branch without matching 2, so the
     * button keeps whatever state the layout gives it.
     */
    override fun initView() {
        if (SaplingApplication.userBean?.comauth == -1) {
            tv_fragment_company_validate_post.text = "提交"
            tv_fragment_company_validate_post.visibility = View.VISIBLE
        } else if (SaplingApplication.userBean?.comauth != 0 && SaplingApplication.userBean?.comauth != 1) {
            if (SaplingApplication.userBean?.comauth == 2) {
                tv_fragment_company_validate_post.text = "修改"
                tv_fragment_company_validate_post.visibility = View.VISIBLE
                isEdit = 1
            }
        } else {
            tv_fragment_company_validate_post.visibility = View.GONE
        }
    }

    override fun setListener() {
        //营业执照样例
        iv_example_yingyezhizhao.setOnClickListener {
            // A one-element list holding 0 is sent under the key path, and the other example sends
            // 1. The cast works because the list listOf returns is Serializable at runtime.
            val path = listOf(0)
            startActivity(
                    Intent(
                            activity,
                            WatchPhotoListActivityNet::class.java
                        )
                            .putExtra("path", path as Serializable)
                    )
        }
        //企业法人授权书
        iv_example_shouquanshu.setOnClickListener {
            val path = listOf(1)
            startActivity(
                    Intent(
                            activity,
                            WatchPhotoListActivityNet::class.java
                        )
                            .putExtra("path", path as Serializable)
                    )
        }
        //身份证正面照
        iv_fragment_company_validate_p.setOnClickListener {
            // All five image taps follow this shape. Dialog item 0 takes a photo through
            // CropImageUtils, item 1 opens the album with request code 10000, and selectP is set
            // before either so onActivityResult knows the target slot.
            val selectPicDialog = SelectPicDialog(activity!!).apply { show() }
            selectPicDialog.setOnSelectPicItemClickListener {
                selectP = 0
                if (it == 0) {
                    CropImageUtils.getInstance().takePhotoFromFragment(this@CompanyValidateFragment)
                } else if (it == 1) {
                    PicUtils.openAlbumToSelectSinglePicNoCropFromFragment(this@CompanyValidateFragment, 10000)
                }
            }
        }
        //身份证反面照
        iv_fragment_company_validate_ip.setOnClickListener {
            val selectPicDialog = SelectPicDialog(activity!!).apply { show() }
            selectPicDialog.setOnSelectPicItemClickListener {
                selectP = 1
                if (it == 0) {
                    CropImageUtils.getInstance().takePhotoFromFragment(this@CompanyValidateFragment)
                } else if (it == 1) {
                    PicUtils.openAlbumToSelectSinglePicNoCropFromFragment(this@CompanyValidateFragment, 10000)
                }
            }
        }
        //营业执照
        iv_fragment_company_validate_pic.setOnClickListener {
            val selectPicDialog = SelectPicDialog(activity!!).apply { show() }
            selectPicDialog.setOnSelectPicItemClickListener {
                selectP = 2
                if (it == 0) {
                    CropImageUtils.getInstance().takePhotoFromFragment(this@CompanyValidateFragment)
                } else if (it == 1) {
                    PicUtils.openAlbumToSelectSinglePicNoCropFromFragment(this@CompanyValidateFragment, 10000)
                }
            }
        }
        //授权书
        iv_shouquanshu.setOnClickListener {
            val selectPicDialog = SelectPicDialog(activity!!).apply { show() }
            selectPicDialog.setOnSelectPicItemClickListener {
                selectP = 3
                if (it == 0) {
                    CropImageUtils.getInstance().takePhotoFromFragment(this@CompanyValidateFragment)
                } else if (it == 1) {
                    PicUtils.openAlbumToSelectSinglePicNoCropFromFragment(this@CompanyValidateFragment, 10000)
                }
            }
        }
        //土地证明
        iv_fragment_plant_validate_pic2.setOnClickListener {
            val selectPicDialog = SelectPicDialog(activity!!).apply { show() }
            selectPicDialog.setOnSelectPicItemClickListener {
                selectP = 4
                if (it == 0) {
                    CropImageUtils.getInstance().takePhotoFromFragment(this@CompanyValidateFragment)
                } else if (it == 1) {
                    PicUtils.openAlbumToSelectSinglePicNoCropFromFragment(this@CompanyValidateFragment, 10000)
                }
            }
        }
        //选择省市区
        ll_fragment_plant_validate_pca2.setOnClickListener {
            // The first tap fetches the list and onGetPca then opens the dialog; later taps reuse
            // the cached list without a request.
            if (pcaBeen.isEmpty()) {
                pcaPresenter.getPca()
            } else {
                showSelectPcaDialog()
            }
        }
        //提交
        tv_fragment_company_validate_post.setOnClickListener {
            // A failed check has already shown its own message, so the handler stops before the
            // loading dialog opens.
            if (!validateData()) {
                return@setOnClickListener
            }
            // Filled on the io thread and read on the main thread after observeOn. Its keys match
            // the ValidateInfoBean field names of the same images.
            val picFiles = HashMap<String, File>()
            loadingDialog = LoadingDialog(activity!!)
            loadingDialog?.show()
            // The pictures are compressed on an io thread and the form is sent from the main
            // thread; a failed compression closes the dialog through onFail.
            Flowable.fromCallable {
                //身份证正面照
                if (!cardPUrl.startsWith("/Documents/")) {
                    // Paths starting with /Documents/ are left out of the map, so only images
                    // under other paths, such as ones picked in this session, are compressed and
                    // sent. Luban get runs the compression synchronously here on the io thread,
                    // and the first returned file is used.
                    val file = Luban.with(activity).load(cardPUrl).get()[0]
                    picFiles["imgP"] = file
                }
                //身份证反面照
                if (!cardIPUrl.startsWith("/Documents/")) {
                    val file = Luban.with(activity).load(cardIPUrl).get()[0]
                    picFiles["imgS"] = file
                }
                //营业执照
                if (!enFileUrl.startsWith("/Documents/")) {
                    val file = Luban.with(activity).load(enFileUrl).get()[0]
                    picFiles["enFile"] = file
                }
                // These two images are optional, so an empty url adds nothing. The three required
                // urls were already checked as non-empty in validateData.
                if (!TextUtils.isEmpty(shouquanshuFileUrl)) {
                    if (!shouquanshuFileUrl.startsWith("/Documents/")) {
                        val file = Luban.with(activity).load(shouquanshuFileUrl).get()[0]
                        picFiles["delegateimg"] = file
                    }
                }
                if (!TextUtils.isEmpty(tudiFileUrl)) {
                    if (!tudiFileUrl.startsWith("/Documents/")) {
                        val file = Luban.with(activity).load(tudiFileUrl).get()[0]
                        picFiles["tFile"] = file
                    }
                }
                // The map is the emitted value, though the subscriber reads picFiles directly.
                picFiles
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                // Runs on the main thread, so the text fields can be read here. Both presenter
                // calls take the same fields, the region ids and the map of compressed files; only
                // the method differs with isEdit.
                if (isEdit == 1) {
                    companyValidatePresenter.editCompanyValidate(
                            et_fragment_company_validate_name.text.toString().trim(),
                            et_fragment_company_validate_code.text.toString().trim(),
                            et_fragment_company_validate_delegate.text.toString().trim(),
                            et_id_card_number.text.toString(),
                            pid, cid, aid, et_fragment_plant_validate_address2.text.toString(),
                            picFiles
                    )
                } else {
                    companyValidatePresenter.validateCompany(
                            et_fragment_company_validate_name.text.toString().trim(),
                            et_fragment_company_validate_code.text.toString().trim(),
                            et_fragment_company_validate_delegate.text.toString().trim(),
                            et_id_card_number.text.toString(),
                            pid, cid, aid, et_fragment_plant_validate_address2.text.toString(),
                            picFiles
                    )
                }
            }, {
                // Any exception thrown during compression ends up here, and onFail closes the
                // loading dialog opened above.
                onFail("图片处理失败，请重新选择照片")
            })
        }
    }

    /**
     * Builds a new dialog each time, with the cached list as a Serializable argument. The listener
     * gets indices, not ids: for p=1, c=0, a=2 it takes pcaBeen[1].pid, that province's first
     * city's cid and that city's third area's aid. The label joins the three names with no
     * separator.
     */
    private fun showSelectPcaDialog() {
        val addressSelectDialogFragment = AddressSelectDialogFragment()
        val bundle = Bundle()
        bundle.putSerializable("pcaBeen", pcaBeen)
        addressSelectDialogFragment.arguments = bundle
        addressSelectDialogFragment.show(fragmentManager, "selectAddress")
        addressSelectDialogFragment.setOnAddressSelectListener { p, c, a ->
            pid = pcaBeen[p].pid
            cid = pcaBeen[p].city[c].cid
            aid = pcaBeen[p].city[c].area[a].aid
            tv_fragment_plant_validate_pca2.text =
                    pcaBeen[p].pname + pcaBeen[p].city[c].cname + pcaBeen[p].city[c].area[a].aname
        }
    }

    /**
     * Checks run in form order and stop at the first failure, showing one message for it: name,
     * credit code, delegate, ID number, then the three required images. IDCardValidate reports a
     * problem as a non-empty string, and an empty string means the number passed.
     */
    private fun validateData(): Boolean {
        if (TextUtils.isEmpty(et_fragment_company_validate_name.text.toString().trim())) {
            activity?.let { showToast(it, "请输入企业名称") }
            return false
        }
        if (TextUtils.isEmpty(et_fragment_company_validate_code.text.toString().trim())) {
            activity?.let { showToast(it, "请输入社会统一信用代码") }
            return false
        }
        if (TextUtils.isEmpty(et_fragment_company_validate_delegate.text.toString().trim())) {
            activity?.let { showToast(it, "请输入法人/委托人") }
            return false
        }
        if (TextUtils.isEmpty(et_id_card_number.text.toString().trim())) {
            activity?.let { showToast(it, "请输入法人/委托人身份证号码") }
            return false
        } else {
            val idCardError = IdCardCheckUtil.IDCardValidate(et_id_card_number.text.toString().trim())
            if (!TextUtils.isEmpty(idCardError)) {
                activity?.let { showToast(it, "请输入正确的身份证号") }
                return false
            }
        }
        //判断选择的图片
        if (TextUtils.isEmpty(cardPUrl)) {
            activity?.let { showToast(it, "请上传身份证正面照") }
            return false
        }
        if (TextUtils.isEmpty(cardIPUrl)) {
            activity?.let { showToast(it, "请上传身份证反面照") }
            return false
        }
        if (TextUtils.isEmpty(enFileUrl)) {
            activity?.let { showToast(it, "请上传营业执照") }
            return false
        }
        return true
    }

    /**
     * Album results come back with request code 10000 and carry paths under select_result; the
     * first path is used. selectP chooses which url field and image view take it, and every
     * result, album ones included, is then handed on to CropImageUtils.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            val selectLists = data?.getStringArrayListExtra("select_result")
            if (selectP == 0) {
                cardPUrl = selectLists?.get(0)!!
                GlideUtils.loadImageViewOnDefaultImg(
                        activity,
                        selectLists[0],
                        iv_fragment_company_validate_p,
                        R.mipmap.img_default
                    )
            } else if (selectP == 1) {
                cardIPUrl = selectLists?.get(0)!!
                GlideUtils.loadImageViewOnDefaultImg(
                        activity,
                        selectLists[0],
                        iv_fragment_company_validate_ip,
                        R.mipmap.img_default
                    )
            } else if (selectP == 2) {
                enFileUrl = selectLists?.get(0)!!
                GlideUtils.loadImageViewOnDefaultImg(
                        activity,
                        selectLists[0],
                        iv_fragment_company_validate_pic,
                        R.mipmap.img_default
                    )
            } else if (selectP == 3) {
                shouquanshuFileUrl = selectLists?.get(0)!!
                GlideUtils.loadImageViewOnDefaultImg(
                        activity,
                        selectLists[0],
                        iv_shouquanshu,
                        R.mipmap.img_default
                    )
            } else if (selectP == 4) {
                tudiFileUrl = selectLists?.get(0)!!
                GlideUtils.loadImageViewOnDefaultImg(
                        activity,
                        selectLists[0],
                        iv_fragment_plant_validate_pic2,
                        R.mipmap.img_default
                    )
            }
        }
        // The three finish callbacks route the path the same way by selectP, so whichever step the
        // utility reports, the slot chosen at tap time receives the path.
        CropImageUtils.getInstance().onActivityResult(
                activity,
                requestCode,
                resultCode,
                data,
                object : CropImageUtils.OnResultListener {
                    override fun takePhotoFinish(path: String?) {
                        if (selectP == 0) {
                            cardPUrl = path!!
                            GlideUtils.loadImageViewOnDefaultImg(
                                    activity,
                                    path,
                                    iv_fragment_company_validate_p,
                                    R.mipmap.img_default
                                )
                        } else if (selectP == 1) {
                            cardIPUrl = path!!
                            GlideUtils.loadImageViewOnDefaultImg(
                                    activity,
                                    path,
                                    iv_fragment_company_validate_ip,
                                    R.mipmap.img_default
                                )
                        } else if (selectP == 2) {
                            enFileUrl = path!!
                            GlideUtils.loadImageViewOnDefaultImg(
                                    activity,
                                    path,
                                    iv_fragment_company_validate_pic,
                                    R.mipmap.img_default
                                )
                        } else if (selectP == 3) {
                            shouquanshuFileUrl = path!!
                            GlideUtils.loadImageViewOnDefaultImg(
                                    activity,
                                    path,
                                    iv_shouquanshu,
                                    R.mipmap.img_default
                                )
                        } else if (selectP == 4) {
                            tudiFileUrl = path!!
                            GlideUtils.loadImageViewOnDefaultImg(
                                    activity,
                                    path,
                                    iv_fragment_plant_validate_pic2,
                                    R.mipmap.img_default
                                )
                        }
                    }

                    override fun selectPictureFinish(path: String?) {
                        if (selectP == 0) {
                            cardPUrl = path!!
                            GlideUtils.loadImageViewOnDefaultImg(
                                    activity,
                                    path,
                                    iv_fragment_company_validate_p,
                                    R.mipmap.img_default
                                )
                        } else if (selectP == 1) {
                            cardIPUrl = path!!
                            GlideUtils.loadImageViewOnDefaultImg(
                                    activity,
                                    path,
                                    iv_fragment_company_validate_ip,
                                    R.mipmap.img_default
                                )
                        } else if (selectP == 2) {
                            enFileUrl = path!!
                            GlideUtils.loadImageViewOnDefaultImg(
                                    activity,
                                    path,
                                    iv_fragment_company_validate_pic,
                                    R.mipmap.img_default
                                )
                        } else if (selectP == 3) {
                            shouquanshuFileUrl = path!!
                            GlideUtils.loadImageViewOnDefaultImg(
                                    activity,
                                    path,
                                    iv_shouquanshu,
                                    R.mipmap.img_default
                                )
                        } else if (selectP == 4) {
                            tudiFileUrl = path!!
                            GlideUtils.loadImageViewOnDefaultImg(
                                    activity,
                                    path,
                                    iv_fragment_plant_validate_pic2,
                                    R.mipmap.img_default
                                )
                        }
                    }

                    override fun cropPictureFinish(path: String?) {
                        if (selectP == 0) {
                            cardPUrl = path!!
                            GlideUtils.loadImageViewOnDefaultImg(
                                    activity,
                                    path,
                                    iv_fragment_company_validate_p,
                                    R.mipmap.img_default
                                )
                        } else if (selectP == 1) {
                            cardIPUrl = path!!
                            GlideUtils.loadImageViewOnDefaultImg(
                                    activity,
                                    path,
                                    iv_fragment_company_validate_ip,
                                    R.mipmap.img_default
                                )
                        } else if (selectP == 2) {
                            enFileUrl = path!!
                            GlideUtils.loadImageViewOnDefaultImg(
                                    activity,
                                    path,
                                    iv_fragment_company_validate_pic,
                                    R.mipmap.img_default
                                )
                        } else if (selectP == 3) {
                            shouquanshuFileUrl = path!!
                            GlideUtils.loadImageViewOnDefaultImg(
                                    activity,
                                    path,
                                    iv_shouquanshu,
                                    R.mipmap.img_default
                                )
                        } else if (selectP == 4) {
                            tudiFileUrl = path!!
                            GlideUtils.loadImageViewOnDefaultImg(
                                    activity,
                                    path,
                                    iv_fragment_plant_validate_pic2,
                                    R.mipmap.img_default
                                )
                        }
                    }
                })
    }

    /**
     * Closes the loading dialog, shows the server message and finishes the host activity; the
     * posted event lets other subscribers reload the user info.
     */
    override fun onValidateCompany(info: String) {
        loadingDialog?.dismiss()
        activity?.let { showToast(it, info) }
        activity?.finish()
        EventBus.getDefault().post(EventUpdateUserInfoMsg())
    }

    /**
     * Fills the form from the stored submission. The url fields keep the stored paths as they are,
     * while the images are shown from the server host joined with those paths, so a later submit
     * checks these same strings against the /Documents/ prefix.
     */
    @SuppressLint("SetTextI18n")
    override fun onGetValidateInfo(validateInfoBean: ValidateInfoBean) {
        et_fragment_company_validate_name.setText(validateInfoBean.comName)
        et_fragment_company_validate_code.setText(validateInfoBean.unicode)
        et_fragment_company_validate_delegate.setText(validateInfoBean.delgate)
        et_id_card_number.setText(validateInfoBean.carid)
        // The stored region ids are kept, so an edit without a new pick sends the same region.
        pid = validateInfoBean.pid
        cid = validateInfoBean.cid
        aid = validateInfoBean.aid
        tv_fragment_plant_validate_pca2.text = validateInfoBean.pname + validateInfoBean.cname + validateInfoBean.aname
        et_fragment_plant_validate_address2.setText(validateInfoBean.place)
        // If an optional image comes back empty, the submit handler adds no file for it.
        cardPUrl = validateInfoBean.imgP
        cardIPUrl = validateInfoBean.imgS
        enFileUrl = validateInfoBean.enFile
        shouquanshuFileUrl = validateInfoBean.delegateimg
        tudiFileUrl = validateInfoBean.tFile

        // Each stored image is loaded from its server address, with the default picture shown
        // while it loads.
        GlideUtils.loadImageViewOnDefaultImg(
                activity,
                "https://www.app-host.example" + validateInfoBean.imgP,
                iv_fragment_company_validate_p,
                R.mipmap.img_default
            )
        GlideUtils.loadImageViewOnDefaultImg(
                activity,
                "https://www.app-host.example" + validateInfoBean.imgS,
                iv_fragment_company_validate_ip,
                R.mipmap.img_default
            )
        GlideUtils.loadImageViewOnDefaultImg(
                activity,
                "https://www.app-host.example" + validateInfoBean.enFile,
                iv_fragment_company_validate_pic,
                R.mipmap.img_default
            )
        GlideUtils.loadImageViewOnDefaultImg(
                activity,
                "https://www.app-host.example" + validateInfoBean.delegateimg,
                iv_shouquanshu,
                R.mipmap.img_default
            )
        GlideUtils.loadImageViewOnDefaultImg(
                activity,
                "https://www.app-host.example" + validateInfoBean.tFile,
                iv_fragment_plant_validate_pic2,
                R.mipmap.img_default
            )
    }

    /**
     * Same closing steps as onValidateCompany, reached in edit mode.
     */
    override fun onEditCompanyValidate(info: String) {
        loadingDialog?.dismiss()
        activity?.let { showToast(it, info) }
        activity?.finish()
        // Posted after finish so that listeners can refresh the user info, including comauth.
        EventBus.getDefault().post(EventUpdateUserInfoMsg())
    }

    /**
     * Handles presenter errors and failed compression. It only closes the dialog and shows the
     * message, so the form stays filled for another try.
     */
    override fun onFail(msg: String) {
        loadingDialog?.dismiss()
        activity?.let { showToast(it, msg) }
    }
}
