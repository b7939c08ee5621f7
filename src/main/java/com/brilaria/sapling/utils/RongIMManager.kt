/*
 * Wraps the RongIM SDK in a singleton. initListener registers connection, receive and click
 * listeners, forwards kick-offline and new-message callbacks to EventBus, and then swaps the SDK's
 * default extension module. connect logs in with a token and, on success, registers a user-info
 * provider that fills the SDK user cache from UserInfoPresenter. The start* methods only open SDK
 * chat screens, and logout hands off to the SDK.
 */
package com.brilaria.sapling.utils

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import com.brilaria.sapling.bean.EventLoginMsg
import com.brilaria.sapling.bean.EventRongIMNewMsgBean
import com.brilaria.sapling.bean.UserInfoBean
import com.brilaria.sapling.mvp.presenter.UserInfoPresenter
import com.brilaria.sapling.mvp.view.UserInfoView
import com.brilaria.sapling.utils.rong.MyExtensionModule
import io.rong.imkit.DefaultExtensionModule
import io.rong.imkit.IExtensionModule
import io.rong.imkit.RongExtensionManager
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.CSCustomServiceInfo
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo
import io.rong.message.RichContentMessage
import org.greenrobot.eventbus.EventBus

object RongIMManager {
    private val notifyMap = HashMap<String, Int>()

    fun initListener(context: Context) {
        RongIM.setConnectionStatusListener { connectionStatus ->
            when (connectionStatus) {
                //说明在其他地方登录了帐号, 被踢
                RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT -> {
                    // Only being kicked offline by another client is acted on, posting
                    // EventLoginMsg(1) to subscribers; every other status falls into the empty
                    // else branch.
                    EventBus.getDefault().post(EventLoginMsg(1))
                }
                else -> {}
            }
        }
        // Each received message posts one EventRongIMNewMsgBean with no payload and ignores left,
        // so a burst of 5 messages yields 5 events.
        RongIM.setOnReceiveMessageListener { message, left ->
            EventBus.getDefault().post(EventRongIMNewMsgBean())
            false
        }
        RongIM.setConversationClickListener(object : RongIM.ConversationClickListener {
            override fun onMessageClick(context: Context, view: View?, message: Message): Boolean {
                message.content
                return false
            }

            override fun onMessageLinkClick(context: Context?, link: String?, message: Message?): Boolean {
                return false
            }

            override fun onMessageLongClick(context: Context?, view: View?, message: Message?): Boolean {
                return false
            }

            override fun onUserPortraitClick(context: Context, conversationType: Conversation.ConversationType?, userInfo: UserInfo, targetId: String?): Boolean {

                // Only portrait clicks return true, marking them handled here; the other callbacks
                // return false and leave those clicks to the SDK.
                return true
            }

            override fun onUserPortraitLongClick(context: Context, conversationType: Conversation.ConversationType?, userInfo: UserInfo, targetId: String?): Boolean {
                return false
            }

        })
        setMyExtensionModule()
    }

    fun connect(rongToken: String) {
        RongIM.connect(rongToken, object : RongIMClient.ConnectCallback() {
            override fun onSuccess(userId: String?) {
                Log.e("aaaaaaa", "登录成功" + userId)
                // The provider is registered only inside onSuccess, so it is set again on each
                // successful connect and never when onError or onTokenIncorrect fires.
                RongIM.setUserInfoProvider(object : RongIM.UserInfoProvider {
                    override fun getUserInfo(userId: String): UserInfo? {
                        // The lookup is asynchronous: the presenter fetches the profile and, on
                        // success, puts uid, nick and an avatar URL (a fixed host string plus img)
                        // into the SDK cache through refreshUserInfoCache; getUserInfo itself
                        // returns null, and onFail drops the error.
                        UserInfoPresenter(object : UserInfoView {
                            override fun onGetUserInfo(userInfoBean: UserInfoBean) {
                                RongIM.getInstance().refreshUserInfoCache(UserInfo(userInfoBean.uid.toString(), userInfoBean.nick, Uri.parse("http://www.farm-trade.example" + userInfoBean.img)))
                            }

                            override fun onFail(msg: String) {

                            }
                        }).getUserInfo(userId)
                        return null
                    }
                }, false)
            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {
                Log.e("aaaaaaa", "登录失败：" + "errorcode::" + errorCode)
            }

            override fun onTokenIncorrect() {
                Log.i("aaaaaaa", 1.toString())
            }
        })
    }

    fun logout() {
        RongIM.getInstance().logout()
    }

    fun startConversationList(context: Context) {
        val map = HashMap<String, Boolean>()
        map[Conversation.ConversationType.PRIVATE.name] = true//设置私聊会话不聚合显示
        map[Conversation.ConversationType.PUSH_SERVICE.name] = true
        map[Conversation.ConversationType.DISCUSSION.name] = true
        map[Conversation.ConversationType.PUBLIC_SERVICE.name] = true
        map[Conversation.ConversationType.APP_PUBLIC_SERVICE.name] = true
        map[Conversation.ConversationType.SYSTEM.name] = true
        // All six listed types map to true, the same setting the comment gives private chats;
        // CHATROOM and any type not listed get no entry.
        RongIM.getInstance().startConversationList(context, map)
    }

    fun startConversation(context: Context, tid: String, title: String) {
        RongIM.getInstance().startPrivateChat(context, tid, title)
    }

    fun startConversationWithData(context: Context, tid: String, title: String, map: Map<String, String>) {
        // Each map entry becomes a String extra under the same key in the bundle passed to the
        // private conversation; an empty map gives an empty bundle.
        val bundle = Bundle()
        for ((key, value) in map) {
            bundle.putString(key, value)
        }
        RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, tid, title, bundle)
    }

    fun startRongService(context: Context, serviceId: String) {
        val csCustomServiceInfo = CSCustomServiceInfo.Builder()
                .nickName("融云")
                .build()
        // Opens the customer-service chat for serviceId with a fixed nickname in the builder and a
        // fixed screen title.
        RongIM.getInstance().startCustomerServiceChat(context, serviceId, "在线客服", csCustomServiceInfo/**客服信息*/)
    }

    fun startChatRoom(context: Context, chatRoomId: String, title: String) {
        RongIM.getInstance().startConversation(context, Conversation.ConversationType.CHATROOM, chatRoomId, title)
    }

    fun sendMessageToFriend(title: String, content: String) {
        val message = RichContentMessage.obtain(title, content, "")
    }

    //代码设置
    fun setMyExtensionModule() {
        // Finds the first DefaultExtensionModule, unregisters it and registers one
        // MyExtensionModule in its place; if the list is null or holds no DefaultExtensionModule,
        // nothing is unregistered or registered.
        val moduleList = RongExtensionManager.getInstance().extensionModules
        var defaultModule: IExtensionModule? = null
        if (moduleList != null) {
            for (module in moduleList) {
                if (module is DefaultExtensionModule) {
                    defaultModule = module
                    break
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule)
                RongExtensionManager.getInstance().registerExtensionModule(MyExtensionModule())
            }
        }
    }
}
