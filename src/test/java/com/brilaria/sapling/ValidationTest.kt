/*
 * Covers the profile screen, the validation hub with its personal, planter and company pages, and
 * the wallet's security centre, all against the test runner's server store. A test usually starts
 * MainActivity for a given uid through main and waits until SaplingApplication.userBean is loaded,
 * since later gates read that bean. It then drives screens with the local click, type and pick
 * helpers and answers system pickers and the camera by hand. Finally it checks the users and
 * validations rows, the uploaded files, and the bean after it is refreshed. forgetTheLastUser
 * clears the bean before every test, so each main call waits for its own user.
 */
package com.brilaria.sapling

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.testing.SaplingTestRunner
import com.brilaria.sapling.ui.activity.CropActivity
import com.brilaria.sapling.ui.activity.UserValidateActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.Store
import java.io.File

/** The profile, the validation hub and its three validations, the security centre, the crop screen. */
@RunWith(SaplingTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class ValidationTest {
    private val store get() = SaplingTestRunner.server.store
    /**
     * The user row is expected to exist; a missing uid fails the test here through `!!`.
     */
    private fun user(uid: String) = store.find("users", "uid", uid)!!
    /**
     * single() throws unless the uid has exactly one validation row. An edit must therefore update
     * the stored row and never add a second one.
     */
    private fun sent(uid: String) = store.where("validations", "uid", uid).single()

    @Before
    fun forgetTheLastUser() {
        // Without this, the waitUntil in main could pass at once on the bean from an earlier test.
        SaplingApplication.userBean = null
    }

    /**
     * userId is set before setup, so the activity loads that user; the controller is returned so
     * that callers can drive its lifecycle.
     */
    private fun main(uid: String) = Robolectric.buildActivity(MainActivity::class.java).also {
        SaplingApplication.userId = uid
        it.setup()
        waitUntil { SaplingApplication.userBean != null }
    }

    private fun hub(uid: String): UserValidateActivity {
        main(uid)
        // The hub is started only after main has loaded the user's bean.
        return Screens.start(Intent(RuntimeEnvironment.getApplication(), UserValidateActivity::class.java))
    }

    private fun picture(name: String) = File(RuntimeEnvironment.getApplication().cacheDir, name).apply {
        // A small 64 by 48 JPEG, enough for uploads and for checking that cropping gives a square.
        outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id)!!.performClick()
        // The condition holds at once, so any waiting here comes from waitUntil itself and not
        // from the check.
        waitUntil { true }
    }

    private fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id)!!.setText(text)

    private fun toast(text: String) = waitUntil { ShadowToast.getTextOfLatestToast() == text }

    /** Taps a picture slot, chooses the album in SelectPicDialog and answers as the album does. */
    private fun pick(activity: Activity, slot: Int, name: String) {
        click(activity, slot)
        // The slot opens SelectPicDialog; choosing its album entry starts the picker for a result,
        // which is answered with the one new file.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_select_pic_select_pic).performClick()
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra("select_result", arrayListOf(picture(name).path)))
    }

    /** 发布供应 on the publish overlay: the gate answers with a toast and opens the hub unless pending. */
    private fun publishSupply(main: MainActivity): UserValidateActivity? {
        // Counting toasts instead of comparing texts lets the wait see a new toast even when it
        // repeats the last one's text.
        val toasts = ShadowToast.shownToastCount()
        // nextStartedActivity removes intents from the queue, so draining it first means the read
        // below sees only what the tap started.
        while (shadowOf(main).nextStartedActivity != null) continue
        click(main, R.id.tv_publish_provider)
        waitUntil { ShadowToast.shownToastCount() > toasts }
        // Returns null when the tap starts no screen, as in the pending case where the gate only
        // shows a toast.
        return shadowOf(main).nextStartedActivity?.let { Screens.start(it) }
    }

    /** The device's media scanner, asked by the system about the camera's file Uri (target SDK 28): it keeps it. */
    private fun mediaScanner() = ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, object : ContentProvider() {
        override fun onCreate() = true
        override fun call(method: String, arg: String?, extras: Bundle?) = Bundle()
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?) = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
    })

    @Test
    fun theProfileIsEditedFromMyTabWithACroppedCameraPhoto() {
        val main = main("1")
        click(main.get(), R.id.ll_my_head)
        val info = Screens.next<FragmentActivity>(main.get())
        type(info, R.id.et_user_info_name, "青山苗圃二号")
        type(info, R.id.et_user_info_address, "文一路2号")
        click(info, R.id.ll_user_info_pca)
        val region = { info.supportFragmentManager.findFragmentByTag("selectAddress") as DialogFragment? }
        waitUntil { region()?.view != null }
        region()!!.view!!.findViewById<View>(R.id.tv_dialog_select_address_comfirm).performClick()
        // Confirming the region dialog without changing it sets the default 浙江省杭州市西湖区 on the
        // profile.
        assertEquals("浙江省杭州市西湖区", info.findViewById<TextView>(R.id.tv_user_info_pca)!!.text.toString())

        click(info, R.id.ll_user_info_head)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        val album = Screens.start<Activity>(shadowOf(info).nextStartedActivityForResult.intent)
        shadowOf(album).receiveResult(shadowOf(album).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(picture("album.jpg"))))
        waitUntil { album.isFinishing }
        assertEquals(1, shadowOf(album).resultIntent.getStringArrayListExtra("select_result")!!.size)

        mediaScanner()
        click(info, R.id.ll_user_info_head)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        val camera = shadowOf(info).nextStartedActivityForResult.intent
        val photo = File(camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!)
        // The shot is copied to the path that EXTRA_OUTPUT names, and the result carries no data.
        // The screen finds the photo in that file and then starts cropping.
        picture("shot.jpg").copyTo(photo, overwrite = true)
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null)
        val cropping = shadowOf(info).nextStartedActivityForResult.intent
        val crop = Screens.start<CropActivity>(cropping)
        click(crop, R.id.btn_crop)
        waitUntil { crop.isFinishing }
        val cropped = File(shadowOf(crop).resultIntent.getParcelableExtra<Uri>("result")!!.path!!)
        // The crop must come out square: its decoded width equals its height.
        BitmapFactory.decodeFile(cropped.path).let { assertEquals(it.height, it.width) }
        shadowOf(info).receiveResult(cropping, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)

        Screens.tap(info, "保存")
        toast("修改成功")
        assertTrue(info.isFinishing)
        // The uploaded head image must match the cropped file byte for byte, which shows that the
        // crop result is what gets sent.
        assertTrue(cropped.readBytes().contentEquals(store.files[Store.text(user("1"), "img")]))
        assertEquals("青山苗圃二号", Store.text(user("1"), "nick"))
        waitUntil { SaplingApplication.userBean?.adress == "文一路2号" }
        // A pause and a resume are enough for the My tab to show the new nickname.
        main.pause().resume()
        assertEquals("青山苗圃二号", main.get().findViewById<TextView>(R.id.tv_my_nick)!!.text.toString())
    }

    @Test
    fun theHubHasAPagePerTabAndThePersonalPageSubmits() {
        val hub = hub("2")
        val pager = hub.findViewById<ViewPager>(R.id.nsvp_user_validate)!!
        // Three pages, one per tab; the personal tab selects page 2.
        assertEquals(3, pager.adapter!!.count)
        click(hub, R.id.iv_user_validate_tab_validate_user)
        assertEquals(2, pager.currentItem)
        type(hub, R.id.et_fragment_user_real_name, "王五")
        type(hub, R.id.et_fragment_user_validate_card, "11010519491231002X")
        pick(hub, R.id.iv_fragment_user_validate_id_card_p, "front.jpg")
        pick(hub, R.id.iv_fragment_user_validate_id_card_ip, "back.jpg")
        click(hub, R.id.tv_fragment_user_validate_post)
        toast("提交成功，请等待审核")
        // After submitting, the users row holds trueauth "0", and the app's bean must be refreshed
        // to 0 as well.
        assertEquals("0", Store.text(user("2"), "trueauth"))
        waitUntil { SaplingApplication.userBean?.trueauth == 0 }
        assertEquals("王五", Store.text(sent("2"), "truename"))
        assertTrue(store.files.containsKey(Store.text(sent("2"), "imgS")))
    }

    @Test
    fun aPlanterValidatesFromThePublishGateWhichThenSaysPending() {
        val main = main("2").get()
        // User 2 has no planter validation, so the gate shows its request toast and opens the hub.
        val hub = publishSupply(main)!!
        assertEquals("请先进行种植户认证", ShadowToast.getTextOfLatestToast())
        type(hub, R.id.et_fragment_plant_validate_real_name, "王五")
        type(hub, R.id.et_fragment_plant_validate_card, "11010519491231002X")
        click(hub, R.id.tv_fragment_plant_validate_post)
        // Without photos the planter form stops at the ID-front photo, even though the name and
        // card are already filled.
        toast("请上传身份证正面照")
        type(hub, R.id.et_fragment_plant_validate_address, "余杭苗圃")
        pick(hub, R.id.iv_fragment_plant_validate_p, "p.jpg")
        pick(hub, R.id.iv_fragment_plant_validate_ip, "ip.jpg")
        pick(hub, R.id.iv_fragment_plant_validate_pic, "plant.jpg")
        click(hub, R.id.tv_fragment_plant_validate_post)
        toast("提交成功，请等待审核")
        assertEquals("0", Store.text(user("2"), "farauth"))
        assertEquals("余杭苗圃", Store.text(sent("2"), "place"))
        // All three photos are uploaded, and each stored path exists among the store's files.
        assertTrue(listOf("imgP", "imgS", "tFile").all { store.files.containsKey(Store.text(sent("2"), it)) })

        // Once the submission is pending, the gate starts nothing and only shows the pending
        // toast.
        assertEquals(null, publishSupply(main))
        assertEquals("种植户认证审核中，我们回尽快为您审核!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aRejectedPlanterEditsTheStoredValidationWithoutResendingItsPhotos() {
        // Sets flage 3 and farauth 2 on the user, and stores a kind 3 validation whose photos are
        // already server paths.
        user("2").apply { addProperty("flage", 3); addProperty("farauth", 2) }
        store.insert("validations", JsonObject().apply {
            addProperty("uid", "2"); addProperty("kind", 3); addProperty("truename", "王五"); addProperty("card", "11010519491231002X")
            for (k in listOf("imgP", "imgS", "tFile")) addProperty(k, "/Documents/upload/$k.jpg")
        })
        val main = main("2").get()
        val hub = publishSupply(main)!!
        assertEquals("种植户认证失败，请重新认证", ShadowToast.getTextOfLatestToast())
        // The hub fills the planter page from the stored validation before anything is typed.
        waitUntil { hub.findViewById<EditText>(R.id.et_fragment_plant_validate_real_name)!!.text.toString() == "王五" }
        type(hub, R.id.et_fragment_plant_validate_real_name, "王小五")
        Screens.tap(hub, "修改")
        toast("修改成功，请等待审核")
        assertEquals("王小五", Store.text(sent("2"), "truename"))
        // The edit keeps the photo path that was already stored, so the photos are not uploaded
        // again.
        assertEquals("/Documents/upload/imgP.jpg", Store.text(sent("2"), "imgP"))
        assertEquals(null, publishSupply(main))
        assertEquals("种植户认证审核中，我们回尽快为您审核!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aCompanyIsCheckedForItsIdNumberAndSubmitted() {
        val hub = hub("2")
        click(hub, R.id.iv_user_validate_tab_validate_company)
        click(hub, R.id.iv_example_yingyezhizhao)
        // The licence example opens a one-picture viewer.
        assertTrue("1/1" in Screens.texts(Screens.next<Activity>(hub)))

        type(hub, R.id.et_fragment_company_validate_name, "绿林园林有限公司")
        type(hub, R.id.et_fragment_company_validate_code, "91330100MA0000000X")
        type(hub, R.id.et_fragment_company_validate_delegate, "王五")
        // This number differs from the accepted one only in its last character; the form must
        // reject it with 请输入正确的身份证号 before checking any photos.
        type(hub, R.id.et_id_card_number, "110105194912310021")
        click(hub, R.id.tv_fragment_company_validate_post)
        toast("请输入正确的身份证号")
        type(hub, R.id.et_id_card_number, "11010519491231002X")
        pick(hub, R.id.iv_fragment_company_validate_p, "p.jpg")
        pick(hub, R.id.iv_fragment_company_validate_ip, "ip.jpg")
        click(hub, R.id.tv_fragment_company_validate_post)
        // With the ID photos in place, the business licence is the next field required.
        toast("请上传营业执照")
        pick(hub, R.id.iv_fragment_company_validate_pic, "licence.jpg")
        click(hub, R.id.tv_fragment_company_validate_post)
        toast("提交成功，请等待审核")
        assertEquals("0", Store.text(user("2"), "comauth"))
        waitUntil { SaplingApplication.userBean?.comauth == 0 }
        assertEquals("绿林园林有限公司", Store.text(sent("2"), "comName"))
        assertTrue(store.files.containsKey(Store.text(sent("2"), "enFile")))
    }

    @Test
    fun aRejectedCompanyEditsItsValidationAndKeepsItsRegion() {
        user("2").addProperty("comauth", 2)
        store.insert("validations", JsonObject().apply {
            addProperty("uid", "2"); addProperty("kind", 2); addProperty("comName", "绿林园林有限公司")
            addProperty("unicode", "91330100MA0000000X"); addProperty("delgate", "王五"); addProperty("carid", "11010519491231002X")
            // Region ids and names are stored with the rejected validation, and the page shows the
            // names, joined, as 江苏省苏州市吴中区.
            for ((k, v) in listOf("pid" to "2", "cid" to "22", "aid" to "222", "pname" to "江苏省", "cname" to "苏州市", "aname" to "吴中区"))
                addProperty(k, v)
            for (k in listOf("imgP", "imgS", "enFile")) addProperty(k, "/Documents/upload/$k.jpg")
        })
        var region = ""
        // The lambda records pid, cid and aid from the company_edit request and passes the request
        // on to real.run, so the edit still reaches the store.
        around("company_edit") { r, real -> region = listOf("pid", "cid", "aid").joinToString("/") { r.s(it) }; real.run(r) }
        val hub = hub("2")
        click(hub, R.id.iv_user_validate_tab_validate_company)
        waitUntil { hub.findViewById<TextView>(R.id.tv_fragment_plant_validate_pca2)!!.text.toString() == "江苏省苏州市吴中区" }
        type(hub, R.id.et_fragment_company_validate_name, "绿林园林股份有限公司")
        click(hub, R.id.tv_fragment_company_validate_post)
        toast("修改成功，请等待审核")
        // The stored region ids 2/22/222 are sent back unchanged even though the user never
        // touched the region.
        assertEquals("2/22/222", region)
        assertEquals("绿林园林股份有限公司", Store.text(sent("2"), "comName"))
    }

    @Test
    fun theSecurityCentreFromTheWalletShowsTheStateAndRoutes() {
        val main = main("2").get()
        click(main, R.id.tv_my_wallet)
        val wallet = Screens.next<Activity>(main)
        // The wallet shows user 2's balance as ¥500.00.
        assertTrue("¥500.00" in Screens.texts(wallet))
        click(wallet, R.id.tv_my_wallet_safe_manager)
        val safe = Screens.next<Activity>(wallet)
        assertTrue("未认证" in Screens.texts(safe))
        // Clicks a row and returns the simple class name of the screen it starts. The pay-password
        // row first shows an AlertDialog, and only its positive button leads to a screen.
        fun opens(id: Int): String {
            click(safe, id)
            if (id == R.id.ll_safe_manager_pay_pwd_modify) {
                (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
                waitUntil { true }
            }
            // nextStartedActivity consumes the intent, so each call of opens reads only the screen
            // its own row started.
            return shadowOf(safe).nextStartedActivity.component!!.className.substringAfterLast('.')
        }
        assertEquals("UserValidateActivity", opens(R.id.ll_safe_manager_validate))
        assertEquals("PwdModifyActivity", opens(R.id.ll_safe_manager_modify_pwd))
        assertEquals("BoudingModifyActivity", opens(R.id.ll_safe_manager_modify_banding))
        assertEquals("PayPwdSetActivity", opens(R.id.ll_safe_manager_pay_pwd_modify))
    }
}
