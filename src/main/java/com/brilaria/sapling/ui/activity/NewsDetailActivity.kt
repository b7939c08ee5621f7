/*
 * Loads one news item by the id from the launching intent and shows it either as an HTML article
 * in a web view or as a video thumbnail that opens the player. The presenter answers through
 * onGetNewsDetail or onFail; only the first entry of the returned detail list is used. The video
 * title and address are stored in fields when the reply arrives and read later by the thumbnail's
 * click handler.
 */
package com.brilaria.sapling.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.NewsDetailBean
import com.brilaria.sapling.mvp.presenter.NewsDetailPresenter
import com.brilaria.sapling.mvp.view.NewsDetailView
import com.brilaria.sapling.utils.GlideUtils
import com.brilaria.sapling.utils.HtmlUtils
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.activity_news_detail.*

class NewsDetailActivity: BaseActivity(), NewsDetailView {
    private val newsDetailPresenter = NewsDetailPresenter(this)
    private var newsId=""
    // Both stay empty until a reply with showFlage 1 arrives, so an earlier tap opens the player
    // with empty extras.
    private var videoUrl = ""
    private var title = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so it is available when initData makes the request.
        newsId = intent.getStringExtra("newsId")
        super.onCreate(savedInstanceState)
    }
    override fun getLayoutId(): Int = R.layout.activity_news_detail

    override fun initView() {
        tv_title.text = "详情"
    }

    override fun setListener() {
        iv_back.setOnClickListener {
            finish()
        }
        rl_news_detail_video.setOnClickListener {
            val intent = Intent(this, VideoPlayerActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", videoUrl)
            startActivity(intent)
        }
    }

    override fun initData() {
        newsDetailPresenter.getNewsDetail(newsId)
    }

    override fun onGetNewsDetail(newsDetailBean: NewsDetailBean) {
        tv_news_detail_title.text = newsDetailBean.detail.first().title
        tv_news_detail_time.text = newsDetailBean.detail.first().time
        tv_news_detail_view.text = newsDetailBean.detail.first().scan.toString()
        // showFlage 0: html article, 1: video whose url is in content
        if (newsDetailBean.detail.first().showFlage == 0) {
            wv_news_detail.visibility = View.VISIBLE
            rl_news_detail_video.visibility = View.GONE
            wv_news_detail.isFocusable = false
            // Relative links and images in the article resolve against this base URL.
            wv_news_detail.loadDataWithBaseURL("http://www.sapling-news.example",HtmlUtils.getHtmlData(newsDetailBean.detail.first().content),"text/html; charset=UTF-8",null,null)
        } else {
            if (newsDetailBean.detail.first().showFlage == 1){
                title = newsDetailBean.detail.first().title
                videoUrl = newsDetailBean.detail.first().content
                rl_news_detail_video.visibility = View.VISIBLE
                wv_news_detail.visibility = View.GONE
                // videoImg is appended to the site address, so it is expected to be a path rather
                // than a full URL.
                GlideUtils.loadImageViewOnDefaultImg(this,"http://www.sapling-news.example"+newsDetailBean.detail.first().videoImg,iv_news_detail_video_img,R.mipmap.img_default)
            }
        }
    }

    override fun onFail(msg: String) {
        showToast(msg)
    }
}
