/*
 * Runs the search screen, where typed queries and tapped tags both go through toSearch, which
 * opens ProviderHallActivity with the text in the "searchStr" extra. Each onResume asks
 * SearchTagPresenter for tags, and its callback onGetSearchTag rebuilds the recommended and
 * history flow layouts from scratch. Deleting history goes through SearchHistoryDelPresenter,
 * whose onDelSearchHistory callback runs the same fetch again, so the history box is redrawn from
 * the presenter's reply rather than cleared locally. onFail shows a presenter's failure message as
 * a toast.
 */
package com.brilaria.sapling.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.brilaria.sapling.R
import com.brilaria.sapling.bean.SearchTagBean
import com.brilaria.sapling.mvp.presenter.SearchHistoryDelPresenter
import com.brilaria.sapling.mvp.presenter.SearchTagPresenter
import com.brilaria.sapling.mvp.view.MFlowLayout
import com.brilaria.sapling.mvp.view.SearchHistoryDelView
import com.brilaria.sapling.mvp.view.SearchTagView
import com.brilaria.sapling.utils.showToast
import com.brilaria.sapling.utils.SoftInputUtils

class SearchActivity : BaseActivity(), SearchTagView, SearchHistoryDelView {

    /**
     * Both presenters get this activity as their view, so their results come back through the
     * override methods below.
     */
    private var searchTagPresenter: SearchTagPresenter = SearchTagPresenter(this)

    private var searchHistoryDelPresenter: SearchHistoryDelPresenter = SearchHistoryDelPresenter(this)

    /**
     * Receives the text of each tag that onGetSearchTag renders, recommendations first and then
     * history, in display order.
     */
    var tags: ArrayList<String> = ArrayList()


    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_include_search_title_right)
            .visibility = View.GONE
    }

    override fun initData() {
    }

    override fun setListener() {
        findViewById<ImageButton>(R.id.iv_back).setOnClickListener { finish() }
        // The listener acts only on the keyboard's search action and returns false for any other
        // action, so default handling runs.
        findViewById<EditText>(R.id.et_include_search_title).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                var searchStr = findViewById<EditText>(R.id.et_include_search_title).text.toString().trim()
                // Blank or whitespace-only input shows a prompt and returns true, which consumes
                // the action so no search starts.
                if (TextUtils.isEmpty(searchStr.trim())) {
                    showToast(this@SearchActivity, "请输入品名、地区")
                    return@setOnEditorActionListener true
                }
                toSearch(findViewById<EditText>(R.id.et_include_search_title).text.toString().trim())
                SoftInputUtils.hideSoftInput(
                    this@SearchActivity,
                    findViewById<EditText>(R.id.et_include_search_title)
                )
                // After a search starts, returning false lets the editor's default handling of the
                // action continue.
                return@setOnEditorActionListener false
            }
            false
        }

        findViewById<ImageView>(R.id.iv_search_del).setOnClickListener {
            searchHistoryDelPresenter.delSearchHistory()
        }
    }

    /**
     * Fetching in onResume rather than in initData refreshes the tags each time the screen comes
     * back to the front, for example after returning from a search.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

    private fun getData() {
        searchTagPresenter.searchTag(1)
    }

    override fun onGetSearchTag(searchTagBean: SearchTagBean) {
        // One layout-params object with 10/7 margins is shared by every tag view in both lists.
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.setMargins(10, 7, 10, 7)
        // The box is cleared before the empty check, so an empty recommendation list leaves it
        // blank. Returning there also skips the whole history section, so the history views from
        // the last callback stay as they were.
        findViewById<MFlowLayout>(R.id.fl_search_recommend).removeAllViews()
        if (searchTagBean.recom.isEmpty()) {
            return
        }
        // For each index from 0 to size-1, a tag view is inflated without a parent, labelled and
        // given its index as view tag. For example, three recommendations get tags 0, 1 and 2.
        for (i in 0..searchTagBean.recom.size - 1) {
            tags.add(searchTagBean.recom[i])
            val tvTag =
                LayoutInflater.from(this).inflate(R.layout.tv_search_tag, null) as TextView
            tvTag.setText(searchTagBean.recom[i])
            tvTag.tag = i
            tvTag.setLayoutParams(lp)
            // Tapping a tag searches its text directly without filling the edit box, then hides
            // the keyboard.
            tvTag.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    toSearch(searchTagBean.recom[i])
                    SoftInputUtils.hideSoftInput(
                        this@SearchActivity,
                        findViewById<EditText>(R.id.et_include_search_title)
                    )
                }
            })
            findViewById<MFlowLayout>(R.id.fl_search_recommend).addView(tvTag, lp)
        }

        findViewById<MFlowLayout>(R.id.fl_search_history).removeAllViews()
        // A null or empty history hides its title row and stops. Otherwise the row is shown again,
        // because an earlier callback may have hidden it.
        if (searchTagBean.his == null || searchTagBean.his.isEmpty()) {
            findViewById<LinearLayout>(R.id.ll_search_history_title).visibility = View.GONE
            return
        } else {
            findViewById<LinearLayout>(R.id.ll_search_history_title).visibility = View.VISIBLE
        }
        // History entries are rendered the same way as recommendations, using each entry's text
        // field, with indices starting again at 0.
        for (j in 0..searchTagBean.his.size - 1) {

            tags.add(searchTagBean.his[j].text)

            val tvTag =
                LayoutInflater.from(this).inflate(R.layout.tv_search_tag, null) as TextView
            tvTag.setText(searchTagBean.his[j].text)
            tvTag.tag = j
            tvTag.setLayoutParams(lp)
            tvTag.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    toSearch(searchTagBean.his[j].text)
                    SoftInputUtils.hideSoftInput(
                        this@SearchActivity,
                        findViewById<EditText>(R.id.et_include_search_title)
                    )
                }
            })
            findViewById<MFlowLayout>(R.id.fl_search_history).addView(tvTag, lp)
        }
    }

    /**
     * Every search path ends here, and this screen stays on the back stack under the results.
     */
    private fun toSearch(searchStr: String) {
        val intent = Intent(this, ProviderHallActivity::class.java)
        intent.putExtra("searchStr", searchStr)
        startActivity(intent)
    }

    /**
     * The returned message is ignored, and the reload redraws the history section through
     * onGetSearchTag.
     */
    override fun onDelSearchHistory(info: String) {
        getData()
    }

    override fun onFail(msg: String) {
        showToast(this@SearchActivity, msg)
    }

}
