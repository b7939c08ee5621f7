/*
 * Drives a two-sided ID card identity form. It reads the shared user bean's trueauth to choose the
 * button label and whether to prefill the form from ValidateInfoPresenter. It collects a front and
 * a back image path through SelectPicDialog and onActivityResult. On submit it checks the fields,
 * compresses each new image with Luban, and hands the name, card number and files to
 * UserValidatePresenter. selectP links each image tap to the result callback that stores its path,
 * and isEdit decides whether submit creates or edits. Presenter callbacks dismiss the loading
 * dialog, then either show an error or finish the activity and post EventUpdateUserInfoMsg.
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
import com.brilaria.sapling.bean.ValidateInfoBean
import com.brilaria.sapling.custom.dialog.LoadingDialog
import com.brilaria.sapling.custom.dialog.SelectPicDialog
import com.brilaria.sapling.mvp.presenter.UserValidatePresenter
import com.brilaria.sapling.mvp.presenter.ValidateInfoPresenter
import com.brilaria.sapling.mvp.view.UserValidateView
import com.brilaria.sapling.mvp.view.ValidateInfoView
import com.brilaria.sapling.utils.GlideUtils
import com.brilaria.sapling.utils.PicUtils
import com.brilaria.sapling.utils.showToast
import com.brilaria.sapling.utils.photocrop.CropImageUtils
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_user_validate.*
import org.greenrobot.eventbus.EventBus
import top.zibin.luban.Luban
import java.io.File

class UserValidateFragment : BaseFragment(), UserValidateView, ValidateInfoView {

    /**
     * Created fresh on each submit tap and stays null until then, so the ?. dismiss calls do
     * nothing when onFail arrives before any submit.
     */
    var loadingDialog: LoadingDialog? = null

    //当前操作的是身份证正面还是反面
    var selectP = 0

    //用户实名认证中的网络请求类
    private var userValidatePresenter: UserValidatePresenter = UserValidatePresenter(this)

    //身份证正面的图片路径
    private var cardPUrl: String = ""

    //身份证反面的图片路径
    private var cardIPUrl: String = ""

    /**
     * Set to 1 only by initView when trueauth is 2; the submit handler then calls editUserValidate
     * instead of validateUser.
     */
    private var isEdit = 0

    //网络请求类
    private var validateInfoPresenter = ValidateInfoPresenter(this)

    override fun getLayoutId(): Int = R.layout.fragment_user_validate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /**
     * Requests the saved validation record in every case except a known user whose trueauth is -1,
     * including when no user bean is set at all; the answer arrives in onGetValidateInfo.
     */
    override fun initData() {
        if (SaplingApplication.userBean == null || SaplingApplication.userBean!!.trueauth != -1) {
            validateInfoPresenter.getValidateInfo(1)
        }
    }

    /**
     * Maps trueauth to the submit button: -1 shows it as submit, 0 and 1 hide it, and 2 shows it
     * as modify and switches to edit mode; a null user bean or any other value leaves the layout
     * defaults.
     */
    override fun initView() {
        if (SaplingApplication.userBean != null && SaplingApplication.userBean!!.trueauth == -1) {
            tv_fragment_user_validate_post.text = "提交"
            tv_fragment_user_validate_post.visibility = View.VISIBLE
        } else if (SaplingApplication.userBean != null && SaplingApplication.userBean!!.trueauth == 0) {
            tv_fragment_user_validate_post.visibility = View.GONE
        } else if (SaplingApplication.userBean != null && SaplingApplication.userBean!!.trueauth == 1) {
            tv_fragment_user_validate_post.visibility = View.GONE
        } else if (SaplingApplication.userBean != null && SaplingApplication.userBean!!.trueauth == 2) {
            tv_fragment_user_validate_post.text = "修改"
            tv_fragment_user_validate_post.visibility = View.VISIBLE
            isEdit = 1
        }

    }

    override fun setListener() {
        // Both card views open the same picker dialog; item 0 takes a photo through
        // CropImageUtils, and item 1 opens the album with request code 10000, which
        // onActivityResult checks. selectP is set only once an item is chosen, so cancelling the
        // dialog keeps the previous side.
        iv_fragment_user_validate_id_card_p.setOnClickListener {
            val selectPicDialog = SelectPicDialog(activity!!)
            selectPicDialog.show()
            selectPicDialog.setOnSelectPicItemClickListener {
                selectP = 0
                if (it == 0) {
                    CropImageUtils.getInstance().takePhotoFromFragment(this)
                } else if (it == 1) {
                    PicUtils.openAlbumToSelectSinglePicNoCropFromFragment(this, 10000)
                }
            }
        }
        // Mirrors the front handler, differing only in setting selectP to 1 so results land in
        // cardIPUrl.
        iv_fragment_user_validate_id_card_ip.setOnClickListener {
            val selectPicDialog = SelectPicDialog(activity!!)
            selectPicDialog.show()
            selectPicDialog.setOnSelectPicItemClickListener {
                selectP = 1
                if (it == 0) {
                    CropImageUtils.getInstance().takePhotoFromFragment(this)
                } else if (it == 1) {
                    PicUtils.openAlbumToSelectSinglePicNoCropFromFragment(this, 10000)
                }
            }
        }

        // validateData runs first, so both paths are non-empty here; the empty strings below come
        // only from the /Documents/ rule.
        tv_fragment_user_validate_post.setOnClickListener {
            if (!validateData()) {
                return@setOnClickListener
            }

            val files = HashMap<String, File>()
            // A path starting with /Documents/ becomes empty, so that side is neither compressed
            // nor put in files; any other path, such as a freshly picked local photo, goes through
            // Luban.
            val cardPUrlFinal = if (cardPUrl.startsWith("/Documents/"))
                ""
            else cardPUrl

            val cardIPUrlFinal = if (cardIPUrl.startsWith("/Documents/"))
                ""
            else cardIPUrl

            // A new dialog is shown on every tap; the success callbacks or onFail dismiss it.
            loadingDialog = LoadingDialog(activity!!)
            loadingDialog?.show()


            // The front image is compressed with Luban on the io scheduler first. The back image
            // is compressed inside the front's subscriber, also on the io scheduler, so both
            // entries are in files before the request is sent. A failed compression goes to onFail.
            Flowable.just(cardPUrlFinal)
                    .observeOn(Schedulers.io())
                    .map {
                        // Luban's blocking get() runs here on the io thread and returns a list;
                        // only its first file is used because a single path was loaded.
                        if (TextUtils.isEmpty(it)) File(it) else Luban.with(activity).load(it).get()[0]
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // An empty path (an image kept on the server) skips Luban, and its
                        // placeholder is not kept.
                        if (!TextUtils.isEmpty(cardPUrlFinal)) {
                            files["imgP"] = it
                        }

                        Flowable.just(cardIPUrlFinal)
                                .observeOn(Schedulers.io())
                                .map {
                                    if (TextUtils.isEmpty(it)) File(it) else Luban.with(activity).load(it).get()[0]
                                }
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    if (!TextUtils.isEmpty(cardIPUrlFinal)) {
                                        files["imgS"] = it
                                    }
                                    // The keys imgP and imgS match the ValidateInfoBean field
                                    // names read in onGetValidateInfo; both calls send the trimmed
                                    // text of the two inputs together with whichever images were
                                    // compressed.
                                    if (isEdit == 1) {
                                        userValidatePresenter.editUserValidate(et_fragment_user_real_name.text.toString().trim(), et_fragment_user_validate_card.text.toString().trim(), files)
                                    } else {
                                        userValidatePresenter.validateUser(et_fragment_user_real_name.text.toString().trim(), et_fragment_user_validate_card.text.toString().trim(), files)
                                    }
                                }, { onFail("图片处理失败，请重新选择照片") })
                    }, { onFail("图片处理失败，请重新选择照片") })
        }
    }

    /**
     * Checks the name, card number, front path and back path in that order, toasting only the
     * first one that is empty; an image path counts as present once it is set from a pick or from
     * onGetValidateInfo.
     */
    private fun validateData(): Boolean {
        if (TextUtils.isEmpty(et_fragment_user_real_name.text.toString().trim())) {
            activity?.showToast("请输入真实姓名")
            return false
        }
        if (TextUtils.isEmpty(et_fragment_user_validate_card.text.toString().trim())) {
            activity?.showToast("请输入身份证号")
            return false
        }
        if (TextUtils.isEmpty(cardPUrl)) {
            activity?.showToast("请上传身份证正面照")
            return false
        }
        if (TextUtils.isEmpty(cardIPUrl)) {
            activity?.showToast("请上传身份证反面照")
            return false
        }
        return true
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Album picks come back under 10000 with the chosen paths in the select_result list; only
        // the first entry is used, and selectP picks the side it fills.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            val result = data?.getStringArrayListExtra("select_result")
            if (selectP == 0) {
                cardPUrl = result!![0]
                GlideUtils.loadImageViewOnDefaultImg(activity, result[0], iv_fragment_user_validate_id_card_p, R.mipmap.img_default)
            } else if (selectP == 1) {
                cardIPUrl = result!![0]
                GlideUtils.loadImageViewOnDefaultImg(activity, result[0], iv_fragment_user_validate_id_card_ip, R.mipmap.img_default)
            }
        }
        // Every result, including the album one handled above, is also passed to CropImageUtils;
        // its three callbacks do the same thing, storing the path for the side selectP names and
        // showing it with the default placeholder.
        CropImageUtils.getInstance().onActivityResult(activity, requestCode, resultCode, data, object : CropImageUtils.OnResultListener {
            override fun takePhotoFinish(path: String?) {
                if (selectP == 0) {
                    cardPUrl = path!!
                    GlideUtils.loadImageViewOnDefaultImg(activity, path, iv_fragment_user_validate_id_card_p, R.mipmap.img_default)
                } else if (selectP == 1) {
                    cardIPUrl = path!!
                    GlideUtils.loadImageViewOnDefaultImg(activity, path, iv_fragment_user_validate_id_card_ip, R.mipmap.img_default)
                }
            }

            override fun selectPictureFinish(path: String?) {
                if (selectP == 0) {
                    cardPUrl = path!!
                    GlideUtils.loadImageViewOnDefaultImg(activity, path, iv_fragment_user_validate_id_card_p, R.mipmap.img_default)
                } else if (selectP == 1) {
                    cardIPUrl = path!!
                    GlideUtils.loadImageViewOnDefaultImg(activity, path, iv_fragment_user_validate_id_card_ip, R.mipmap.img_default)
                }
            }

            override fun cropPictureFinish(path: String?) {
                if (selectP == 0) {
                    cardPUrl = path!!
                    GlideUtils.loadImageViewOnDefaultImg(activity, path, iv_fragment_user_validate_id_card_p, R.mipmap.img_default)
                } else if (selectP == 1) {
                    cardIPUrl = path!!
                    GlideUtils.loadImageViewOnDefaultImg(activity, path, iv_fragment_user_validate_id_card_ip, R.mipmap.img_default)
                }
            }

        })
    }

    /**
     * Success path for a first submission: it closes the dialog, shows the server message,
     * finishes the hosting activity and posts EventUpdateUserInfoMsg for any subscribers.
     */
    override fun onValidateUser(info: String) {
        loadingDialog?.dismiss()
        activity?.showToast(info)
        activity?.finish()
        EventBus.getDefault().post(EventUpdateUserInfoMsg())
    }

    /**
     * Fills the form from the saved record and stores the server-relative image paths as cardPUrl
     * and cardIPUrl, so validateData passes without reselecting images; the host prefix is added
     * only for display.
     */
    override fun onGetValidateInfo(validateInfoBean: ValidateInfoBean) {
        et_fragment_user_real_name.setText(validateInfoBean.truename)
        et_fragment_user_validate_card.setText(validateInfoBean.card)

        cardPUrl = validateInfoBean.imgP
        cardIPUrl = validateInfoBean.imgS

        GlideUtils.loadImageViewOnDefaultImg(activity, "https://www.app-server.example" + validateInfoBean.imgP, iv_fragment_user_validate_id_card_p, R.mipmap.img_default)
        GlideUtils.loadImageViewOnDefaultImg(activity, "https://www.app-server.example" + validateInfoBean.imgS, iv_fragment_user_validate_id_card_ip, R.mipmap.img_default)
    }

    /**
     * Same steps as onValidateUser, reached after the edit request instead.
     */
    override fun onEditUserValidate(info: String) {
        loadingDialog?.dismiss()
        activity?.showToast(info)
        activity?.finish()

        EventBus.getDefault().post(EventUpdateUserInfoMsg())
    }

    /**
     * Shared by both presenters and by the two compression error handlers; it only closes the
     * dialog and shows a toast, leaving the form and paths unchanged so the user can retry.
     */
    override fun onFail(msg: String) {
        loadingDialog?.dismiss()
        activity?.showToast(msg)
    }
}
