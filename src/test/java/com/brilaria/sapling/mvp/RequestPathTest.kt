/*
 * Drives presenters end to end: a presenter sends its request to the test server and the parsed
 * reply reaches a view callback. Each view stores whatever it receives in the shared result field,
 * and each test clears result, calls a presenter and waits with waitUntil, which idles the main
 * looper, until a callback has set it. Success shows as a parsed bean or list, and a failure as
 * the server's message or the no-network text.
 */
package com.brilaria.sapling.mvp

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.AdDetailBean
import com.brilaria.sapling.bean.MyInviteBean
import com.brilaria.sapling.bean.UserInfoBean
import com.brilaria.sapling.mvp.presenter.LoginPresenter
import com.brilaria.sapling.mvp.presenter.MyInvitePresenter
import com.brilaria.sapling.mvp.presenter.UserInfoEditPresenter
import com.brilaria.sapling.mvp.view.LoginView
import com.brilaria.sapling.mvp.view.MyInviteView
import com.brilaria.sapling.mvp.view.UserInfoEditView
import com.brilaria.sapling.testing.SaplingTestRunner
import com.brilaria.sapling.waitUntil
import com.vise.xsnow.http.ViseHttp
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import server.Store
import java.io.File

/** The request path: presenter, DES-encoded request, the server stand-in, reply parsed back into the view. */
@RunWith(SaplingTestRunner::class)
class RequestPathTest {
    private val server = SaplingTestRunner.server
    /**
     * Shared by every view here; it must be cleared before each call, or the next wait ends on the
     * old value.
     */
    private var result: Any? = null

    private val loginView = object : LoginView {
        override fun onLogin(userInfoBean: UserInfoBean) {
            result = userInfoBean
        }

        override fun onFail(msg: String) {
            result = msg
        }
    }

    private fun login(phone: String, pwd: String): Any? {
        result = null
        // Only phone and password vary in these tests; the other arguments stay fixed.
        LoginPresenter(loginView).login(0, "", "", "", phone, pwd)
        waitUntil { result != null }
        return result
    }

    @Test
    fun successReachesOnDataAndOtherCodesReachOnFailWithTheServersMessage() {
        // Codes other than success reach onFail with the server's own message text.
        assertEquals("1", (login("13800000001", "123456") as UserInfoBean).uid)
        assertEquals("密码错误", login("13800000001", "654321"))
        assertEquals("用户不存在", login("13900009999", "123456"))
    }

    @Test
    fun aConnectionFailureReachesOnFailAsNoNetwork() {
        // ViseHttp's configuration is global, so the old base URL is kept and restored in finally;
        // otherwise later requests in the run would also fail.
        val baseUrl = ViseHttp.CONFIG().baseUrl
        // A connection to port 1 on the loopback address is expected to be refused, which the
        // presenter reports as 网络未连接.
        ViseHttp.CONFIG().baseUrl("http://127.0.0.1:1/")
        try {
            assertEquals("网络未连接", login("13800000001", "123456"))
        } finally {
            ViseHttp.CONFIG().baseUrl(baseUrl)
        }
    }

    @Test
    fun aListReplyReachesOnDataOrOnFail() {
        val view = object : MyInviteView {
            override fun onGetMyInvite(myInviteBeen: List<MyInviteBean>) {
                result = myInviteBeen
            }

            override fun onGetPage(adDetailBean: AdDetailBean) {}

            override fun onFail(msg: String) {
                result = msg
            }
        }
        SaplingApplication.userId = "1"
        MyInvitePresenter(view).getMyInvite(1)
        waitUntil { result != null }
        assertEquals(listOf("绿林采购"), (result as List<*>).map { (it as MyInviteBean).nick })

        result = null
        // A user id the server does not know gets an error reply, which reaches onFail as 请先登录.
        SaplingApplication.userId = "404"
        MyInvitePresenter(view).getMyInvite(1)
        waitUntil { result != null }
        assertEquals("请先登录", result)
    }

    @Test
    fun anUploadCarriesItsFiles() {
        // Four known bytes, so the stored upload can be compared byte for byte.
        val img = File.createTempFile("head", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        SaplingApplication.userId = "2"
        UserInfoEditPresenter(object : UserInfoEditView {
            override fun onEditUserInfo(info: String) {
                result = info
            }

            override fun onFail(msg: String) {
                result = msg
            }
        }).editUserInfo("新名字", "13800000002", "2", "21", "212", "中山路9号", mapOf("img" to img))
        waitUntil { result != null }
        val user = server.store.find("users", "uid", "2")
        assertEquals("新名字", Store.text(user, "nick"))
        assertEquals("鼓楼区", Store.text(user, "aname"))
        // The row's img value is the key under which the server kept the uploaded bytes.
        assertArrayEquals(byteArrayOf(1, 2, 3, 4), server.store.files[Store.text(user, "img")])
    }
}
