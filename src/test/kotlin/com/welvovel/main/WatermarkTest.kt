/*
 * Tests the watermark-removal screen in both of its modes, picked by the "type" extra: 0 for a
 * single video and 1 for a batch from an author's profile. open launches the screen in a mode,
 * parse types a link and presses the parse button, and downloads counts the requests Robolectric's
 * DownloadManager shadow recorded. The tests cover an empty link, preview and save within the free
 * quota, batch paging with download and play, the VIP prompt once the quota is used up, and how
 * VideoPlayActivity chooses a local or a remote path.
 */
package com.welvovel.main

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.welvovel.base.bean.VideoBean
import com.welvovel.base.bean.VideoInfo
import com.welvovel.base.ui.ComfirmDialogFragment
import com.welvovel.main.home.watermark.WatermarkActivity
import com.welvovel.main.user.vip.VipActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class WatermarkTest : AppTest() {

    private fun open(type: Int) =
        launch(WatermarkActivity::class.java, Intent(app, WatermarkActivity::class.java).putExtra("type", type))

    private fun parse(page: WatermarkActivity, link: String) {
        page.findViewById<EditText>(R.id.et_url).setText(link)
        click(page, R.id.tv_geturl)
    }

    /**
     * Each save that goes through adds one request here, so a zero means the save was blocked.
     */
    private fun downloads() = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).requestCount

    @Test
    fun singleVideoNeedsALinkThenPreviewsAndSavesWithinTheFreeQuota() {
        val me = login()
        val page = open(0)
        assertEquals("单个视频去水印", page.text(R.id.tv_head_title))
        click(page, R.id.tv_geturl)
        // With an empty field the page only toasts for a link.
        assertEquals("请输入链接", toast())

        // The link sits inside surrounding share text, so a preview appearing shows the URL is
        // found within that text.
        parse(page, "复制打开抖音 https://v.douyin.com/abc123/ 看看")
        await("preview") { page.findViewById<View>(R.id.previewview).visibility == View.VISIBLE }
        assertEquals(View.GONE, page.findViewById<View>(R.id.tipview).visibility)
        // The save checks the free quota against this VIP info, so it must have loaded before the
        // click.
        await("vip info") { page.mViewModel.mVipInfo.value != null }
        click(page, R.id.btn_save)
        assertEquals("添加下载成功！", toast())
        assertEquals(1, downloads())
        val saved = page.mViewModel.videoInfo.value!!.localUrl!!
        // The local path must be a Download folder named with eight digits, followed by a numeric
        // file name ending in .mp4.
        assertTrue(saved.matches(Regex(".*/Download/\\d{8}/\\d+\\.mp4")))
        // The same path must also be recorded in the sp_download preferences under key_downloads.
        assertTrue(app.getSharedPreferences("sp_download", 0).getString("key_downloads", "")!!.contains(saved))
        // The server's video_count reaches 1 only after the save reports its download, which
        // happens asynchronously, hence the await.
        await("download counted") { api("/api/Mine/GetUserVipInfo", me.token).getAsJsonObject("data")["video_count"].asInt == 1 }
    }

    @Test
    fun batchListsTheAuthorsVideosLoadsMoreDownloadsAndPlays() {
        login()
        val page = open(1)
        assertEquals("批量视频去水印", page.text(R.id.tv_head_title))
        assertTrue(page.text(R.id.tipview).startsWith("批量去水印"))
        parse(page, "https://www.kuaishou.com/profile/3xabc")
        val list = page.findViewById<RecyclerView>(R.id.listview)
        @Suppress("UNCHECKED_CAST")
        val rows = list.adapter as BaseQuickAdapter<VideoBean, *>
        // The first page holds ten videos.
        await("first page") { rows.data.size == 10 }
        // Giving the list a size lets it lay out rows. Scrolling to position 10 then binds the
        // adapter's load-more footer, which sits just after the last data row, and binding an idle
        // footer requests the next page.
        list.layout(0, 0, 480, 4000)
        list.scrollToPosition(10)
        await("next page") { rows.data.size > 10 }

        await("vip info") { page.mViewModel.mVipInfo.value != null }
        // Clicking a row's download child must enqueue exactly one download.
        clickRow(list, 0, R.id.tv_download)
        assertEquals(1, downloads())
        clickRow(list, 1, R.id.tv_play)
        val play = started() as VideoPlayActivity
        // The player must be given the remote video_url of the clicked row.
        assertEquals(rows.data[1].video_info.video_url, shadowOf(play.findViewById<VideoView>(R.id.videoview)).videoPath)
    }

    @Test
    fun savingPastTheFreeQuotaAsksForVip() {
        val me = login()
        // Four records before opening use up the free quota.
        repeat(4) { api("/api/Video/DownloadRecord", me.token, com.google.gson.JsonObject()) }
        val page = open(0)
        parse(page, "https://v.douyin.com/xyz/")
        await("preview and vip info") { page.mViewModel.videoInfo.value != null && page.mViewModel.mVipInfo.value != null }
        click(page, R.id.btn_save)
        // The save must not enqueue anything; instead it asks through a confirm dialog with the
        // quota text, and confirming opens VipActivity.
        assertEquals(0, downloads())
        val ask = dialog<ComfirmDialogFragment>(page)!!
        assertEquals("您的免费额度已用完，请开通会员后使用", ask.tip)
        click(ask.dialog!!.findViewById(R.id.tv_enter))
        assertEquals(VipActivity::class.java.name, startedClass())
    }

    @Test
    fun videoPlaysTheLocalFileWhenItHasOneElseTheRemoteUrl() {
        val info = VideoInfo("http://127.0.0.1/video/1.mp4", "", "")
        // Each pair gives a local path and the path the player should get: a local path wins, and
        // a null local path falls back to info.video_url.
        for ((local, expected) in listOf("/sdcard/1.mp4" to "/sdcard/1.mp4", null to info.video_url)) {
            val intent = Intent(app, VideoPlayActivity::class.java).putExtra("bean", VideoBean("1", local, info))
            val play = launch(VideoPlayActivity::class.java, intent)
            assertEquals(expected, shadowOf(play.findViewById<VideoView>(R.id.videoview)).videoPath)
        }
    }
}
