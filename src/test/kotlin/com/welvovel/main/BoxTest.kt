/*
 * Drives the blind-box flows of the home screen and the box lists end to end. Each test signs
 * users in and seeds boxes or paid orders through the backend with api, then taps the real screens
 * and checks both what they show and what the backend now lists. Payments go through weChatPays,
 * which sets the simulated WeChat result before the tap and, when paid, posts the payment notice
 * the screen waits for. Backend state is shared between tests, so each test here works in its own
 * city and on fresh accounts from login.
 */
package com.welvovel.main

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.welvovel.base.bean.BoxBean
import com.welvovel.base.ui.ComfirmDialogFragment
import com.welvovel.main.home.HomeFragment
import com.welvovel.main.home.boxlist.BoxListActivity
import com.welvovel.main.home.open.OpenDialogFragment
import com.welvovel.main.home.open.OpenFailDialogFragment
import com.welvovel.main.home.open.OpenSuccessDialogFragment
import com.welvovel.main.home.send.SendDialogFragment
import com.welvovel.main.home.send.SendSuccessDialogFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

class BoxTest : AppTest() {

    /**
     * Box texts the backend lists for that token. The tests use type 1 for the boxes a user left
     * and type 2 for the boxes it opened, so these checks read the server side apart from what the
     * screens show.
     */
    private fun boxes(token: String, type: Int) =
        api("/api/Box/GetList?type=$type", token).getAsJsonArray("data").map { it.asJsonObject["box_infor"].asString }

    @Test
    fun openingABoxUnpaidOffersRetryAndPaidShowsTheBox() {
        // Seeded before login because boxOf makes the owner the app user and only restores a user
        // that was already signed in. The login on the next line then makes the opener the current
        // user.
        boxOf(1, "南京", "南京女生的盒子")
        val me = login("南京", 0)
        val main = launch(MainActivity::class.java)
        val home = main.page()
        // The female count starts at 2 here. The test later waits for it to drop to 1 once this
        // user has opened a box.
        await("counts") { home.requireView().findViewById<TextView>(R.id.tv_female_count).text == "2" }
        click(home.requireView().findViewById(R.id.iv_female))
        val open = dialog<OpenDialogFragment>(home.childFragmentManager)!!
        assertEquals("您是想找 南京 的 女生 吗？", open.dialog!!.findViewById<TextView>(R.id.tv_message).text)
        // An unpaid result (pay error -2) must show the retry dialog and open nothing, so the
        // opened list stays empty.
        weChatPays(false) { click(open.dialog!!.findViewById(R.id.btn_pay)) }
        val fail = dialog<OpenFailDialogFragment>(home.childFragmentManager)!!
        assertEquals(listOf<String>(), boxes(me.token, 2))

        // Paying from the fail dialog's own button is the retry path. The paid notice lets the
        // backend hand out the seeded box.
        weChatPays(true) { click(fail.dialog!!.findViewById(R.id.btn_pay)) }
        await("box") { dialog<OpenSuccessDialogFragment>(home.childFragmentManager) != null }
        assertEquals("南京女生的盒子", dialog<OpenSuccessDialogFragment>(home.childFragmentManager)!!.bean)
        assertEquals(listOf("南京女生的盒子"), boxes(me.token, 2))
        await("counts reloaded") { home.requireView().findViewById<TextView>(R.id.tv_female_count).text == "1" }
        // After a recreate, as on rotation, the success dialog must still be attached to the new
        // home page's fragment manager.
        assertNotNull(dialog<OpenSuccessDialogFragment>(recreate(main).page().childFragmentManager))
    }

    @Test
    fun leavingABoxIsFreeWithBoxTimesThenPaid() {
        // A fresh account gets a confirm prompt about its box times. Awaiting that prompt means
        // they have loaded, so the send dialog below offers the free box.
        val me = login("苏州", 1)
        val main = launch(MainActivity::class.java)
        val home = main.page()
        await("box times") { dialog<ComfirmDialogFragment>(home.childFragmentManager) != null }
        click(home.requireView().findViewById(R.id.rl_sendgirl))
        var send = dialog<SendDialogFragment>(home.childFragmentManager)!!.dialog!!
        assertEquals("免费留下1个盒子", send.findViewById<TextView>(R.id.btn_pay).text)
        send.findViewById<EditText>(R.id.tv_content).setText("苏州女生，微信 sz001")
        click(send.findViewById(R.id.btn_pay))
        await("sent") { dialog<SendSuccessDialogFragment>(home.childFragmentManager) != null }
        assertEquals(listOf("苏州女生，微信 sz001"), boxes(me.token, 1))

        // Waits for the view model's box_times to reach 0, so the next send dialog offers only
        // paid boxes.
        await("box times used") { (home as HomeFragment).mViewModel.vipInfo.value?.box_times == 0 }
        click(home.requireView().findViewById(R.id.rl_sendgirl))
        send = dialog<SendDialogFragment>(home.childFragmentManager)!!.dialog!!
        assertEquals("支付1元，留下1个盒子", send.findViewById<TextView>(R.id.btn_pay).text)
        // rb2 picks the second product. Price and count both double, from 1 yuan for 1 box to 2
        // yuan for 2.
        click(send.findViewById(R.id.rb2))
        assertEquals("支付2元，留下2个盒子", send.findViewById<TextView>(R.id.btn_pay).text)
        send.findViewById<EditText>(R.id.tv_content).setText("付费的盒子")
        weChatPays(true) { click(send.findViewById(R.id.btn_pay)) }
        // One paid send of count 2 stores the same text twice on the backend, which is why matches
        // are counted rather than the list compared.
        await("paid boxes") { boxes(me.token, 1).count { it == "付费的盒子" } == 2 }
        // Counts every SendSuccessDialogFragment the fragment manager still holds, whether it is
        // showing or not. The free send's dialog plus this one make 2.
        await("sent again") { home.childFragmentManager.fragments.filterIsInstance<SendSuccessDialogFragment>().size == 2 }
    }

    @Test
    fun myBoxesListOpenedAndSentBoxesAndDeleteThem() {
        // Here the user signs in first, so boxOf restores it as the app user after seeding the
        // female box.
        val me = login("西安", 0)
        boxOf(1, "西安", "西安女生的盒子")
        // Buys an open of a female box in this city straight through the backend, without touching
        // the screens. The order is created, then the payment notice is posted, then its status is
        // queried.
        val order = api("/api/Pay/Index", me.token, JsonObject().apply {
            addProperty("product_id", "2"); addProperty("order_type", "2"); addProperty("sex", "1"); addProperty("city", "西安")
        }).getAsJsonObject("data")["order_no"].asString
        api("/api/Pay/Notify?order_no=$order")
        api("/api/Pay/QueryOrderStatus", me.token, JsonObject().apply { addProperty("order_no", order) })
        api("/api/Box/PutBox", me.token, JsonObject().apply { addProperty("box_infor", "我留的盒子") })

        val main = launch(MainActivity::class.java)
        // Switching the bottom navigation needs an idle pass before page() returns the new tab's
        // fragment.
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_dashboard
        start.Host.idle()
        val tab = main.page().requireView()
        await("boxes tab") { rows(tab) == listOf("西安女生的盒子") }
        click(tab.findViewById(R.id.rb_send))
        await("sent tab") { rows(tab) == listOf("我留的盒子") }

        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_home
        start.Host.idle()
        click(main.page().requireView().findViewById(R.id.tv_mybox))
        val boxes = started() as BoxListActivity
        val root = boxes.window.decorView
        await("opened") { rows(root) == listOf("西安女生的盒子") }
        // Deleting an opened box takes effect with no confirmation, unlike the left box below.
        clickRow(root.findViewById(R.id.listview), 0, R.id.iv_delete)
        await("given back") { rows(root).isEmpty() }
        assertEquals("您还没有开盒子呢，去首页看看吧～", boxes.findViewById<TextView>(R.id.tv_tips).text)

        click(boxes, R.id.rb_send)
        await("sent") { rows(root) == listOf("我留的盒子") }
        clickRow(root.findViewById(R.id.listview), 0, R.id.iv_delete)
        // A left box asks first, and the backend still lists it until the confirm button is
        // pressed.
        val confirm = dialog<ComfirmDialogFragment>(boxes)!!
        assertEquals("确认要废弃您的盒子吗？", confirm.tip)
        assertEquals(listOf("我留的盒子"), boxes(me.token, 1))
        click(confirm.dialog!!.findViewById(R.id.tv_enter))
        await("deleted") { rows(root).isEmpty() }
        assertEquals(listOf<String>(), boxes(me.token, 1))
        assertEquals("您还没有留盒子呢，去首页看看吧～", boxes.findViewById<TextView>(R.id.tv_tips).text)
        assertEquals(View.VISIBLE, boxes.findViewById<TextView>(R.id.tv_tips).visibility)
    }

    /**
     * Reads the adapter's data rather than the rows on screen, so items not yet laid out still
     * count. The cast assumes the list uses a BaseQuickAdapter of BoxBean.
     */
    @Suppress("UNCHECKED_CAST")
    private fun rows(root: View) =
        (root.findViewById<RecyclerView>(R.id.listview).adapter as BaseQuickAdapter<BoxBean, *>).data.map { it.box_infor }
}
