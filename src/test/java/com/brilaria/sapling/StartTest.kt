/*
 * Drives the app from the launcher. SplashActivity, given three seconds of main-looper time, hands
 * over to GuideActivity while the shared_data flag sp_isFirst is unset. Once that flag is false,
 * it goes straight to MainActivity. Tests that skip the guide write the flag before launching, and
 * passSplash wraps the splash step. The last two tests check, by tap and by swipe, that the order
 * tabs stay locked for a logged-out user and that the publish tab opens an overlay instead of a
 * page. GraphicsMode NATIVE lets Screens.show draw real pixels.
 */
package com.brilaria.sapling

import android.content.Context
import android.view.View
import com.brilaria.sapling.testing.SaplingTestRunner
import com.brilaria.sapling.ui.activity.GuideActivity
import com.brilaria.sapling.ui.activity.LoginActivity
import com.brilaria.sapling.ui.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The start: README's start command runs this class; it prints each screen and writes its picture. */
@RunWith(SaplingTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

    private fun passSplash(): MainActivity {
        val splash = Screens.launch<SplashActivity>()
        Screens.show(splash)
        // The main-looper clock is advanced 3 seconds so the splash's delayed hand-off runs.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        return Screens.next(splash)
    }

    private fun showHome(main: MainActivity) {
        // 银杏 appears once the home data has loaded. Only then are the five tab labels and 秋季苗木交易会
        // checked.
        waitUntil { "银杏" in Screens.texts(main) }
        Screens.show(main)
        assertTrue(Screens.texts(main).containsAll(listOf("首页", "销售订单", "发布供求", "采购订单", "我的", "秋季苗木交易会")))
    }

    @Test
    fun theFirstStartGoesThroughTheGuideToTheMainTabs() {
        val splash = Screens.launch<SplashActivity>()
        Screens.show(splash)
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        val guide = Screens.next<GuideActivity>(splash)
        // Five guide pages are each found by the ViewPager switcher tag for their position and
        // clicked in turn. The last click ends the guide and writes the flag checked below.
        for (page in 0..4) {
            Screens.show(guide)
            val fragment = guide.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.vp_guide}:$page")!!
            fragment.view!!.performClick()
            waitUntil { true }
        }
        // The default is true, so a missing key fails; the guide must have written false.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("shared_data", Context.MODE_PRIVATE)
            .getBoolean("sp_isFirst", true))
        showHome(Screens.next(guide))
    }

    @Test
    fun aLaterStartGoesStraightToTheMainTabs() {
        // commit writes the flag synchronously, before the splash reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("shared_data", Context.MODE_PRIVATE).edit()
            .putBoolean("sp_isFirst", false).commit()
        showHome(passSplash())
    }

    @Test
    fun loggedOutTheOrderTabsStayLockedAndThePublishTabOpensItsOverlay() {
        RuntimeEnvironment.getApplication().getSharedPreferences("shared_data", Context.MODE_PRIVATE).edit()
            .putBoolean("sp_isFirst", false).commit()
        val main = passSplash()
        Screens.tap(main, "销售订单")
        assertEquals("请先进行登录", ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // The refused tab leaves the pager on page 0.
        assertEquals(0, main.findViewById<android.support.v4.view.ViewPager>(R.id.vp_main).currentItem)

        Screens.tap(main, "发布供求")
        // The publish tab shows the bv_main_publish overlay instead of switching page.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.bv_main_publish).visibility)
        Screens.show(main)
    }

    @Test
    fun aSwipeStopsWhereATapWouldAtTheLockedTabsAndThePublishPlaceholder() {
        RuntimeEnvironment.getApplication().getSharedPreferences("shared_data", Context.MODE_PRIVATE).edit()
            .putBoolean("sp_isFirst", false).commit()
        val main = passSplash()
        val pager = main.findViewById<android.support.v4.view.ViewPager>(R.id.vp_main)
        // Each swipe is a fake drag of 70% of the pager width to the left, followed by a wait
        // while the pager settles.
        val swipeLeft = { pager.beginFakeDrag(); pager.fakeDragBy(-0.7f * pager.width); pager.endFakeDrag(); waitUntil { true } }
        swipeLeft()
        // Logged out, the swipe toward 销售订单 is refused just as a tap is.
        assertEquals(0, pager.currentItem)
        // Setting a user id unlocks page 1 without restarting.
        com.brilaria.sapling.application.SaplingApplication.userId = "1"
        swipeLeft()
        assertEquals(1, pager.currentItem)
        // From page 1, the next page is the publish placeholder, which a swipe must not reach. The
        // tab bar stays in step at 1.
        swipeLeft()
        assertEquals(1, pager.currentItem)
        assertEquals(1, main.findViewById<com.flyco.tablayout.CommonTabLayout>(R.id.tl_main).currentTab)
    }
}
