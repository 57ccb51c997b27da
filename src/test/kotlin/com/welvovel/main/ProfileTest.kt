/*
 * Covers the profile tab, the settings screen, account deletion and the shared web page screen.
 * The profile test reads the signed-in user from login, taps each row and checks the page or
 * activity it starts, including the share request handed to WeChat. The settings tests check what
 * logging out and deleting do to AppConfig, to the open screens and to the backend.
 */
package com.welvovel.main

import android.provider.Settings
import android.view.KeyEvent
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.welvovel.base.AppConfig
import com.welvovel.base.ui.BaseH5Activity
import com.welvovel.base.ui.ComfirmDialogFragment
import com.welvovel.main.login.LoginActivity
import com.welvovel.main.user.ShareDialogFragment
import com.welvovel.main.user.set.SetActivity
import com.welvovel.main.user.vip.VipActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ProfileTest : AppTest() {

    @Test
    fun profileShowsTheUserAndItsRowsOpenTheirPages() {
        val me = login()
        val main = launch(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_notifications
        start.Host.idle()
        // The profile shows the nickname set by the login helper and the user's id.
        val page = main.page().requireView()
        assertEquals("tester", page.text(R.id.tv_nickname))
        assertEquals(me.info.id, page.text(R.id.tv_id))
        // Waits for the membership info to load and show the open-membership button.
        await("vip button") { page.findViewById<TextView>(R.id.tv_vip).text == "开通会员" }

        // Each of these rows opens the web page screen with that title.
        val rows = mapOf(
            R.id.rl_role to "盲盒规则", R.id.rl_message to "系统消息", R.id.rl_feedback to "意见反馈",
            R.id.rl_private to "隐私政策", R.id.rl_protocol to "用户协议"
        )
        for ((row, title) in rows) {
            click(page.findViewById(row))
            val web = started() as BaseH5Activity
            assertEquals(title, web.text(R.id.tv_head_title))
            // Only the system messages page carries the user's token, appended to SYSTEM_MSG.
            if (row == R.id.rl_message) assertEquals(AppConfig.SYSTEM_MSG + me.token, web.intent.getStringExtra("url"))
        }
        click(page.findViewById(R.id.rl_vip))
        // startedClass only reads the next started intent without launching it, which is enough
        // for screens checked by name.
        assertEquals(VipActivity::class.java.name, startedClass())
        click(page.findViewById(R.id.rl_set))
        assertEquals(SetActivity::class.java.name, startedClass())

        click(page.findViewById(R.id.rl_share))
        val share = dialog<ShareDialogFragment>(main.page().childFragmentManager)!!
        // The timeline button must send a web page share to the timeline scene. Its url must end
        // with an invite carrying this user's id.
        click(share.dialog!!.findViewById<LinearLayout>(R.id.iv_pyq))
        val request = WXAPIFactory.getLastRequest() as SendMessageToWX.Req
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, request.scene)
        assertTrue((request.message.mediaObject as WXWebpageObject).webpageUrl.endsWith("/invite?uid=" + me.info.id))
    }

    @Test
    fun settingsShowTheIdsAndLogOut() {
        // Set before the settings screen starts, so the screen can show this device id.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        val me = login()
        val main = launch(MainActivity::class.java)
        val set = launch(SetActivity::class.java)
        assertEquals("a1b2c3", set.text(R.id.tv_deviceid))
        assertEquals(me.info.id, set.text(R.id.tv_id))
        assertEquals("V 1.0", set.text(R.id.tv_versionname))
        click(set, R.id.rl_exit)
        // Logging out clears the login and finishes every open screen, main included, then starts
        // the login screen.
        assertTrue(!AppConfig.isLogin() && main.isFinishing && set.isFinishing)
        assertEquals(LoginActivity::class.java.name, startedClass())
    }

    @Test
    fun deletingTheAccountNeedsTwoConfirmations() {
        val me = login()
        val set = launch(SetActivity::class.java)
        click(set, R.id.rl_delete)
        // The first confirmation only opens a second one, and the user stays logged in.
        click(dialog<ComfirmDialogFragment>(set)!!.dialog!!.findViewById(R.id.tv_enter))
        val second = dialog<ComfirmDialogFragment>(set)!!
        assertTrue(second.tip.startsWith("请再次确认"))
        assertTrue(AppConfig.isLogin())
        click(second.dialog!!.findViewById(R.id.tv_enter))
        await("log off") { !AppConfig.isLogin() }
        assertEquals("注销成功!", toast())
        assertEquals(LoginActivity::class.java.name, startedClass())
        // The old token must now be refused with 401, so the account is also gone on the backend.
        api("/api/Mine/GetUserVipInfo", me.token, code = 401)
    }

    @Test
    fun webPageShowsTitleAndGoesBackInItsHistory() {
        val intent = android.content.Intent(app, BaseH5Activity::class.java)
            .putExtra("title", "盲盒规则").putExtra("url", "http://app.example/html/rule.html")
        val page = launch(BaseH5Activity::class.java, intent)
        assertEquals("盲盒规则", page.text(R.id.tv_head_title))
        // The WebView sits somewhere inside the container, so it is found by walking all its
        // views.
        val web = page.findViewById<LinearLayout>(R.id.container).all().filterIsInstance<WebView>().single()
        assertEquals("http://app.example/html/rule.html", shadowOf(web).lastLoadedUrl)
        // Two history entries are pushed on the shadow WebView, so the first back press has a page
        // to return to.
        shadowOf(web).pushEntryToHistory("http://app.example/html/rule.html")
        shadowOf(web).pushEntryToHistory("http://app.example/html/more.html")
        // A back press is sent as a key down followed by a key up.
        val back = { for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) page.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK)) }
        back()
        // The first back press moves back in the WebView's history and leaves the screen open. The
        // second has no history left and closes the screen.
        assertEquals("http://app.example/html/rule.html", web.originalUrl)
        assertTrue(!page.isFinishing)
        back()
        assertTrue(page.isFinishing)
    }
}
