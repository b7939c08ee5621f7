/*
 * Shows one purchase request ("求购"), identified by the "id" intent extra. The request is fetched
 * through BuyDetailPresenter on every onResume, and the presenters report back through the view
 * callbacks onGetBuyDetail, delBuy, onGroundingBuy and onFail. onGetBuyDetail caches the bean and
 * fills every field. It also picks which bottom bar to show: the owner's bar for delete, edit and
 * the listing toggle, or the visitor's bar for private message and phone call. The click handlers
 * read the cached buyDetailBean, so they depend on a successful onGetBuyDetail having run first.
 */
package com.brilaria.sapling.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.brilaria.sapling.R
import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.BuyDetailBean
import com.brilaria.sapling.mvp.presenter.BuyDelPresenter
import com.brilaria.sapling.mvp.presenter.BuyDetailPresenter
import com.brilaria.sapling.mvp.presenter.BuyGroundingPresenter
import com.brilaria.sapling.mvp.view.BuyDelView
import com.brilaria.sapling.mvp.view.BuyDetailView
import com.brilaria.sapling.mvp.view.BuyGroundingView
import com.brilaria.sapling.utils.DialogManager
import com.brilaria.sapling.utils.PhoneUtils
import com.brilaria.sapling.utils.RongIMManager
import com.brilaria.sapling.utils.UserManager
import com.brilaria.sapling.utils.showToast
import java.util.HashMap

class BuyDetailActivity : BaseActivity(), BuyDetailView,BuyDelView,BuyGroundingView {



    /**
     * Holds the last bean delivered by onGetBuyDetail. It stays null until the first fetch
     * succeeds.
     */
    private var buyDetailBean: BuyDetailBean? = null
    private var buyDetailPresenter = BuyDetailPresenter(this)
    private var buyDelPresenter=BuyDelPresenter(this)
    /**
     * The request id taken from the intent. Every presenter call on this screen uses it.
     */
    private var buyId=""
    private var buyGroundingPresenter=BuyGroundingPresenter(this)

    override fun getLayoutId(): Int {
        return R.layout.activity_buy_detail
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "求购详情"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // buyId is assigned before super.onCreate runs, so it is already set when the base class's
        // creation work starts.
        buyId=intent.getStringExtra("id")
        super.onCreate(savedInstanceState)
    }
    override fun setListener() {
        findViewById<ImageButton>(R.id.iv_back).setOnClickListener { finish() }

        //私信
        findViewById<LinearLayout>(R.id.ll_include_buy_detail_bottom_msg).setOnClickListener {
            if (UserManager.isUserLogin(this)){
                val map=HashMap<String,String>()
                // The poster's phone number goes into the conversation's extra data under the key
                // "phone", alongside the poster's id and nickname.
                map["phone"]=buyDetailBean?.phone!!
                RongIMManager.startConversationWithData(this,buyDetailBean?.buid.toString(),buyDetailBean?.nick!!,map)
            }
        }

        findViewById<LinearLayout>(R.id.ll_include_buy_detail_bottom_tel).setOnClickListener {

            PhoneUtils.callPhone(this,buyDetailBean?.phone!!)
        }

        /**
        我的求购
         */
        findViewById<LinearLayout>(R.id.ll_include_buy_detail_bottom_del).setOnClickListener {
            showDelBuyDialog()

        }
        findViewById<TextView>(R.id.tv_include_buy_detail_bottom_edit).setOnClickListener {
            val intent=Intent(this,BuyEditActivity::class.java)
            intent.putExtra("data",buyDetailBean)
            startActivity(intent)
        }
        findViewById<TextView>(R.id.tv_include_buy_detail_bottom_grounding).setOnClickListener {
            // Sends "1" (go online) only when online is exactly "0". Any other value, including
            // "1" or null, sends "0". For example, online="0" sends "1", and online="1" sends "0".
            buyGroundingPresenter.groundingBuy(buyId,if (buyDetailBean?.online!="1"&&buyDetailBean?.online=="0") "1" else "0")
        }
    }


    override fun initData() {
    }

    /**
     * Data is refetched on every resume, so returning from BuyEditActivity shows the edited
     * values.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

    private fun getData() {
        buyDetailPresenter.getBuyDetail(buyId)
    }

    /**
     * 显示删除提示对话框
     */
    fun showDelBuyDialog() {
        // Deletion only happens on confirm. Cancel and dismiss do nothing.
        DialogManager.showTipsDialog(this, "确定要删除此产品吗?", object : DialogManager.OnTipsDialogBtnClickListener {
            override fun onConfirm() {
                buyDelPresenter.delBuy(buyId)
            }

            override fun onCancle() {

            }

            override fun onDismiss() {

            }

        })
    }

    override fun onGetBuyDetail(buyDetailBean: BuyDetailBean) {
        this.buyDetailBean = buyDetailBean
        findViewById<TextView>(R.id.tv_buy_detail_name).text = buyDetailBean.buyName
        findViewById<TextView>(R.id.tv_buy_detail_count).text = "需求量: ${buyDetailBean.count}${buyDetailBean.unit}"
        findViewById<TextView>(R.id.tv_buy_detail_time).text = "求购日期: ${buyDetailBean.time}"
        findViewById<TextView>(R.id.tv_buy_detail_address).text = "需求地: ${buyDetailBean.pname}${buyDetailBean.cname}${buyDetailBean.aname}${buyDetailBean.adress}"

        // Each spec line falls back to "暂无" when its field is null or empty. Otherwise it appends
        // the raw value, with a "CM" suffix for the measured sizes.
        findViewById<TextView>(R.id.tv_include_detail_height).text =
                if (TextUtils.isEmpty(buyDetailBean.sheight)) "高度: 暂无" else "高度: ${buyDetailBean.sheight}CM"
        findViewById<TextView>(R.id.tv_include_detail_crown).text =
                if (TextUtils.isEmpty(buyDetailBean.scrown)) "冠幅: 暂无" else "冠幅: ${buyDetailBean.scrown}CM"
        findViewById<TextView>(R.id.tv_include_detail_breath).text =
                if (TextUtils.isEmpty(buyDetailBean.sleft)) "胸径: 暂无" else "胸径: ${buyDetailBean.sleft}CM"
        findViewById<TextView>(R.id.tv_include_detail_diameter).text =if (TextUtils.isEmpty(buyDetailBean.sbottom)) "地径: 暂无" else "地径: ${buyDetailBean.sbottom}CM"
        findViewById<TextView>(R.id.tv_include_detail_miter).text = if (TextUtils.isEmpty(buyDetailBean.attr)) "米径: 暂无" else "米径: ${buyDetailBean.attr}CM"
        findViewById<TextView>(R.id.tv_include_detail_canopy).text = if (TextUtils.isEmpty(buyDetailBean.topradius)) "蓬径: 暂无" else "蓬径: ${buyDetailBean.topradius}CM"
        findViewById<TextView>(R.id.tv_include_detail_branch).text = if (TextUtils.isEmpty(buyDetailBean.smore)) "分支点: 暂无" else "分支点: ${buyDetailBean.smore}CM"
        findViewById<TextView>(R.id.tv_include_detail_shape).text = if (TextUtils.isEmpty(buyDetailBean.form)) "苗木形态: 暂无" else "苗木形态: ${buyDetailBean.form}"
        findViewById<TextView>(R.id.tv_buy_detail_note).text =
                if (TextUtils.isEmpty(buyDetailBean.des)) "暂无" else  buyDetailBean.des

       val price= buyDetailBean.price
        // A price that parses as a number ≤ 0 shows "面议" (negotiable). A positive number or a
        // non-numeric string is shown as is. For example, "0" gives 面议, "120" gives ¥120, and
        // "abc" gives ¥abc.
        if ((price.toFloatOrNull()!=null)&&(price.toFloat()<=0)){
            findViewById<TextView>(R.id.tv_buy_detail_price).text =
                "期望价: 面议"
        }else{
            findViewById<TextView>(R.id.tv_buy_detail_price).text =
                "期望价: ¥${buyDetailBean.price}"

        }


        if (!TextUtils.isEmpty(buyDetailBean.quality)) {
            // quality is parsed as an integer index into R.array.quality_select, and a non-empty
            // back2 is appended in parentheses. For example, quality "1" with back2 "A" shows the
            // array's second entry followed by "(A)".
            val index=buyDetailBean.quality!!.toInt()
            val text=if (!TextUtils.isEmpty(buyDetailBean.back2)) "(${buyDetailBean.back2})" else ""
            findViewById<TextView>(R.id.tv_include_detail_quality).text ="品质: ${ resources.getStringArray(R.array.quality_select)[index]}${text}"
        } else {
            findViewById<TextView>(R.id.tv_include_detail_quality).text = "品质: 暂无"
        }

        if (!TextUtils.isEmpty(buyDetailBean.growth)) {
            // Same scheme as quality: growth indexes R.array.grow_select, and back1 supplies the
            // parenthesised suffix.
            val index=buyDetailBean.growth!!.toInt()
            val text=if (!TextUtils.isEmpty(buyDetailBean.back1)) "(${buyDetailBean.back1})" else ""
            findViewById<TextView>(R.id.tv_include_detail_grown).text = "生长方式: ${resources.getStringArray(R.array.grow_select)[index]}$text"
        } else {
            findViewById<TextView>(R.id.tv_include_detail_grown).text = "生长方式: 暂无"
        }

        // The owner's bar is shown only when a user id is set and it equals the poster's buid as a
        // string. An empty userId always gets the visitor's bar.
        if (!TextUtils.isEmpty(SaplingApplication.userId)&&buyDetailBean.buid.toString() == SaplingApplication.userId) {
            //我的求购
            findViewById<LinearLayout>(R.id.ll_include_buy_detail_bottom_my).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_include_buy_detail_bottom).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_include_buy_detail_bottom).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_include_buy_detail_bottom_my).visibility = View.GONE
        }

        // The toggle label shows the action, not the state: an online request ("1") offers 下架
        // (take down), and anything else offers 上架 (put up).
        if (buyDetailBean.online == "1") {
            findViewById<TextView>(R.id.tv_include_buy_detail_bottom_grounding).text = "下架"
        } else {
            findViewById<TextView>(R.id.tv_include_buy_detail_bottom_grounding).text = "上架"
        }
    }

    override fun delBuy(info: String) {
        // A successful delete shows the server message and closes the screen, since the request no
        // longer exists.
        showToast(info)
        finish()
    }

    override fun onGroundingBuy(info: String) {
        showToast(info)
        // Refetches after a listing change so that online, and with it the toggle label and the
        // next toggle value, is up to date.
        getData()
    }


    override fun onFail(msg: String) {
        showToast(msg)
    }

}
