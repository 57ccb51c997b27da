/*
 * Checks the login screen: the privacy dialog and its two answers, the agreement links that open
 * web pages, and the WeChat sign-in that needs the agreement ticked. Sign-in runs from the login
 * screen through the started WXEntryActivity to the main screen, and leaves the account stored in
 * AppConfig.
 */
package com.welvovel.main

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.CheckBox
import android.widget.TextView
import com.baidu.mobstat.StatService
import com.tencent.bugly.crashreport.CrashReport
import com.welvovel.base.AppConfig
import com.welvovel.base.ui.BaseH5Activity
import com.welvovel.base.ui.PrivateDialogFragment
import com.welvovel.main.login.LoginActivity
import com.welvovel.main.wxapi.WXEntryActivity
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

class LoginTest : AppTest() {

    @Test
    fun startShowsPrivacyDialogWhoseAgreeClosesItAndDisagreeClosesLogin() {
        assertTrue(app is MainApp)
        // Before any consent has been given, the statistics service must not be authorized.
        assertFalse(StatService.isAuthorized())
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppId())
        val login = launch(LoginActivity::class.java)
        val privacy = dialog<PrivateDialogFragment>(login)!!
        click(privacy.dialog!!.findViewById(com.welvovel.base.R.id.tv_agree))
        assertNull(dialog<PrivateDialogFragment>(login))
        assertFalse(login.isFinishing)

        // A second launch in the same test shows the dialog again, so agreeing once did not keep
        // it from showing here.
        val again = launch(LoginActivity::class.java)
        click(dialog<PrivateDialogFragment>(again)!!.dialog!!.findViewById(com.welvovel.base.R.id.tv_disagree))
        assertTrue(again.isFinishing)
    }

    @Test
    fun privacyAndProtocolLinksOpenTheirPages() {
        val login = launch(LoginActivity::class.java)
        val message = dialog<PrivateDialogFragment>(login)!!.dialog!!.findViewById<TextView>(R.id.tv_message)
        // Collects the clickable spans in the dialog text and pairs them with the two agreement
        // links on the screen itself. This gives four actions, and each must open a page.
        val links = (message.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        val clicks = links.map { { it.onClick(message) } } +
            listOf(R.id.service_agreement, R.id.user_agreement).map { { click(login, it) } }
        // Each action is followed at once by started(), so every page is matched to the intent
        // that action produced. The string keeps the title and url for the checks below.
        val pages = clicks.map {
            it()
            val page = started() as BaseH5Activity
            page.findViewById<TextView>(R.id.tv_head_title).text.toString() + " " + page.intent.getStringExtra("url")
        }
        assertEquals(listOf("用户协议", "隐私政策", "用户协议", "隐私政策"), pages.map { it.substringBefore(" ") })
        // A page's url ends in agreement.html exactly when its title is the user agreement, so no
        // link opens the wrong document.
        assertTrue(pages.all { it.endsWith("agreement.html") == it.startsWith("用户协议") })
    }

    @Test
    fun wechatLoginNeedsTheProtocolTickedThenOpensMainScreen() {
        val login = launch(LoginActivity::class.java)
        // Without the agreement ticked, the tap only shows a toast and starts nothing.
        click(login, R.id.btn_wechat)
        assertEquals("请先阅读并同意用户协议和隐私政策", toast())
        assertNull(startedClass())

        val log = ArrayList<String>()
        // Listens on the java.util.logging logger named after OkHttpClient, to catch any request
        // logging during sign-in.
        val okHttpLog = Logger.getLogger(OkHttpClient::class.java.name)
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { log.add(record.message) }
            override fun flush() {}
            override fun close() {}
        }
        okHttpLog.addHandler(handler)
        login.findViewById<CheckBox>(R.id.agreement).isChecked = true
        click(login, R.id.btn_wechat)
        started() as WXEntryActivity
        await("login") { login.isFinishing }
        // The handler is removed before the assertion, so it does not stay on the shared logger
        // when the assertion fails.
        okHttpLog.removeHandler(handler)
        assertEquals("a release build logs no requests", listOf<String>(), log)
        assertEquals(MainActivity::class.java.name, startedClass())
        val user = AppConfig.getUserInfo()!!
        assertTrue(AppConfig.isLogin())
        // Signing in through the app gives a default nickname, not the tester name that the login
        // helper sets.
        assertTrue(user.info.nickname.startsWith("微信用户"))
        assertNotNull(user.info.id)
    }
}
