/*
 * Shows a promotion poster with a QR image loaded from the "url" extra. The poster can be shared
 * to WeChat chat or timeline, or saved as a JPEG. Both paths snapshot the rl_share view into
 * mBitmap on first use and reuse it afterwards, so later changes to the view are not picked up.
 * Saving writes mFile once and then hands it to FileUtil.saveImage. Storage permission is
 * requested when the screen opens and checked again on every save tap.
 */
package com.welvovel.main.user.share

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.welvovel.base.BaseApp
import com.welvovel.base.ui.BaseVmActivity
import com.welvovel.base.util.FileUtil
import com.welvovel.base.util.GlideUtil
import com.welvovel.base.util.ToastUtil
import com.welvovel.main.R
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

class ShareActivity : BaseVmActivity<ShareViewModel>() {
    /**
     * Target height in pixels of the image sent to WeChat. The width is scaled from it to keep the
     * snapshot's aspect ratio.
     */
    var mShareHeight = 800
    /**
     * Cached snapshot of rl_share, filled lazily by view2Bitmap and shared by the save and share
     * paths.
     */
    var mBitmap: Bitmap? = null
    /**
     * Cached JPEG file. Once written, later save taps pass the same file to saveImage without
     * re-encoding.
     */
    var mFile: File? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_share
    }

    override fun initView() {
        setHeadTitle("推广海报")
        // The url extra is optional. Without it, the erweima view keeps whatever its layout sets.
        val url = intent.getStringExtra("url")
        if (url != null) {
            Log.e("Share", url)
            GlideUtil.loadImage(mContext, url, findViewById(R.id.erweima), GlideUtil.cornerOption)
        }

        findViewById<LinearLayout>(R.id.iv_chat).setOnClickListener {
            shareWechat(true)
        }
        findViewById<LinearLayout>(R.id.iv_pyq).setOnClickListener {
            shareWechat(false)
        }
        findViewById<LinearLayout>(R.id.iv_album).setOnClickListener {
            // Without the permission, the tap only asks for it and returns, so the user has to tap
            // again after granting.
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                getPermission()
                return@setOnClickListener
            }
            // Snapshotting needs rl_share to be laid out, because createBitmap requires a non-zero
            // width and height.
            if (mBitmap == null) {
                view2Bitmap(findViewById(R.id.rl_share))
            }
            if (mFile == null) {
                try {
                    // Uses the app-specific external Documents directory, and the file name is the
                    // current time in milliseconds.
                    val imageFileDir =
                        BaseApp.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
                    mFile = File(imageFileDir, "${System.currentTimeMillis()}.jpg")
                    val fos = FileOutputStream(mFile!!)
                    // If writing throws, mFile is cleared so the next tap writes it again.
                    mBitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                    // Quality 100 keeps the JPEG at its highest setting. Flush and close run only
                    // when compress does not throw.
                    fos.flush()
                    fos.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                    mFile = null
                    ToastUtil.show("保存失败！")
                    return@setOnClickListener
                }
            }
            // Reached either with a file just written on this tap or with the one cached from an
            // earlier tap.
            mFile?.let {
                FileUtil.saveImage(this, it, false)
            }
            ToastUtil.show("保存成功！")
        }
    }

    override fun viewModelClass(): Class<ShareViewModel> {
        return ShareViewModel::class.java
    }

    /**
     * Asks for storage access as soon as the screen loads, before the user taps save.
     */
    override fun initData() {
        getPermission()
    }

    fun getPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Request code 1 identifies this request in the permission result callback.
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                1
            )
        }
    }

    /**
     * Draws the view at its current size into an ARGB_8888 bitmap. setBitmap(null) detaches the
     * canvas afterwards, and the result replaces mBitmap.
     */
    fun view2Bitmap(v: View) {
        val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        if (bitmap != null) {
            val canvas = Canvas(bitmap)
            v.draw(canvas)
            canvas.setBitmap(null)
        }
        mBitmap = bitmap
    }

    //将bitmap压缩为PNG字节数组
    fun bitmap2Byte(bitmap: Bitmap): ByteArray {
        val os = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)
        return os.toByteArray()
    }

    fun shareWechat(isToFriend: Boolean) {
        if (mBitmap == null) {
            view2Bitmap(findViewById(R.id.rl_share))
        }
        // The third argument of createWXAPI turns on signature checking.
        val api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        // If WeChat is missing, only a toast is shown, but the snapshot above has already been
        // taken and cached.
        if (!api.isWXAppInstalled) {
            Toast.makeText(this, "您的设备未安装微信客户端！", Toast.LENGTH_SHORT).show()
        } else {
            val imageObject = WXImageObject()
            // The width is computed with integer maths, multiplying before dividing. For example,
            // a 600x1200 snapshot becomes 800*600/1200 = 400 wide and 800 high.
            val bitmap = Bitmap.createScaledBitmap(
                mBitmap!!,
                mShareHeight * mBitmap!!.width / mBitmap!!.height,
                mShareHeight,
                true
            )
            // PNG bytes of the scaled copy become the shared image. The thumbnail comes separately
            // from the app_logo bitmap.
            imageObject.imageData = bitmap2Byte(bitmap)
            val msg = WXMediaMessage(imageObject)
            msg.title = "脱单盲盒"
            msg.description =
                "超火的脱单盲盒来啦，一元拿一个微信号，仅限18-38岁的单身人士，想脱单快来！"
            val thumbBmp =
                (resources.getDrawable(R.mipmap.app_logo) as BitmapDrawable).bitmap
            msg.setThumbImage(thumbBmp)
            //构造一个Req
            val req = SendMessageToWX.Req()
            // Adding the millisecond timestamp gives each request its own transaction string.
            req.transaction = "img " + System.currentTimeMillis() //transaction字段用与唯一标示一个请求
            req.message = msg
            // True sends to a chat session, false posts to the timeline.
            if (isToFriend) {
                req.scene = SendMessageToWX.Req.WXSceneSession
            } else {
                req.scene = SendMessageToWX.Req.WXSceneTimeline
            }
            //调用api接口发送数据到微信
            api.sendReq(req)
        }
    }

    override fun getLightMode(): Boolean {
        return true
    }
}
