/*
 * Checks the VIP page against the backend: the preselected product is bought after a cancel and
 * retry, the VIP status on the server changes only after a successful payment, the earnings and
 * poster links carry the token and invite QR code, and the poster shares to WeChat and saves to
 * the album. The vip helper reads the user's VIP info straight from the server on each call, so
 * the assertions compare what the page did with server state.
 */
package com.welvovel.main

import android.Manifest
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.welvovel.base.AppConfig
import com.welvovel.base.ui.BaseH5Activity
import com.welvovel.main.user.share.ShareActivity
import com.welvovel.main.user.vip.PayCancelConfirmDialogFragment
import com.welvovel.main.user.vip.VipActivity
import com.welvovel.main.user.vip.VipAdapter
import com.welvovel.main.user.vip.VipPayResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

class VipTest : AppTest() {

    /**
     * Calls the endpoint anew each time, so reads before and after payment see different server
     * state.
     */
    private fun vip(token: String) = api("/api/Mine/GetUserVipInfo", token).getAsJsonObject("data")

    @Test
    fun vipPageSellsThePreselectedProductCancelOffersRetryPaidShowsResult() {
        val me = login()
        val page = launch(VipActivity::class.java)
        val adapter = page.findViewById<RecyclerView>(R.id.listview).adapter as VipAdapter
        // Three products and a payment title must be present before the selection is checked.
        await("products") { adapter.data.size == 3 && page.text(R.id.tv_payinfo_title).isNotEmpty() }
        // The selected position must be the first product flagged is_checked; with none flagged,
        // indexOfFirst would give -1.
        assertEquals(adapter.data.indexOfFirst { it.is_checked }, adapter.mPostion)
        await("vip info") { page.text(R.id.tv_level).startsWith("代理等级：") }
        assertEquals("tester", page.text(R.id.tv_name))

        weChatPays(false) { click(page, R.id.btn_vip) }
        // A cancelled WeChat payment must open the cancel-confirm dialog, and the server must
        // still report no VIP.
        val cancel = dialog<PayCancelConfirmDialogFragment>(page)!!
        assertTrue(!vip(me.token)["isUserVip"].asBoolean)
        // Retrying from the dialog's pay button with a successful payment must finish the VIP page
        // and start the result screen.
        weChatPays(true) { click(cancel.dialog!!.findViewById(R.id.tv_pay)) }
        assertTrue(page.isFinishing)
        assertTrue(awaitStarted() is VipPayResultActivity)
        // The server's vip_name must equal the name of the product selected on the page, showing
        // that this product was the one bought.
        assertEquals(adapter.data[adapter.mPostion].product_name, vip(me.token)["vip_name"].asString)
        assertTrue(vip(me.token)["isUserVip"].asBoolean)
    }

    @Test
    fun vipPageOpensEarningsWithTokenAndThePosterWithTheQrCode() {
        val me = login()
        val page = launch(VipActivity::class.java)
        click(page, R.id.tv_cashout)
        val earnings = started() as BaseH5Activity
        // The earnings page URL is AppConfig.SHOUYI with the token appended directly, with no
        // separator.
        assertEquals(AppConfig.SHOUYI + me.token, earnings.intent.getStringExtra("url"))
        // The poster opens with myInviteQrCode from the VIP info, so that info must have loaded
        // before the click.
        await("vip info") { page.text(R.id.tv_level).isNotEmpty() }
        click(page, R.id.iv_haibao)
        assertEquals(vip(me.token)["myInviteQrCode"].asString, (started() as ShareActivity).intent.getStringExtra("url"))
    }

    @Test
    fun posterShowsTheQrCodeSharesToWeChatAndSavesToTheAlbum() {
        login()
        // Granted before launch because the album save below writes to external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val intent = android.content.Intent(app, ShareActivity::class.java).putExtra("url", start.Host.backend.url() + "img/qrcode.png")
        val poster = launch(ShareActivity::class.java, intent)
        // The QR image is loaded from the backend, so wait until erweima has a drawable.
        await("qr code") { poster.findViewById<ImageView>(R.id.erweima).drawable != null }

        click(poster, R.id.iv_chat)
        val request = WXAPIFactory.getLastRequest() as SendMessageToWX.Req
        // Sharing must send an image message to a chat session, and the image bytes must not be
        // empty.
        assertEquals(SendMessageToWX.Req.WXSceneSession, request.scene)
        assertTrue((request.message.mediaObject as WXImageObject).imageData.isNotEmpty())

        click(poster, R.id.iv_album)
        assertEquals("保存成功！", toast())
        assertTrue(poster.mFile!!.length() > 0)
        // Saving must toast success, leave a non-empty mFile, and record exactly one insert in the
        // content resolver.
        assertEquals(1, shadowOf(app.contentResolver).insertStatements.size)
    }
}
