/*
 * Hosts the IMKit conversation list under a fixed title, with a back button that closes the
 * screen.
 */
package com.brilaria.sapling.ui.activity

import android.net.Uri
import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import com.brilaria.sapling.R
import io.rong.imkit.fragment.ConversationListFragment
import io.rong.imlib.model.Conversation

class ConversationListActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_conversation_list
    }

    override fun initData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {

        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "咨询消息"

        val fragment = ConversationListFragment()
        // The list fragment takes its settings from a Uri: the rong scheme, this app's package as
        // host, the conversationlist path, and a PRIVATE-type query flag set to "false".
        val uri = Uri.parse("rong://" + applicationInfo.packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .build()
        fragment.setUri(uri)
        // replace keeps exactly one list fragment in the container. commitAllowingStateLoss does
        // not throw if the activity's state has already been saved.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fl_conversation_list, fragment)
                .commitAllowingStateLoss()
    }

    override fun setListener() {
        val ivBack = findViewById<ImageButton>(R.id.iv_back)
        ivBack.setOnClickListener { finish() }
    }

}
