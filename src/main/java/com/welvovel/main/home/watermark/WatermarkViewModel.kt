/*
 * Resolves a pasted link either into one video or into an author's paged video list, and queues
 * video downloads behind a VIP and free-quota check. Results reach the view through LiveData
 * fields, and submitting is true while a request runs. getAuthorInfo must run before loadMore,
 * which reuses the stored author and page cursor. saveVideo needs mVipInfo filled by getVipInfo;
 * until then it only starts that fetch and the user must tap again. Each download raises the local
 * count and sends a download record to the server.
 */
package com.welvovel.main.home.watermark

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment

import androidx.lifecycle.MutableLiveData

import com.welvovel.base.BaseApp
import com.welvovel.base.api.ApiPageResult
import com.welvovel.base.api.RetrofitClient
import com.welvovel.base.bean.AuthorBean
import com.welvovel.base.bean.VIPInfoBean
import com.welvovel.base.bean.VideoBean
import com.welvovel.base.store.DownloadStore
import com.welvovel.base.ui.BaseViewModel
import com.welvovel.base.util.ToastUtil

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class WatermarkViewModel : BaseViewModel() {
    val videoInfo = MutableLiveData<VideoBean>()

    val videoList = MutableLiveData<List<VideoBean?>?>()

    val loadMoreEnable = MutableLiveData<Boolean?>()

    /**
     * The last page fetched. Its page.has_more and page.next_cursor drive loadMore, and null means
     * no author list has been loaded yet.
     */
    var mPageResult: ApiPageResult<VideoBean>? = null
    var mAthorInfo: AuthorBean? = null
    var mType = 0

    var mVipInfo: MutableLiveData<VIPInfoBean?> = MutableLiveData<VIPInfoBean?>()

    /**
     * Failures are ignored, so mVipInfo stays null and the next saveVideo asks again.
     */
    fun getVipInfo() {
        launch({
            mVipInfo.value = RetrofitClient.apiService.GetUserVipInfo().apiData();
        },
            {
            }
        )
    }

    /**
     * Set when the free quota is used up, so an observer can show an ad before this video is
     * downloaded.
     */
    var mAdVideo: MutableLiveData<VideoBean?> = MutableLiveData<VideoBean?>()

    fun getURL(url: String) {
        launch(
            {
                submitting.value = true
                videoInfo.value = RetrofitClient.apiService.getURL(url).apiData()
                submitting.value = false

            },
            { //设置错误
                submitting.value = false
            }
        )
    }


    /**
     * 获取作者信息
     */
    fun getAuthorInfo(url: String) {
        launch({
            submitting.value = true
            loadMoreEnable.value = true
            val authorInfo = RetrofitClient.apiService.getAuthorInfo(url).apiData()

            mAthorInfo = authorInfo;
            // The list is emptied first, so observers see an empty list while the first page
            // loads; that first page is requested with an empty cursor.
            videoList.value = ArrayList()
            mPageResult = RetrofitClient.apiService.getVideoList(
                authorInfo.author.uid,
                authorInfo.platform,
                "",
            ).apiData()
            videoList.value = mPageResult?.list
            submitting.value = false
        }, {
            // 设置错误
            submitting.value = false
        })
    }

    fun saveVideo(videobean: VideoBean?) {
        if (mVipInfo.value == null)
        {
            getVipInfo();
            return;
        }
        if (mVipInfo.value?.isUserVip == true) {
            download(videobean);
            return
        }
        // 如果免费次数没有用完，则不需要看广告
        if (mVipInfo.value?.video_count!! <= mVipInfo.value?.free_video_count!!) {
            download(videobean);
            return
        }
        mAdVideo.value = videobean;

    }


    fun loadMore() {
        if (mPageResult == null) return  // 不存在当前数据直接返回

        if (!mPageResult!!.page.has_more) {
            loadMoreEnable.value = false
            ToastUtil.show("已加载完全")
            return
        }

        // The cursor is read before launch because mPageResult is replaced by the new page inside
        // the coroutine.
        val pageinfo = mPageResult!!.page.next_cursor
        launch(
            {
                submitting.value = true

                mPageResult = RetrofitClient.apiService.getVideoList(
                    mAthorInfo!!.author.uid,
                    mAthorInfo!!.platform,
                    pageinfo,
                ).apiData()


                val newPage = mPageResult
                if (newPage!!.list.size > 0) {
                    // New items are appended to the current list, or to a fresh list if there is
                    // none. Assigning the value again notifies observers.
                    val data = videoList.value as MutableList<VideoBean?>? ?: ArrayList()
                    data.addAll(newPage.list)
                    videoList.value = data
                } else {
                    loadMoreEnable.value = false
                    ToastUtil.show("已加载完全")
                }
                submitting.value = false
            },
            {
                // 设置错误
                submitting.value = false
            },
        )
    }

    var downloadManager: DownloadManager? = null
    fun download(videobean: VideoBean?) {
        if (videobean == null) return
        // Any existing id is replaced by the current time in milliseconds, and that id also names
        // the saved .mp4 file.
        videobean.id = System.currentTimeMillis().toString();
        val mBasePath = BaseApp.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        val mDateFormat = SimpleDateFormat("yyyyMMdd")
        // Videos are grouped in a subfolder of the app's Downloads directory, named by today's
        // date in yyyyMMdd form.
        val mFolderName = mBasePath.toString() + "/" + mDateFormat.format(Date(System.currentTimeMillis()))
        val mFolder = File(mFolderName)
        if (!mFolder.exists()) {
            mFolder.mkdirs()
        }

        val request = DownloadManager.Request(Uri.parse(videobean.video_info?.video_url))
        // 不允许在漫游时下载
        request.setAllowedOverRoaming(false)
        // 设置通知的显示类型
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
        // 设置通知栏的标题和描述
        request.setTitle(videobean.video_info?.desc)
        request.setDescription(videobean.video_info?.desc)
        // 设置文件的保存的位置
        val file = File(mFolder, videobean.id + ".mp4")
        request.setDestinationUri(Uri.fromFile(file))

        // localUrl is set before the record is saved, so the stored entry points at the file
        // DownloadManager will write.
        videobean.localUrl = file.absolutePath;

        DownloadStore.saveDownload(videobean)
        // The system service is looked up on first use and then kept.
        if (downloadManager == null) {
            downloadManager =
                BaseApp.getInstance().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        }
        if (downloadManager != null) {
            downloadManager!!.enqueue(request)
            ToastUtil.show("添加下载成功！")
        }

        countdownTimes()

    }


    fun  countdownTimes()
    {
        if ( mVipInfo.value != null){
            // The count is raised locally, so the next saveVideo sees the used quota without a
            // refetch.
            mVipInfo.value?.video_count =      mVipInfo.value?.video_count!!+1;
            // Assigning the same object again is what makes LiveData notify observers; changing a
            // field alone does not.
            mVipInfo.value = mVipInfo.value      // 需要重新定义一遍，不然不能触发变化。
        }


        launch(
            {
                // The response is not read, and failures are ignored.
                RetrofitClient.apiService.DownloadRecord()
            },
            {
            }
        )
    }


}
