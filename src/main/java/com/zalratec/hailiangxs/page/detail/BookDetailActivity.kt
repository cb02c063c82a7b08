package com.zalratec.hailiangxs.page.detail

import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.a_2
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BookCatalogs
import rx.functions.Func1

class BookDetailActivity : BaseActivity() {

    companion object{
        object OnClickLauncher : View.OnClickListener{
            override fun onClick(v: View?) {
               a_2.a(BookDetailActivity::class.java)
            }
        }

        /**
         * Func1 step that ignores its input and turns the text stored under cacheKey into a
         * catalog list; returns null when nothing is stored.
         */
        class CachedCatalogLoader(private val cacheKey: String):Func1<String?,List<BookCatalogs.BookCatalog>?>{
            override fun call(t: String?): List<BookCatalogs.BookCatalog>? {
                val catalogContent = BookApiClient.getReleaseInstance().readRemoteText(cacheKey)
                var bookCatalogs:List<BookCatalogs.BookCatalog>?=null
                // Empty or null content skips parsing, so the result stays null rather than an
                // empty list.
                if(!TextUtils.isEmpty(catalogContent)){
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds BookCatalog objects and not maps.
                    bookCatalogs = Gson().fromJson(catalogContent,object : TypeToken<List<BookCatalogs.BookCatalog>>() {}.type)
                }
                return bookCatalogs
            }
        }
    }
}
