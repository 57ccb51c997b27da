/*
 * Drives the app against the test backend to check four app-wide rules: a refused request shows
 * the server's text as a toast, city search filters and restores the picker's lists, a VIP saves
 * videos beyond the free quota, and failed and cancelled WeChat payments show different messages.
 * Each test first calls login(), then launches screens, clicks views and uses await to wait for
 * asynchronous results before it asserts.
 */
package com.welvovel.main

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.welvovel.main.date.datedetail.DateDetailActivity
import com.welvovel.main.download.HryMultiItem
import com.welvovel.main.home.city.CityDialogFragment
import com.welvovel.main.home.watermark.WatermarkActivity
import com.welvovel.main.user.vip.VipActivity
import com.welvovel.main.user.vip.VipAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class RulesTest : AppTest() {

    @Test
    fun aRefusedRequestShowsTheServersMessage() {
        val me = login()
        // Logging off on the server with this token makes the requests MainActivity sends next be
        // refused, and the toast must carry the refusal text, which asks the user to log in first.
        api("/api/Mine/LogOffUser", me.token, JsonObject())
        launch(MainActivity::class.java)
        await("toast") { toast() == "请先登录" }
    }

    @Test
    fun citySearchKeepsTheMatchesAndEmptyTextRestoresTheTab() {
        login()
        val main = launch(MainActivity::class.java)
        // The assertions below compare the dialog's rows with MainApp.citylist and
        // MainApp.schoollist, so both lists must be loaded first.
        await("lists") { MainApp.citylist.size > 1 && MainApp.schoollist.size > 1 }
        click(main.page().requireView().findViewById(R.id.tv_location))
        val cities = dialog<CityDialogFragment>(main.page().childFragmentManager)!!
        val search = cities.dialog!!.findViewById<EditText>(R.id.et_search)
        // Gives the data text of every adapter item of one item type, in list order; content rows
        // are the entries and head rows are what the school tab compares with provinces.
        fun rows(type: Int) = cities.mAdapter.data.filter { it.itemType == type }.map { it.data }
        // Unfiltered snapshot, used to check both the filtered result and the restore after
        // clearing.
        val all = rows(HryMultiItem.ITEM_CONTENT)

        search.setText("州")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Only content rows containing the searched character may remain, in their original order,
        // and the head count must drop below the size of citylist.
        assertEquals(all.filter { it.contains("州") }, rows(HryMultiItem.ITEM_CONTENT))
        assertTrue(rows(HryMultiItem.ITEM_HEAD).size < MainApp.citylist.size)
        search.setText("")
        // An empty search must bring back exactly the unfiltered rows.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(all, rows(HryMultiItem.ITEM_CONTENT))

        click(cities.dialog!!.findViewById(R.id.rb_school))
        // On the school tab the heads are the provinces of schoollist in order, and the hot-city
        // grid has three columns.
        assertEquals(MainApp.schoollist.map { it.province }, rows(HryMultiItem.ITEM_HEAD))
        assertEquals(3, (cities.dialog!!.findViewById<RecyclerView>(R.id.rv_hotcity).layoutManager as androidx.recyclerview.widget.GridLayoutManager).spanCount)
    }

    @Test
    fun vipMembersSaveVideosBeyondTheFreeQuota() {
        val me = login()
        val order = api("/api/Pay/Index", me.token, JsonObject().apply { addProperty("product_id", 101) })
        // Creating an order for product 101 and then calling the notify endpoint with its order_no
        // is what lets the VIP info awaited below report isUserVip.
        api("/api/Pay/Notify?order_no=" + order.getAsJsonObject("data")["order_no"].asString)
        // Four download records use up the free quota; WatermarkTest shows that with four records
        // a save by a non-VIP asks for VIP.
        repeat(4) { api("/api/Video/DownloadRecord", me.token, JsonObject()) }
        val page = launch(WatermarkActivity::class.java)
        page.findViewById<EditText>(R.id.et_url).setText("https://v.douyin.com/vip/")
        click(page, R.id.tv_geturl)
        await("preview and vip info") { page.mViewModel.videoInfo.value != null && page.mViewModel.mVipInfo.value?.isUserVip == true }
        click(page, R.id.btn_save)
        // Exactly one download is enqueued, so the used-up quota does not block a VIP.
        assertEquals(1, shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).requestCount)
    }

    @Test
    fun failedAndCancelledPaymentsAreToldApart() {
        login()
        val vip = launch(VipActivity::class.java)
        await("products") { (vip.findViewById<RecyclerView>(R.id.listview).adapter as VipAdapter).data.isNotEmpty() }
        // The next payment reports error code -1, which must give a pay-error toast and leave
        // VipActivity open.
        WXAPIFactory.setPayErrCode(-1)
        click(vip, R.id.btn_vip)
        awaitStarted()
        assertEquals("支付错误", toast())
        assertTrue(!vip.isFinishing)

        val detail = launch(DateDetailActivity::class.java, Intent(app, DateDetailActivity::class.java).putExtra("id", "1"))
        // Publishing goes through payment, so the detail must have loaded before the click.
        await("detail") { detail.text(R.id.tv_title).isNotEmpty() }
        weChatPays(false) { click(detail, R.id.tv_publish) }
        // A cancelled payment must produce a different toast from the error case above.
        assertEquals("支付取消！", toast())
    }
}
