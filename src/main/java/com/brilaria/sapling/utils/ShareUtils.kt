/*
 * Opens a share panel for a web link after requesting runtime permissions with RxPermissions.
 * startShare builds a Umeng UMWeb from url with a fixed title, a fixed description and a small
 * logo thumbnail. It then shows five share platforms and sends results to UmengShareCallBack,
 * which only prints errors.
 */
package com.brilaria.sapling.utils

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.support.v4.app.FragmentActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.brilaria.sapling.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import java.io.IOException
import java.net.URL

object ShareUtils {
    /**
     * 分享
     */
    fun startShare(context: FragmentActivity, title: String, imagUrl: String, url: String) {
        // RxPermissions emits a single boolean that is true only when all five permissions are
        // granted; denying any one shows the toast instead of the panel.
        RxPermissions(context).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS)
                .subscribe { granted ->
                    if (granted) {
                        // The thumbnail is built from the bundled R.mipmap.img_logo resource,
                        // passed with 80 by 80 to ImageSizeUtil.getSmallBitmap.
                        val image = UMImage(context, ImageSizeUtil.getSmallBitmap(context.resources, R.mipmap.img_logo, 80, 80))
                        val web = UMWeb(url)
                        web.title = "易优农"
                        web.setThumb(image)
                        web.description = """“智能苗圃”电子商务平台，让您随时随地可以免费发布供求信息！"""
                        // The panel offers exactly the five SHARE_MEDIA targets listed, in that
                        // order; open() shows it, and results go to a new UmengShareCallBack.
                        ShareAction(context).withMedia(web)
                                .setDisplayList(SHARE_MEDIA.WEIXIN,
                                        SHARE_MEDIA.WEIXIN_CIRCLE,
                                        SHARE_MEDIA.WEIXIN_FAVORITE,
                                        SHARE_MEDIA.QQ,
                                        SHARE_MEDIA.QZONE)
                                .setCallback(UmengShareCallBack())
                                .open()
                    } else {
                        context.showToast("请允许相应的权限")
                    }
                }
    }

    @Throws(IOException::class)
    private fun getBitmapFromUrl(imgUrl: String): Bitmap {
        // 创建一个URL对象
        val url = URL(imgUrl)
        // 打开连接
        val conn = url.openConnection()
        // 使用IO流获取数据
        conn.doInput = true
        conn.connect()
        val input = conn.inputStream
        // 讲数据转为Bitmap
        val bitmap = BitmapFactory.decodeStream(input)
        input.close()
        return bitmap
    }


    /**
     * Only onError does anything, printing the stack trace when one is given; cancel, result and
     * start are ignored, so this callback gives the user no feedback.
     */
    class UmengShareCallBack : UMShareListener {
        override fun onError(platform: SHARE_MEDIA?, throwable: Throwable?) {
            throwable?.printStackTrace()
        }

        override fun onCancel(platform: SHARE_MEDIA?) {}
        override fun onResult(platform: SHARE_MEDIA?) {}
        override fun onStart(platform: SHARE_MEDIA?) {}
    }
}
