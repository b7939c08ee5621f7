/*
 * Shows one product, loaded by the id passed in the launching intent, with an optional video
 * player above its images, specs and rich-text detail blocks. onResume calls getData, whose
 * presenter answers in onGetGoodsDetail; that callback stores goodsDetailBean, picks the owner or
 * buyer bottom bar and fills every view. The click handlers, the video option builder and
 * onGetBuyNow all read that stored bean, so they rely on a detail load having finished first.
 * delType is shared between the delete and shelf handlers and onGroundingDel, which uses it to
 * decide whether to close the screen or reload it.
 */
package com.brilaria.sapling.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.gyf.barlibrary.ImmersionBar
import com.shuyu.gsyvideoplayer.GSYBaseActivityDetail
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.brilaria.sapling.R
import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.BuyNowBean
import com.brilaria.sapling.bean.GoodsDetailBean
import com.brilaria.sapling.mvp.presenter.BuyNowPresenter
import com.brilaria.sapling.mvp.presenter.GoodsDetailPresenter
import com.brilaria.sapling.mvp.presenter.GroundingDelPresenter
import com.brilaria.sapling.mvp.presenter.ShoppingCarAddPresenter
import com.brilaria.sapling.mvp.view.BuyNowView
import com.brilaria.sapling.mvp.view.GoodsDetailView
import com.brilaria.sapling.mvp.view.GroundingDelView
import com.brilaria.sapling.mvp.view.ShoppingCarAddView
import com.brilaria.sapling.utils.DialogManager
import com.brilaria.sapling.utils.GlideUtils
import com.brilaria.sapling.utils.HtmlUtils
import com.brilaria.sapling.utils.RongIMManager
import com.brilaria.sapling.utils.UserManager
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.activity_goods_detail.*

class GoodsDetailActivity : GSYBaseActivityDetail<StandardGSYVideoPlayer>(), GoodsDetailView,
    GroundingDelView, ShoppingCarAddView, BuyNowView {

    // Null until the first onGetGoodsDetail; replaced on every reload, so handlers always see the
    // latest server state.
    private var goodsDetailBean: GoodsDetailBean? = null
    private var isSmall: Boolean = false
    private var goodsId: String = ""
    private var goodsDetailPresenter = GoodsDetailPresenter(this)
    private var groundingDelPresenter = GroundingDelPresenter(this)
    // 0 means delete, 1 and 2 are the two shelf operations chosen from flage; it must be set
    // before groundingDel is called because onGroundingDel reads it to decide what to do with the
    // result.
    private var delType = 1

    private var shoppingCarAddPresenter = ShoppingCarAddPresenter(this)
    private var buyNowPresenter = BuyNowPresenter(this)


    override fun onCreate(savedInstanceState: Bundle?) {
        // Every presenter call on this screen sends this id.
        goodsId = intent.getStringExtra("goodsId")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_detail)
        initView()
        setListener()
        initData()
        setStateBar()
    }

    override fun clickForFullScreen() {

    }

    override fun getDetailOrientationRotateAuto(): Boolean {
        return true
    }

    // Holds the global render type found before the player was set up, so onDestroy can put the
    // process-wide GSYVideoType setting back.
    private var backupRendType = 0

    private fun initVideoPlayer() {
        backupRendType = GSYVideoType.getRenderType()
        resolveNormalVideoUI()
        //初始化builder
        initVideoBuilderMode()
        //锁屏时禁止旋转
        web_player.setLockClickListener { view, lock ->
            orientationUtils?.let {
                // While the player is locked, both orientation tracking and the player's own
                // auto-rotate are turned off; unlocking turns both back on.
                it.isEnable = !lock
                web_player.currentPlayer.isRotateViewAuto = !lock
            }
        }
        // The non-null assertion expects orientationUtils to exist once initVideoBuilderMode has
        // run; if it is null this line throws.
        orientationUtils!!.setRotateWithSystem(false)
    }

    private fun resolveNormalVideoUI() {
        //隐藏标题和返回按钮
        web_player.titleTextView.visibility = View.GONE
        web_player.backButton.visibility = View.GONE
    }

    override fun getGSYVideoPlayer(): StandardGSYVideoPlayer {
        return web_player
    }

    // Called while initVideoBuilderMode runs, which only happens from onGetGoodsDetail, so
    // goodsDetailBean is already set here. The stored relative paths are appended to the site
    // prefix, e.g. a display of "/v/1.mp4" becomes the prefix followed by "/v/1.mp4".
    override fun getGSYVideoOptionBuilder(): GSYVideoOptionBuilder {
        val videoUrl = "http://www.sapling-trade.example" + goodsDetailBean?.display
        val coverUrl = "http://www.sapling-trade.example" + goodsDetailBean?.videoImg
        val imageView = ImageView(this)
        loadCover(imageView, coverUrl)
        return GSYVideoOptionBuilder()
            .setThumbImageView(imageView)
            .setUrl(videoUrl)
            .setCacheWithPlay(false)
            .setRotateWithSystem(false)
            .setVideoTitle(goodsDetailBean?.goodName + "视频")
            .setIsTouchWiget(true)
            .setRotateViewAuto(false)
            .setLockLand(false)
            .setShowFullAnimation(false)
            .setNeedLockFull(true)
    }

    private fun loadCover(imageView: ImageView, url: String) {
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        // The Glide frame option is in microseconds, so 3000000 takes the thumbnail from the video
        // frame 3 seconds in; the default image covers both loading and errors.
        Glide.with(applicationContext)
            .setDefaultRequestOptions(
                RequestOptions()
                    .frame(3000000)
                    .centerCrop()
                    .error(R.mipmap.img_default)
                    .placeholder(R.mipmap.img_default))
            .load(url)
            .into(imageView)
    }

    override fun onResume() {
        super.onResume()
        // Reloading here, not only in onCreate, refreshes the page after returning from the edit
        // screen or another activity.
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        GSYVideoType.setRenderType(backupRendType)
    }

    private fun setStateBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true, 1F)
            .init()
    }

    private fun initView() {
        tv_title.text = "产品详情"
        iv_back.visibility = View.VISIBLE
    }

    private fun initData() {

    }

    private fun setListener() {

        iv_back.setOnClickListener {
            finish()
        }

        // Deletion goes through a confirmation dialog first; shelf changes below are sent straight
        // away.
        ll_include_goods_detail_bottom_del.setOnClickListener {
            showDelGoodsDialog()
        }

        tv_include_goods_detail_bottom_grounding.setOnClickListener {
            // flage "1" sends 2 and flage "0" sends 1; any other value, or no bean yet, leaves
            // delType unchanged from before.
            if (goodsDetailBean?.flage == "1") {
                delType = 2
            } else if (goodsDetailBean?.flage == "0") {
                delType = 1
            }
            groundingDelPresenter.groundingDel(goodsId, delType)
        }

        tv_include_goods_detail_bottom_edit.setOnClickListener {
            val intent = Intent(this, EditProviderActivity::class.java)
            // Passes the bean as loaded now; when the edit screen closes, onResume fetches fresh
            // data.
            intent.putExtra("goodsDetail", goodsDetailBean)
            startActivity(intent)
        }

        tv_include_goods_detail_bottom_shopping_car.setOnClickListener {
            // Cart, buy, shop and chat actions all run only when UserManager.isUserLogin returns
            // true.
            if (UserManager.isUserLogin(this)) {
                shoppingCarAddPresenter.addShoppingCar(goodsId)
            }
        }

        tv_include_goods_detail_bottom_buy.setOnClickListener {
            if (UserManager.isUserLogin(this)) {
                buyNowPresenter.buyNow(goodsId)
            }
        }

        tv_include_goods_detail_bottom_store.setOnClickListener {
            if (UserManager.isUserLogin(this)) {
                val intent = Intent(this, ShopDetailActivity::class.java)
                intent.putExtra("farmerId", goodsDetailBean?.farmerId.toString())
                startActivity(intent)
            }
        }

        tv_include_goods_detail_bottom_tel.setOnClickListener {
            if (UserManager.isUserLogin(this)) {
                val map = hashMapOf<String, String>()
                // The seller's phone travels as extra data in the chat, keyed "phone".
                map["phone"] = goodsDetailBean?.contact!!
                RongIMManager.startConversationWithData(this,
                    goodsDetailBean?.farmerId.toString(),
                    goodsDetailBean?.nick!!,
                    map)

            }
        }
    }

    private fun showDelGoodsDialog() {
        DialogManager.showTipsDialog(this,
            "确定要删除此产品吗?",
            object : DialogManager.OnTipsDialogBtnClickListener {
                override fun onConfirm() {
                    // Setting 0 makes onGroundingDel close this screen instead of reloading a
                    // product that no longer exists.
                    delType = 0
                    groundingDelPresenter.groundingDel(goodsId, delType)
                }

                override fun onCancle() {
                }

                override fun onDismiss() {
                }
            })
    }

    //获取产品详情
    private fun getData() {
        goodsDetailPresenter.getGoodsDetail(goodsId)
    }

    override fun onGetGoodsDetail(goodsDetailBean: GoodsDetailBean) {
        this.goodsDetailBean = goodsDetailBean

        // The seller id is turned into a string before comparing with the logged-in user id; a
        // match shows the owner bar (delete, shelf, edit), anything else shows the buyer bar.
        if (goodsDetailBean.farmerId.toString() == SaplingApplication.userId) {
            ll_include_goods_detail_bottom_my.visibility = View.VISIBLE
            ll_include_goods_detail_bottom.visibility = View.GONE
        } else {
            ll_include_goods_detail_bottom_my.visibility = View.GONE
            ll_include_goods_detail_bottom.visibility = View.VISIBLE
        }

        // With showFlage 1 the top image shows the video cover instead of the display image, and
        // the player is set up and shown; any other value hides the player.
        var display = goodsDetailBean.display
        if (goodsDetailBean.showFlage == 1) {
            display = goodsDetailBean.videoImg
            initVideoPlayer()
            web_player.visibility = View.VISIBLE
        } else {
            web_player.visibility = View.GONE
        }

        GlideUtils.loadImageViewOnDefaultImg(this,
            "http://www.sapling-trade.example" + display,
            iv_goods_detail_top_img,
            R.mipmap.img_default)
        tv_goods_detail_name.text = goodsDetailBean.goodName
        tv_goods_detail_sale.text = "已售:" + goodsDetailBean.saleCount

        // toFloatOrNull guards the later toFloat call. For example, "12.5" with unit "株" shows
        // "12.5/株" with the money sign visible, while "0", "" or "abc" hide the sign and show the
        // negotiable text.
        if (goodsDetailBean.price.toFloatOrNull() != null && goodsDetailBean.price.toFloat() > 0) {
            tv_goods_detail_money.visibility = View.VISIBLE
            tv_goods_detail_price.text = goodsDetailBean.price + "/" + goodsDetailBean.unit
        } else {
            tv_goods_detail_money.visibility = View.GONE
            tv_goods_detail_price.text = "面议"
        }

        tv_goods_detail_content.text = goodsDetailBean.des
        tv_goods_detail_num.text = "库存 : " + goodsDetailBean.count + goodsDetailBean.unit
        tv_goods_detail_address.text = "地址 : " + goodsDetailBean.pname + goodsDetailBean.cname + goodsDetailBean.aname + goodsDetailBean.adress

        // This callback runs on every resume, so old detail WebViews are cleared first or each
        // reload would add another copy.
        ll_goods_detail_imgs.removeAllViews()
        goodsDetailBean.detail.forEach {
            val webView: WebView = WebView(this)
            webView.layoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            // Each detail entry is wrapped as HTML by HtmlUtils and loaded with the site as base
            // URL, so relative image paths in it resolve against that host.
            webView.loadDataWithBaseURL("http://www.sapling-trade.example",
                HtmlUtils.getHtmlFormatLongPic(it),
                "text/html; charset=UTF-8",
                null,
                null)
            ll_goods_detail_imgs.addView(webView)
        }
        // The label follows the same flage values the shelf click handler maps to delType.
        if (goodsDetailBean.flage == "1") {
            tv_include_goods_detail_bottom_grounding.text = "下架"
        } else {
            tv_include_goods_detail_bottom_grounding.text = "上架"
        }

        // Each size spec shows a placeholder when empty, otherwise the value with "CM" added; the
        // pattern repeats for the following fields.
        tv_include_detail_height.text = if (TextUtils.isEmpty(goodsDetailBean.sheight)) {
            "高度: 暂无"
        } else {
            "高度: " + goodsDetailBean.sheight + "CM"
        }

        tv_include_detail_crown.text = if (TextUtils.isEmpty(goodsDetailBean.scrown)) {
            "冠幅: 暂无"
        } else {
            "冠幅: " + goodsDetailBean.scrown + "CM"
        }

        tv_include_detail_breath.text = if (TextUtils.isEmpty(goodsDetailBean.sleft)) {
            "胸径: 暂无"
        } else {
            "胸径: " + goodsDetailBean.sleft + "CM"
        }

        tv_include_detail_diameter.text = if (TextUtils.isEmpty(goodsDetailBean.sbottom)) {
            "地径: 暂无"
        } else {
            "地径: " + goodsDetailBean.sbottom + "CM"
        }

        tv_include_detail_miter.text = if (TextUtils.isEmpty(goodsDetailBean.attr)) {
            "米径: 暂无"
        } else {
            "米径: " + goodsDetailBean.attr + "CM"
        }

        tv_include_detail_canopy.text = if (TextUtils.isEmpty(goodsDetailBean.topradius)) {
            "蓬径: 暂无"
        } else {
            "蓬径: " + goodsDetailBean.topradius + "CM"
        }

        tv_include_detail_branch.text = if (TextUtils.isEmpty(goodsDetailBean.smore)) {
            "分支点: 暂无"
        } else {
            "分支点: " + goodsDetailBean.smore + "CM"
        }

        tv_include_detail_shape.text = if (TextUtils.isEmpty(goodsDetailBean.form)) {
            "苗木形态: 暂无"
        } else {
            "苗木形态: " + goodsDetailBean.form
        }

        // growth and quality are stored as indexes into string arrays, e.g. growth "2" shows the
        // third entry of grow_select.
        tv_include_detail_grown.text = if (!TextUtils.isEmpty(goodsDetailBean.growth)) {
            "生长方式: " + resources.getStringArray(R.array.grow_select)[goodsDetailBean.growth.toInt()]
        } else {
            "生长方式: 暂无"
        }

        tv_include_detail_quality.text = if (!TextUtils.isEmpty(goodsDetailBean.quality)) {
            "品质: " + resources.getStringArray(R.array.quality_select)[goodsDetailBean.quality!!.toInt()]
        } else {
            "品质: 暂无"
        }

    }

    override fun onGroundingDel(info: String) {
        // After a delete the product is gone, so the screen closes; after a shelf change the page
        // reloads to show the new flage and label.
        if (delType == 0) {
            finish()
        } else {
            getData()
            showToast(info)
        }
    }

    override fun onAddShoppingCar(info: String) {
        showToast(info)
    }

    // Copies the loaded specs into the order bean, with the first three sizes written under both
    // their short and long names, then sends a one-item list to the order form under "data".
    override fun onGetBuyNow(buyNowBean: BuyNowBean) {
        buyNowBean.height = goodsDetailBean?.sheight
        buyNowBean.crown = goodsDetailBean?.scrown
        buyNowBean.breast = goodsDetailBean?.sleft

        buyNowBean.sheight = goodsDetailBean?.sheight
        buyNowBean.scrown = goodsDetailBean?.scrown
        buyNowBean.sleft = goodsDetailBean?.sleft
        buyNowBean.sbottom = goodsDetailBean?.sbottom
        buyNowBean.attr = goodsDetailBean?.attr
        buyNowBean.topradius = goodsDetailBean?.topradius
        buyNowBean.smore = goodsDetailBean?.smore
        buyNowBean.form = goodsDetailBean?.form
        val intent = Intent(this, OrderWriteActivity::class.java)
        intent.putExtra("data", arrayListOf(buyNowBean))
        startActivity(intent)
    }

    // Shared failure callback for all four presenters; every error only shows its message.
    override fun onFail(msg: String) {
        showToast(msg)
    }
}
