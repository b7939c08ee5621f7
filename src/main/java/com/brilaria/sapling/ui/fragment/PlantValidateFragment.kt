/*
 * Collects a form with a real name, card number, region, street address and three photos (card
 * front, card back, plant photo), and submits it through PlantValidatePresenter as either a new
 * request or an edit. The current user's farauth value decides whether the post button shows and
 * which presenter call submit makes; unless that value is -1, ValidateInfoPresenter is asked for
 * saved data to prefill the form. All three photo pickers share one request code, so selectP
 * records which slot a returned image fills. Region data comes from PcaPresenter on first use and
 * is kept in pcaBeen. Submit compresses new local images one after another and passes the
 * resulting files map to the presenter, whose callbacks close the loading dialog.
 */
package com.brilaria.sapling.ui.fragment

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
import com.brilaria.sapling.mvp.presenter.PcaPresenter
import com.brilaria.sapling.mvp.presenter.PlantValidatePresenter
import com.brilaria.sapling.mvp.presenter.ValidateInfoPresenter
import com.brilaria.sapling.mvp.view.PcaView
import com.brilaria.sapling.mvp.view.PlantValidateView
import com.brilaria.sapling.mvp.view.ValidateInfoView
import com.brilaria.sapling.utils.GlideUtils
import com.brilaria.sapling.utils.PicUtils
import com.brilaria.sapling.utils.photocrop.CropImageUtils
import com.brilaria.sapling.utils.showToast
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_plant_validate.*
import org.greenrobot.eventbus.EventBus
import top.zibin.luban.Luban
import java.io.File

class PlantValidateFragment : BaseFragment(), PcaView, PlantValidateView,ValidateInfoView {



    private var pcaPresenter = PcaPresenter(this)
    /**
     * Cache of the province, city and area tree; it starts empty, is filled once by onGetPca, and
     * is indexed by the positions the address dialog reports.
     */
    private var pcaBeen: ArrayList<PcaBean> = ArrayList()
    /**
     * Slot the next picked image goes to: 0 is the card front, 1 the card back, 2 the plant photo.
     * It is set when a picker item is clicked and read when the result comes back.
     */
    var selectP: Int = 0
    /**
     * Each of these three paths holds either a local file picked on this device or the relative
     * server path copied in by onGetValidateInfo; submit tells the two apart by prefix.
     */
    var cardPUrl: String = ""
    var cardIPUrl: String = ""
    var plantFileUrl: String = ""
    var loadingDialog: LoadingDialog? = null
    private var plantValidatePresenter = PlantValidatePresenter(this)
    /**
     * Ids of the chosen province, city and area; set by the address dialog or by prefilled data
     * and sent unchanged on submit.
     */
    private var pid = ""
    private var cid = ""
    private var aid = ""
    /**
     * Set to 1 only when farauth is 2 in initView; submit then calls editPlantValidate instead of
     * validatePlant.
     */
    private var isEdit=0
    private var validateInfoPresenter=ValidateInfoPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_plant_validate
    }

    override fun initData() {
        // The saved data is requested both when there is no user and when farauth is anything
        // other than -1, so a user with -1 starts with an empty form.
        if (SaplingApplication.userBean == null || SaplingApplication.userBean?.farauth != -1) {
            validateInfoPresenter.getValidateInfo(3)
        }
    }

    override fun initView() {
        // The farauth value sets the post button: -1 shows it for a first submission, 0 or 1 hides
        // it so the form cannot be sent, and 2 shows it for an edit. A null user matches none of
        // these branches, so the button keeps its layout default.
        if (SaplingApplication.userBean != null && SaplingApplication.userBean?.farauth == -1) {
            tv_fragment_plant_validate_post.text = "提交"
            tv_fragment_plant_validate_post.visibility = View.VISIBLE
        } else if (SaplingApplication.userBean?.farauth == 0 || SaplingApplication.userBean?.farauth == 1) {
            tv_fragment_plant_validate_post.visibility = View.GONE
        } else if (SaplingApplication.userBean?.farauth == 2) {
            tv_fragment_plant_validate_post.text = "修改"
            tv_fragment_plant_validate_post.visibility = View.VISIBLE
            isEdit=1
        }
    }

    override fun setListener() {
        // The three image views are wired the same way and differ only in the selectP value set
        // before the camera or album is opened; item 0 takes a photo and item 1 opens the album
        // with request code 10000.
        iv_fragment_plant_validate_p.setOnClickListener {
            val selectPicDialog = SelectPicDialog(activity!!)
            selectPicDialog.show()
            selectPicDialog.setOnSelectPicItemClickListener {
                selectP = 0
                if (it == 0) {
                    CropImageUtils.getInstance().takePhotoFromFragment(this@PlantValidateFragment)
                } else if (it == 1) {
                    PicUtils.openAlbumToSelectSinglePicNoCropFromFragment(this@PlantValidateFragment, 10000)
                }
            }
        }
        iv_fragment_plant_validate_ip.setOnClickListener {
            val selectPicDialog = SelectPicDialog(activity!!)
            selectPicDialog.show()
            selectPicDialog.setOnSelectPicItemClickListener {
                selectP = 1
                if (it == 0) {
                    CropImageUtils.getInstance().takePhotoFromFragment(this@PlantValidateFragment)
                } else if (it == 1) {
                    PicUtils.openAlbumToSelectSinglePicNoCropFromFragment(this@PlantValidateFragment, 10000)
                }
            }
        }
        iv_fragment_plant_validate_pic.setOnClickListener {
            val selectPicDialog = SelectPicDialog(activity!!)
            selectPicDialog.show()
            selectPicDialog.setOnSelectPicItemClickListener {
                selectP = 2
                if (it == 0) {
                    CropImageUtils.getInstance().takePhotoFromFragment(this@PlantValidateFragment)
                } else if (it == 1) {
                    PicUtils.openAlbumToSelectSinglePicNoCropFromFragment(this@PlantValidateFragment, 10000)
                }
            }
        }

        ll_fragment_plant_validate_pca.setOnClickListener {
            // On the first click the region tree is fetched and onGetPca opens the dialog; later
            // clicks reuse the cached list.
            if (pcaBeen.isEmpty())
                pcaPresenter.getPca()
            else {
                showSelectPcaDialog()
            }
        }
        tv_fragment_plant_validate_post.setOnClickListener {

            // Submission stops here with a toast when a required field is empty, before any dialog
            // or compression starts.
            if (!validateData())
                return@setOnClickListener
            var filePUrl = ""
            var fileIPUrl = ""
            var fileTUrl = ""
            val files: HashMap<String, File> = HashMap()
            // Paths starting with "/Documents/" are already on the server and are not uploaded again
            if (!cardPUrl.startsWith("/Documents/")) {
                filePUrl = cardPUrl
            }
            if (!cardIPUrl.startsWith("/Documents/")) {
                fileIPUrl = cardIPUrl
            }
            if (!plantFileUrl.startsWith("/Documents/")) {
                fileTUrl = plantFileUrl
            }

                // Images are compressed one after another with Luban: card front, then card back,
                // then the plant photo, each on an io thread. An empty path (an image kept on the
                // server) is not compressed, and only images with a non-empty path are added to
                // files, so unchanged server images are never sent. The loading dialog is dismissed
                // by the presenter callbacks, or by onFail when a compression fails.
                loadingDialog = LoadingDialog(activity!!)
                loadingDialog?.show()
                Flowable.just(filePUrl).observeOn(Schedulers.io())
                        .map {
                            // RxJava 2 does not let map emit null, so an empty path yields a
                            // placeholder File that the subscriber ignores because it checks the
                            // path string again.
                            if (TextUtils.isEmpty(it)) File(it) else Luban.with(activity).load(it).get()[0]
                        }.observeOn(AndroidSchedulers.mainThread()).subscribe({
                            if (!TextUtils.isEmpty(filePUrl)) {
                                files["imgP"] = it!!
                            }
                            Flowable.just(fileIPUrl).observeOn(Schedulers.io())
                                    .map {
                                        if (TextUtils.isEmpty(it)) File(it) else Luban.with(activity).load(it).get()[0]
                                    }.observeOn(AndroidSchedulers.mainThread()).subscribe({
                                        if (!TextUtils.isEmpty(fileIPUrl)) {
                                            files["imgS"] = it!!
                                        }
                                        // The third compression step runs only when a plant photo
                                        // exists at all. If it is a server path, fileTUrl is
                                        // empty, so that step still runs but adds nothing to
                                        // files.
                                        if(TextUtils.isEmpty(plantFileUrl)){
                                            if(isEdit==1){
                                                plantValidatePresenter.editPlantValidate(et_fragment_plant_validate_real_name.text.toString().trim(),
                                                        et_fragment_plant_validate_card.text.toString().trim(),
                                                        et_fragment_plant_validate_address.text.toString().trim(),
                                                        pid,
                                                        cid,
                                                        aid,
                                                        files
                                                )
                                            }else{
                                                plantValidatePresenter.validatePlant(et_fragment_plant_validate_real_name.text.toString().trim(),
                                                        et_fragment_plant_validate_card.text.toString().trim(),
                                                        et_fragment_plant_validate_address.text.toString().trim(),
                                                        pid,
                                                        cid,
                                                        aid,
                                                        files
                                                )
                                            }

                                        }else{
                                            // Same compression as the two steps above, but for the
                                            // plant photo. The result is stored under the key
                                            // tFile, and then the presenter call is chosen by
                                            // isEdit as in the branch above.
                                            Flowable.just(fileTUrl).observeOn(Schedulers.io()).map {
                                                if (TextUtils.isEmpty(it)) File(it) else Luban.with(activity).load(it).get()[0]
                                            }.observeOn(AndroidSchedulers.mainThread()).subscribe({
                                                if (!TextUtils.isEmpty(fileTUrl)) {
                                                    files["tFile"] = it!!
                                                }
                                                if(isEdit==1){
                                                    plantValidatePresenter.editPlantValidate(et_fragment_plant_validate_real_name.text.toString().trim(),
                                                            et_fragment_plant_validate_card.text.toString().trim(),
                                                            et_fragment_plant_validate_address.text.toString().trim(),
                                                            pid,
                                                            cid,
                                                            aid,
                                                            files
                                                    )
                                                }else{
                                                    plantValidatePresenter.validatePlant(et_fragment_plant_validate_real_name.text.toString().trim(),
                                                            et_fragment_plant_validate_card.text.toString().trim(),
                                                            et_fragment_plant_validate_address.text.toString().trim(),
                                                            pid,
                                                            cid,
                                                            aid,
                                                            files
                                                    )
                                                }
                                            }, { onFail("图片处理失败，请重新选择照片") })
                                        }


                                    }, { onFail("图片处理失败，请重新选择照片") })
                        }, { onFail("图片处理失败，请重新选择照片") })
        }
    }

    /**
     * Checks name, card number, card front and card back in that order and toasts only the first
     * gap. The plant photo, region and street address are not required here.
     */
    fun validateData(): Boolean {
        if (TextUtils.isEmpty(et_fragment_plant_validate_real_name.text.toString().trim())) {
            activity?.let { showToast(it, "请输入您的真实姓名") }
            return false
        }
        if (TextUtils.isEmpty(et_fragment_plant_validate_card.text.toString().trim())) {
            activity?.let { showToast(it, "请输入您的身份证号码") }
            return false
        }
        if (TextUtils.isEmpty(cardPUrl)) {
            activity?.let { showToast(it, "请上传身份证正面照") }
            return false
        }
        if (TextUtils.isEmpty(cardIPUrl)) {
            activity?.let { showToast(it, "请上传身份证反面照") }
            return false
        }

        return true
    }

    /**
     * The cached tree is handed to the dialog as a Serializable argument, and the listener maps
     * the three positions back onto it. For example, positions 0, 2, 1 set pid from pcaBeen[0],
     * cid from pcaBeen[0].city[2] and aid from pcaBeen[0].city[2].area[1]. The label joins the
     * three names with no separator.
     */
    private fun showSelectPcaDialog() {
        val addressSelectDialogFragment = AddressSelectDialogFragment()
        val bundle = Bundle()
        bundle.putSerializable("pcaBeen", pcaBeen)
        addressSelectDialogFragment.arguments = bundle
        addressSelectDialogFragment.show(fragmentManager, "selectAddress")
        addressSelectDialogFragment.setOnAddressSelectListener { provincePosition, cityPosition, areaPosition ->
            pid = pcaBeen[provincePosition].pid
            cid = pcaBeen[provincePosition].city[cityPosition].cid
            aid = pcaBeen[provincePosition].city[cityPosition].area[areaPosition].aid
            tv_fragment_plant_validate_pca.text = pcaBeen[provincePosition].pname + pcaBeen[provincePosition].city[cityPosition].cname + pcaBeen[provincePosition].city[cityPosition].area[areaPosition].aname
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Album results arrive under request code 10000 as a list, and only its first entry is
        // used; selectP picks both the image view to preview in and the path field to fill.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            val result = data?.getStringArrayListExtra("select_result")
            if (selectP == 0) {
                GlideUtils.loadImageViewOnDefaultImg(activity, result?.get(0), iv_fragment_plant_validate_p, R.mipmap.img_default)
                cardPUrl = result!![0]
            } else if (selectP == 1) {
                GlideUtils.loadImageViewOnDefaultImg(activity, result?.get(0), iv_fragment_plant_validate_ip, R.mipmap.img_default)
                cardIPUrl = result!![0]
            } else if (selectP == 2) {
                GlideUtils.loadImageViewOnDefaultImg(activity, result?.get(0), iv_fragment_plant_validate_pic, R.mipmap.img_default)
                plantFileUrl = result!![0]
            }
        }
        // Every result is also passed to CropImageUtils. The three callbacks of its listener
        // handle taken, selected and cropped images the same way, writing into the slot selectP
        // names.
        CropImageUtils.getInstance().onActivityResult(activity, requestCode, resultCode, data, object : CropImageUtils.OnResultListener {
            override fun takePhotoFinish(path: String?) {
                if (selectP == 0) {
                    GlideUtils.loadImageViewOnDefaultImg(activity, path, iv_fragment_plant_validate_p, R.mipmap.img_default)
                    cardPUrl = path!!
                } else if (selectP == 1) {
                    GlideUtils.loadImageViewOnDefaultImg(activity, path, iv_fragment_plant_validate_ip, R.mipmap.img_default)
                    cardIPUrl = path!!
                } else if (selectP == 2) {
                    GlideUtils.loadImageViewOnDefaultImg(activity, path, iv_fragment_plant_validate_pic, R.mipmap.img_default)
                    plantFileUrl = path!!
                }
            }

            override fun selectPictureFinish(path: String?) {
                if (selectP == 0) {
                    GlideUtils.loadImageViewOnDefaultImg(activity, path, iv_fragment_plant_validate_p, R.mipmap.img_default)
                    cardPUrl = path!!
                } else if (selectP == 1) {
                    GlideUtils.loadImageViewOnDefaultImg(activity, path, iv_fragment_plant_validate_ip, R.mipmap.img_default)
                    cardIPUrl = path!!
                } else if (selectP == 2) {
                    GlideUtils.loadImageViewOnDefaultImg(activity, path, iv_fragment_plant_validate_pic, R.mipmap.img_default)
                    plantFileUrl = path!!
                }
            }

            override fun cropPictureFinish(path: String?) {
                if (selectP == 0) {
                    GlideUtils.loadImageViewOnDefaultImg(activity, path, iv_fragment_plant_validate_p, R.mipmap.img_default)
                    cardPUrl = path!!
                } else if (selectP == 1) {
                    GlideUtils.loadImageViewOnDefaultImg(activity, path, iv_fragment_plant_validate_ip, R.mipmap.img_default)
                    cardIPUrl = path!!
                } else if (selectP == 2) {
                    GlideUtils.loadImageViewOnDefaultImg(activity, path, iv_fragment_plant_validate_pic, R.mipmap.img_default)
                    plantFileUrl = path!!
                }
            }
        })
    }

    /**
     * The new list is appended to the cache and the dialog opens at once, so the first click leads
     * straight to selection once the data arrives.
     */
    override fun onGetPca(pcaBeen: List<PcaBean>) {
        this.pcaBeen.addAll(pcaBeen)
        showSelectPcaDialog()
    }

    /**
     * A successful new submission closes the screen and posts EventUpdateUserInfoMsg, so
     * subscribers can refresh the user data that initView reads; the edit callback below does not
     * post it.
     */
    override fun onValidatePlant(info: String) {
        loadingDialog?.dismiss()
        activity?.let { showToast(it, info) }
        activity?.finish()
        EventBus.getDefault().post(EventUpdateUserInfoMsg())
    }

    /**
     * Fills every field from the saved record. The path fields keep the relative server paths,
     * which is what lets submit skip re-uploading unchanged images. Only the previews get a fixed
     * host prefixed to each path.
     */
    override fun onGetValidateInfo(validateInfoBean: ValidateInfoBean) {
        et_fragment_plant_validate_real_name.setText(validateInfoBean.truename)
        et_fragment_plant_validate_card.setText(validateInfoBean.card)
        tv_fragment_plant_validate_pca.text=validateInfoBean.pname+validateInfoBean.cname+validateInfoBean.aname
        et_fragment_plant_validate_address.setText(validateInfoBean.place)
        cardPUrl=validateInfoBean.imgP
        cardIPUrl=validateInfoBean.imgS
        plantFileUrl=validateInfoBean.tFile
        pid=validateInfoBean.pid
        cid=validateInfoBean.cid
        aid=validateInfoBean.aid
        GlideUtils.loadImageViewOnDefaultImg(activity, "https://www.plantshop.example"+validateInfoBean.imgP, iv_fragment_plant_validate_p, R.mipmap.img_default)
        GlideUtils.loadImageViewOnDefaultImg(activity, "https://www.plantshop.example"+validateInfoBean.imgS, iv_fragment_plant_validate_ip, R.mipmap.img_default)
        GlideUtils.loadImageViewOnDefaultImg(activity, "https://www.plantshop.example"+validateInfoBean.tFile, iv_fragment_plant_validate_pic, R.mipmap.img_default)

    }

    override fun onEditPlantValidate(info: String) {
        loadingDialog?.dismiss()
        activity?.let { showToast(it, info) }
        activity?.finish()
    }

    /**
     * Used by the presenters and by the compression error handlers. It only closes the dialog and
     * shows the message, leaving the form and the chosen paths in place for another try.
     */
    override fun onFail(msg: String) {
        loadingDialog?.dismiss()
        activity?.let { showToast(it, msg) }
    }
}
