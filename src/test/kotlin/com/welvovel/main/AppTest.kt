package com.welvovel.main

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.welvovel.base.AppConfig
import com.welvovel.base.LoginBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import start.Host
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

/**
 * Runs the app under Robolectric against the backend stand-in; the test plays the host that
 * starts the activities the app asks for.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * Every test runs with the Robolectric application that the test runner sets up.
     */
    val app get() = RuntimeEnvironment.getApplication()

    /**
     * Host.backend is read before each test, so the backend is in place before the first screen or
     * api call.
     */
    @Before
    fun backend() {
        Host.backend
    }

    private val launched = ArrayList<ActivityController<*>>()

    /** Closes this test's screens, whose bus observers would otherwise outlive it. */
    @After
    fun close() {
        // -2 is the unpaid answer that weChatPays also uses. Resetting it here keeps a paid
        // setting from reaching the next test.
        WXAPIFactory.setPayErrCode(-2)
        // runCatching lets one screen that fails to close leave the remaining screens to be
        // closed.
        launched.forEach { runCatching { it.pause().stop().destroy() } }
    }

    fun await(what: String, condition: () -> Boolean) = Host.await(what, condition = condition)

    /**
     * setup() creates, starts and resumes the screen. Host.idle() then lets its first work run
     * before the screen is returned.
     */
    fun <A : Activity> launch(type: Class<A>, intent: Intent? = null): A {
        val controller = Robolectric.buildActivity(type, intent).setup()
        launched.add(controller)
        Host.idle()
        return controller.get()
    }

    /** The same screen after Android re-creates it from its saved state, as on rotation. */
    fun <A : Activity> recreate(activity: A): A {
        // Only screens made by launch can be re-created. Any other activity makes first throw
        // NoSuchElementException.
        @Suppress("UNCHECKED_CAST")
        val controller = launched.first { it.get() === activity } as ActivityController<A>
        controller.recreate()
        Host.idle()
        return controller.get()
    }

    /** The activity the app started last, as Android would bring it up. */
    fun started(): Activity {
        // nextStartedActivity removes the intent, so each start is taken once. A second call sees
        // the next start, or fails when there is none.
        val intent = shadowOf(app).nextStartedActivity ?: throw AssertionError("no activity was started")
        @Suppress("UNCHECKED_CAST")
        return launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /**
     * This also removes the intent it reads. It gives null when nothing was started.
     */
    fun startedClass(): String? = shadowOf(app).nextStartedActivity?.component?.className

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun click(root: Activity, id: Int) = click(root.findViewById<View>(id))

    fun click(view: View) {
        // A hidden or disabled view is refused, since a user could not tap it.
        check(view.isShown && view.isEnabled) { "not on screen: $view" }
        view.performClick()
        Host.idle()
    }

    /**
     * Only dialogs that are showing count. If several show, the one added last is returned.
     */
    inline fun <reified D : DialogFragment> dialog(fm: FragmentManager): D? =
        fm.fragments.filterIsInstance<D>().lastOrNull { it.dialog?.isShowing == true }

    inline fun <reified D : DialogFragment> dialog(activity: FragmentActivity): D? =
        dialog<D>(activity.supportFragmentManager)

    /** Signs a new WeChat account in through the backend and stores it as the app's user. */
    fun login(city: String? = null, sex: Int? = null): LoginBean {
        // A random account makes every login a new user with no earlier boxes or orders.
        val account = "wxid_" + UUID.randomUUID()
        val token = api("/api/Account/GetWeChatAccessToken?code=$account:1").getAsJsonObject("data")
        val body = JsonObject()
        body.addProperty("openid", token["openid"].asString)
        body.addProperty("access_token", token["access_token"].asString)
        body.addProperty("nickname", "tester")
        val user = Gson().fromJson(api("/api/Account/WxLogin", body = body)["data"], LoginBean::class.java)
        // The login answer came before these edits, so city and sex are saved on the backend and
        // also copied into the local user below.
        if (city != null) api("/api/Mine/EditUserinfo", user.token, JsonObject().apply { addProperty("city", city) })
        if (sex != null) api("/api/Mine/EditUserinfo", user.token, JsonObject().apply { addProperty("sex", "$sex") })
        user.info.city = city ?: user.info.city
        user.info.sex = sex ?: user.info.sex
        AppConfig.reSetUserInfo(user)
        return user
    }

    /** A call to the backend stand-in, as another client (or WeChat's payment notice) makes it. */
    fun api(path: String, token: String = "", body: JsonObject? = null, code: Int = 200): JsonObject {
        val connection = URL(Host.backend.url() + path.removePrefix("/")).openConnection() as HttpURLConnection
        connection.setRequestProperty("Authorization", "SHA256 $token")
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        val answer = Gson().fromJson(connection.inputStream.reader().readText(), JsonObject::class.java)
        // With a code other than the expected one (200 by default), the test fails and shows the
        // whole answer.
        assertEquals(answer.toString(), code, answer["code"].asInt)
        return answer
    }

    /** Another user's box in that city, for this user to open. */
    fun boxOf(sex: Int, city: String, text: String) {
        // Logging in the owner replaces the app's user, so the earlier user is put back. If there
        // was none, the owner stays signed in.
        val other = AppConfig.getUserInfo()
        val owner = login(city, sex)
        api("/api/Box/PutBox", owner.token, JsonObject().apply { addProperty("box_infor", text) })
        if (other != null) AppConfig.reSetUserInfo(other)
    }

    /** The screen the app asks for once its requests have answered. */
    fun awaitStarted(): Activity {
        // peek leaves the intent queued, so started() can take it.
        await("an activity to start") { shadowOf(app).peekNextStartedActivity() != null }
        return started()
    }

    /** WeChat's answer to the payment that buy starts, after its notice to the backend when paid. */
    fun weChatPays(paid: Boolean, buy: () -> Unit) {
        // WeChat answers 0 when paid and -2 when not.
        WXAPIFactory.setPayErrCode(if (paid) 0 else -2)
        buy()
        await("a payment") { shadowOf(app).peekNextStartedActivity() != null }
        // The backend hears of the payment only when paid, and before started() brings up the
        // screen that follows.
        if (paid) api("/api/Pay/Notify?prepay_id=" + (WXAPIFactory.getLastRequest() as PayReq).prepayId)
        started()
    }
}

/** The fragment the bottom navigation shows now. */
fun MainActivity.page(): androidx.fragment.app.Fragment =
    supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.first()

/** Taps the list row at that position, scrolling it into view first. */
fun clickRow(list: androidx.recyclerview.widget.RecyclerView, position: Int, id: Int = View.NO_ID) {
    list.scrollToPosition(position)
    Host.idle()
    val row = list.findViewHolderForAdapterPosition(position)!!.itemView
    check((if (id == View.NO_ID) row else row.findViewById(id)).performClick())
    Host.idle()
}

/** This view and every view inside it. */
fun View.all(): List<View> =
    listOf(this) + ((this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

fun View.text(id: Int) = findViewById<android.widget.TextView>(id).text.toString()

fun Activity.text(id: Int) = window.decorView.text(id)
