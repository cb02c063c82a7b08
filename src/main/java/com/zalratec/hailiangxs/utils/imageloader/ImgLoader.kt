/*
 * Wraps Glide so callers load URLs or drawable resources into ImageViews with one call each. Every
 * loader starts its request from the Glide instance obtained with MainApplication.getInstance(),
 * then chains placeholders, crops and transforms before into(). The crossFadeFactory field is
 * shared state: loadWithBlur and loadBookCover read it when they build a request, and the setter
 * swaps it for later requests. getBitmap skips Glide and fetches a bitmap over plain HTTP. init
 * does nothing, so no call order is required.
 */
package com.zalratec.hailiangxs.utils.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.bumptech.glide.request.transition.Transition
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import java.net.HttpURLConnection
import java.net.URL
import jp.wasabeef.glide.transformations.BlurTransformation

object ImgLoader {

    /**
     * 300 ms cross-fade used by loadWithBlur and loadBookCover.
     */
    private var crossFadeFactory: DrawableCrossFadeFactory = DrawableCrossFadeFactory.Builder(300)
        .setCrossFadeEnabled(true)
        .build()

    fun getDrawableCrossFadeFactory(): DrawableCrossFadeFactory {
        return crossFadeFactory
    }

    /**
     * Only requests built after this call pick up the new factory, because each load reads the
     * field while building its transition.
     */
    fun setDrawableCrossFadeFactory(mCrossFadeFactory: DrawableCrossFadeFactory) {
        crossFadeFactory = mCrossFadeFactory
    }

    fun init(context: Context){
        // nothing to set up
    }

    fun loadImg(view: ImageView?, s: String?) {
        // A null view ends the call before any request starts, while a null s is passed to Glide
        // unchanged.
        if (view == null) return
        val requestManager: RequestManager =
            Glide.with(MainApplication.getInstance())
        requestManager.load(s).into(view)
    }

    fun loadWithBlur(imageView: ImageView, s: String?) {
        Glide.with(MainApplication.getInstance()).load(s)
            .transition(DrawableTransitionOptions.with(crossFadeFactory))
            .apply(RequestOptions.bitmapTransform(BlurTransformation(200)))
            .into(imageView)
    }

    fun loadBookCover(view: ImageView?, s: String?, radius: Int = 0) {
        if (view == null) return
        // A radius of zero or less takes the plain branch, so the cover is center-cropped but not
        // rounded.
        if (radius > 0) {
            // override(300, 300) decodes the image at 300 by 300 pixels whatever the view size, so
            // a radius of 8 rounds 8 pixels of that 300-pixel image.
            val options: RequestOptions =
                RequestOptions.bitmapTransform(RoundedCorners(radius)).override(300, 300)
            Glide.with(MainApplication.getInstance()).load(s)
                .transition(DrawableTransitionOptions.with(crossFadeFactory))
                .placeholder(R.drawable.bg_book_normal).error(R.drawable.bg_book_normal)
                .centerCrop().apply(options).into(view)
        } else {
            Glide.with(MainApplication.getInstance()).load(s)
                .transition(DrawableTransitionOptions.with(crossFadeFactory))
                .placeholder(R.drawable.bg_book_normal).error(R.drawable.bg_book_normal)
                .centerCrop().into(view)
        }
    }

    fun loadGif(iv: ImageView, resId: Int, time: Int? = null) {
        Glide.with(MainApplication.getInstance())
            .load(resId).into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    if (resource is GifDrawable) {
                        // A null time keeps the GIF's own loop count, while a time of 1 plays it
                        // once.
                        time?.let {
                            resource.setLoopCount(time)
                        }
                        resource.start()
                    }
                    // Drawables that are not GIFs are still shown, just not started.
                    iv.setImageDrawable(resource)
                }
            })
    }

    fun loadAvatar(iv: ImageView, s: String?) {
        Glide.with(MainApplication.getInstance())
            .load(s)
            .apply(RequestOptions.circleCropTransform())
            .placeholder(R.drawable.unlogin_user_icon)
            .error(R.drawable.unlogin_user_icon)
            .into(iv)
    }

    fun loadResImg(iv: ImageView, resId: Int) {
        Glide.with(MainApplication.getInstance())
            .load(resId)
            .into(iv)
    }

    fun loadBanner(iv: ImageView, s: String?, radius: Int = 0) {
        if (radius > 0) {
            val options: RequestOptions =
                RequestOptions.bitmapTransform(RoundedCorners(radius)).override(300, 300)
            Glide.with(MainApplication.getInstance())
                .load(s)
                .placeholder(R.drawable.bg_no_banner)
                .error(R.drawable.bg_no_banner)
                .apply(options).into(iv)
        } else {
            // This branch sets only an error drawable, so the view shows no placeholder while the
            // request loads.
            Glide.with(MainApplication.getInstance()).load(s)
                .error(R.drawable.bg_no_banner).into(iv)
        }
    }

    fun loadCircleImg(iv: ImageView?, s: String?) {
        if (iv == null) return
        val requestManager: RequestManager =
            Glide.with(MainApplication.getInstance())
        requestManager.load(s).apply(RequestOptions.circleCropTransform()).into(iv)
    }

    /**
     * Blocks until the server answers or fails, so on Android it must run off the main thread.
     */
    fun getBitmap(urlPath: String?): Bitmap? {
        var bitmap: Bitmap? = null
        var connection: HttpURLConnection? = null
        try {
            val url = URL(urlPath)
            connection = url.openConnection() as HttpURLConnection
            // Only the connect timeout is set, and reads use the connection's default timeout.
            connection.connectTimeout = 5000
            connection.requestMethod = "GET"
            // Any status other than 200, such as 404, leaves bitmap null, as does a stream that
            // BitmapFactory cannot decode.
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                bitmap = BitmapFactory.decodeStream(connection.inputStream)
            }
        } catch (e: Exception) {
            // any failure yields null
        }
        return bitmap
    }
}
