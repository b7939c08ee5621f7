/*
 * Shows and edits the logged-in user's profile: nickname, head image, province/city/area and
 * street address, with the phone number shown here but changed on another screen. initView fills
 * the fields and the pid/cid/aid ids from SaplingApplication.userBean. A new head image path
 * reaches headUrl from either the album pick (request code 10000) or the camera-then-crop flow
 * through CropImageUtils. Tapping the region row fetches the region tree through PcaPresenter,
 * then opens AddressSelectDialogFragment, whose choice rewrites the three ids. Saving validates
 * the form and passes every field to UserInfoEditPresenter, whose success callback updates the
 * cached nickname, posts EventUpdateUserInfoMsg and closes the screen.
 */
package com.brilaria.sapling.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brilaria.sapling.R
import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.EventUpdateUserInfoMsg
import com.brilaria.sapling.bean.PcaBean
import com.brilaria.sapling.custom.dialog.AddressSelectDialogFragment
import com.brilaria.sapling.mvp.presenter.PcaPresenter
import com.brilaria.sapling.mvp.presenter.UserInfoEditPresenter
import com.brilaria.sapling.mvp.view.PcaView
import com.brilaria.sapling.mvp.view.UserInfoEditView
import com.brilaria.sapling.utils.DialogManager
import com.brilaria.sapling.utils.GlideUtils
import com.brilaria.sapling.utils.PicUtils
import com.brilaria.sapling.utils.photocrop.CropImageUtils
import com.brilaria.sapling.utils.showToast
import org.greenrobot.eventbus.EventBus
import java.io.File

class UserInfoActivity : BaseActivity(), PcaView, UserInfoEditView {

    /**
     * Built with this activity as its view, so the region list comes back through onGetPca.
     */
    private var pcaPresenter = PcaPresenter(this)
    /**
     * Region tree cache; it stays empty until the first onGetPca, after which taps on the region
     * row open the dialog without another request.
     */
    private var pcaBeen = ArrayList<PcaBean>()
    /**
     * Ids of the chosen province, city and area; initView seeds them from the cached user and the
     * region dialog replaces them.
     */
    private var pid: String = ""
    private var cid: String = ""
    private var aid: String = ""
    /**
     * Local path of a newly picked head image; it stays empty unless an album or crop result
     * arrives, and save only uploads a file when it is set.
     */
    private var headUrl: String = ""
    private var userInfoEditPresenter = UserInfoEditPresenter(this)

    override fun getLayoutId(): Int = R.layout.activity_user_info

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "个人资料"
        findViewById<TextView>(R.id.tv_right).text = "保存"
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        GlideUtils.loadImageViewCircleImg(
            this,
            "http://www.app-host.example${SaplingApplication.userBean?.img}",
            findViewById<ImageView>(R.id.iv_user_info_head),
            R.mipmap.img_default_head
        )
        findViewById<EditText>(R.id.et_user_info_name).setText(SaplingApplication.userBean?.nick)
        findViewById<TextView>(R.id.tv_user_info_phone).text = SaplingApplication.userBean?.phone
        findViewById<TextView>(R.id.tv_user_info_pca).text =
            "${SaplingApplication.userBean?.pname}${SaplingApplication.userBean?.cname}${SaplingApplication.userBean?.aname}"
        // Copying the cached ids means a save made without opening the region dialog sends the
        // user's existing region back unchanged.
        pid = SaplingApplication.userBean?.pid!!
        cid = SaplingApplication.userBean?.cid!!
        aid = SaplingApplication.userBean?.aid!!
        findViewById<EditText>(R.id.et_user_info_address).setText(SaplingApplication.userBean?.adress)
    }

    override fun setListener() {
        findViewById<ImageButton>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            if (!validateData()) {
                return@setOnClickListener
            }
            // With no new image the map goes to the presenter empty, so only the text fields and
            // ids are submitted.
            val headFileMap = HashMap<String, File>()
            if (!TextUtils.isEmpty(headUrl)) {
                headFileMap["img"] = File(headUrl)
            }
            userInfoEditPresenter.editUserInfo(
                findViewById<EditText>(R.id.et_user_info_name).text.toString().trim(),
                findViewById<TextView>(R.id.tv_user_info_phone).text.toString().trim(),
                pid,
                cid,
                aid,
                findViewById<EditText>(R.id.et_user_info_address).text.toString().trim(),
                headFileMap
            )
        }

        findViewById<LinearLayout>(R.id.ll_user_info_pca).setOnClickListener {
            // The first tap only starts the request; the dialog is opened later from onGetPca,
            // once the list has been filled.
            if (pcaBeen.isEmpty()) {
                pcaPresenter.getPca()
            } else {
                showSelectPcaDialog()
            }
        }

        findViewById<LinearLayout>(R.id.ll_user_info_head).setOnClickListener {
            DialogManager.showSelectDialog(
                this@UserInfoActivity,
                arrayOf("拍照", "从相册选择"),
                "请选择上传方式",
                object : DialogManager.OnDialogItemSelectListener {
                    override fun onItemSelect(pos: Int) {
                        // Position 0 is the first dialog item, the camera, and 1 is the album; the
                        // camera's result is handled through CropImageUtils in onActivityResult.
                        if (pos == 0) {
                            CropImageUtils.getInstance().takePhoto(this@UserInfoActivity)
                        } else if (pos == 1) {
                            // the album result comes back with request code 10000
                            PicUtils.openAlbumToSelectSinglePic(
                                this@UserInfoActivity,
                                1,
                                1,
                                500,
                                500,
                                10000
                            )
                        }
                    }
                })
        }

        findViewById<LinearLayout>(R.id.ll_user_info_phone).setOnClickListener {
            val intent = Intent(this@UserInfoActivity, PhoneModifyOneActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * The nickname is always required, but the detailed address only when a province id is set:
     * pid "" with an empty address passes, while a set pid with an empty address fails with a
     * toast.
     */
    private fun validateData(): Boolean {
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_user_info_name).text.toString().trim())) {
            showToast("请输入昵称")
            return false
        }
        if (!TextUtils.isEmpty(pid)) {
            if (TextUtils.isEmpty(
                    findViewById<EditText>(R.id.et_user_info_address).text.toString().trim()
                )
            ) {
                showToast("请输入详细地址")
                return false
            }
        }
        return true
    }

    override fun initData() {
    }

    // Back from the phone change, which writes the new number into the cached user.
    override fun onResume() {
        super.onResume()
        findViewById<TextView>(R.id.tv_user_info_phone).text = SaplingApplication.userBean?.phone
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 10000 is the request code passed to openAlbumToSelectSinglePic; the first path in
        // "select_result" becomes the new head image, and the result must hold at least one path.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            val result = data?.getStringArrayListExtra("select_result")
            GlideUtils.loadImageViewCircleImg(
                this@UserInfoActivity,
                result?.get(0),
                findViewById<ImageView>(R.id.iv_user_info_head),
                R.mipmap.img_default
            )
            headUrl = result?.get(0)!!
        }

        // Every result, including the album's 10000, is also handed to CropImageUtils, which
        // reports camera and crop outcomes through the listener below.
        CropImageUtils.getInstance()
            .onActivityResult(
                this@UserInfoActivity,
                requestCode,
                resultCode,
                data,
                object : CropImageUtils.OnResultListener {
                    // A taken photo is sent on to cropping instead of being used directly, so
                    // headUrl is only set once cropPictureFinish fires.
                    override fun takePhotoFinish(path: String) {
                        CropImageUtils.getInstance()
                            .cropPicture(this@UserInfoActivity, path, 1, 1)
                    }

                    override fun selectPictureFinish(path: String?) {
                        CropImageUtils.getInstance()
                            .cropPicture(this@UserInfoActivity, path, 1, 1)
                    }

                    override fun cropPictureFinish(path: String?) {
                        GlideUtils.loadImageViewCircleImg(
                            this@UserInfoActivity,
                            path,
                            findViewById<ImageView>(R.id.iv_user_info_head),
                            R.mipmap.img_default
                        )
                        // As on the album path, the preview is loaded first and headUrl is then
                        // set, so the next save uploads the cropped file.
                        headUrl = path!!
                    }
                })
    }

    private fun showSelectPcaDialog() {
        val dialog = AddressSelectDialogFragment()
        val bundle = Bundle()
        // The whole region list is passed to the dialog as a Serializable argument under the key
        // "pcaBeen".
        bundle.putSerializable("pcaBeen", pcaBeen)
        dialog.arguments = bundle
        dialog.show(supportFragmentManager, "selectAddress")
        // The three positions index pcaBeen, then its city list, then that city's area list.
        dialog.setOnAddressSelectListener { provincePosition, cityPosition, areaPosition ->
            pid = pcaBeen[provincePosition].pid
            cid = pcaBeen[provincePosition].city[cityPosition].cid
            aid = pcaBeen[provincePosition].city[cityPosition].area[areaPosition].aid
            // The label joins the three names with no separator, the same format initView uses for
            // the cached user.
            findViewById<TextView>(R.id.tv_user_info_pca).text =
                "${pcaBeen[provincePosition].pname}${pcaBeen[provincePosition].city[cityPosition].cname}${pcaBeen[provincePosition].city[cityPosition].area[areaPosition].aname}"
        }
    }

    override fun onGetPca(pcaBeen: List<PcaBean>) {
        // Filling the cache here is what lets later taps on the region row skip the request and
        // open the dialog directly.
        this.pcaBeen.addAll(pcaBeen)
        showSelectPcaDialog()
    }

    override fun onEditUserInfo(info: String) {
        showToast(info)
        // The nickname is written back to the cached user at once; the whole profile is reloaded.
        SaplingApplication.userBean?.nick =
            findViewById<EditText>(R.id.et_user_info_name).text.toString().trim()
        // Subscribers to this event react after the cached nickname has already been updated
        // above.
        EventBus.getDefault().post(EventUpdateUserInfoMsg())
        finish()
    }

    /**
     * Failures from either presenter end up here: the message is shown and the screen stays open
     * so the user can retry.
     */
    override fun onFail(msg: String) {
        showToast(msg)
    }
}
