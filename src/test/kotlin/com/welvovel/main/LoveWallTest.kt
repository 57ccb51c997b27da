/*
 * Covers the love wall: the list of posts a user has unlocked, and the detail page that hides a
 * post's contact until its unlock is paid. Unlocks bought through the backend with api and through
 * weChatPays both show up on these screens. The list checks read the adapter's data to see what
 * was loaded.
 */
package com.welvovel.main

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonObject
import com.welvovel.base.bean.DateBean
import com.welvovel.main.date.datedetail.DateDetailActivity
import com.welvovel.main.date.datesee.DateSeeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

class LoveWallTest : AppTest() {

    @Test
    fun myLoveWallListsUnlockedPostsWithEmptyTipsAndOpensTheDetail() {
        val me = login()
        // Unlocks post 3 for this user straight through the backend, using order_type 3 with
        // lovewall_id 3, then posts the payment notice.
        val order = api("/api/Pay/Index", me.token, JsonObject().apply {
            addProperty("product_id", "6001"); addProperty("order_type", "3"); addProperty("lovewall_id", "3")
        }).getAsJsonObject("data")["order_no"].asString
        api("/api/Pay/Notify?order_no=$order")

        val page = launch(DateSeeActivity::class.java)
        assertEquals("我的相亲墙", page.text(R.id.tv_head_title))
        val list = page.findViewById<RecyclerView>(R.id.listview)
        @Suppress("UNCHECKED_CAST")
        val cards = list.adapter as BaseQuickAdapter<DateBean, *>
        // The opened tab loads first and must hold only post 3.
        await("opened") { cards.data.map { it.id } == listOf("3") }
        assertEquals(View.GONE, page.findViewById<View>(R.id.tv_tips).visibility)
        click(page, R.id.rb_send)
        // For a user with no posts, the sent tab must both empty the list and show the tip.
        await("sent tab") { cards.data.isEmpty() && page.findViewById<View>(R.id.tv_tips).visibility == View.VISIBLE }
        assertEquals("您还没有留盒子呢，去首页看看吧～", page.text(R.id.tv_tips))
        click(page, R.id.rb_open)
        await("opened again") { cards.data.size == 1 }
        clickRow(list, 0)
        // Tapping the row starts the detail page with the post's id as mId.
        assertEquals("3", (started() as DateDetailActivity).mId)
    }

    @Test
    fun lockedDetailHidesTheContactUntilItsUnlockIsPaid() {
        login()
        // Post 5 is locked for this fresh user, so its contact, copying and big image are all held
        // back.
        val page = launch(DateDetailActivity::class.java, Intent(app, DateDetailActivity::class.java).putExtra("id", "5"))
        await("detail") { page.text(R.id.tv_title) == "杭州西湖边散步的人" }
        assertEquals("性别： 女", page.text(R.id.tv_sex))
        assertEquals("支付8.00元，解锁她的联系方式", page.text(R.id.tv_publish))
        assertEquals("解锁:0/5", page.text(R.id.tv_seecount))
        assertTrue(!page.text(R.id.tv_contract).contains("taotao"))
        click(page, R.id.tv_copy)
        assertEquals("需要先解锁才能复制联系方式哦", toast())
        click(page, R.id.iv_image)
        assertEquals("需要先解锁才能查看大图哦~", toast())
        assertEquals(View.GONE, page.findViewById<View>(R.id.imageView).visibility)
        click(page, R.id.ll_progress)
        // Tapping the unlock count opens a notice dialog about it.
        assertEquals("解锁次数", dialog<SystemNoticeDialogFragment>(page)!!.title)

        // After the paid notice, the page must show the success toast and hide the pay button once
        // it reloads.
        weChatPays(true) { click(page, R.id.tv_publish) }
        assertEquals("支付成功！", toast())
        await("unlocked") { page.findViewById<View>(R.id.tv_publish).visibility == View.GONE }
        click(page, R.id.tv_copy)
        assertEquals("复制成功！", toast())
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertTrue(clip.getItemAt(0).text.startsWith("taotao"))
        click(page, R.id.iv_image)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.imageView).visibility)
        click(page, R.id.ll_progress)
        // The notice dialog must survive the activity being recreated.
        assertNotNull(dialog<SystemNoticeDialogFragment>(recreate(page)))
    }
}
