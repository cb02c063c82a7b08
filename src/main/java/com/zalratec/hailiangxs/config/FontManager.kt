/*
 * Maps the reader's font keys to Typefaces, display names and download entries. loadFont builds
 * the two built-in fonts from system typefaces and the rest from files at FileUtils.getFontFile,
 * caching each in its field so later calls reuse it. isFontAvailable and removeFontFile work on
 * that same file path. getCurrentFontName reads the chosen key from AppCache and falls back to the
 * system key, and isCurrentFont compares against it.
 */
package com.zalratec.hailiangxs.config

import android.graphics.Typeface
import com.zalratec.hailiangxs.bean.FontData
import com.zalratec.hailiangxs.utils.FileUtils
import kotlin.collections.listOf

object FontManager {

    /**
     * Keys are matched by string equality in every method; an unknown key matches none of the
     * branches.
     */
    val systemFontKey = "XITONG"
    val siyuanHeitiKey = "SIYUAN_HEITI"
    val fangzhengXinkaiKey = "FANGZHENG_XINKAI"
    val fangzhengXinsongKey = "FANGZHENG_XINSONG"
    val fangzhengZhunyuanKey = "FANGZHENG_ZHUNYUAN"
    val yapiKey = "YAPI"
    val miaowuKey = "MIAOWU"
    val wenquanyiKey = "WENQUANYI"
    val huakangshaonvKey = "HUAKANGSHAONV"


    /**
     * Typeface caches, null until loadFont first builds them; a load that finds no file or throws
     * leaves the field null, so the next call tries again.
     */
    var siyuanHeitiTypeface: Typeface? = null
    var fangzhengXinkaiTypeface: Typeface? = null
    var fangzhengXinsongTypeface: Typeface? = null
    var fangzhengZhunyuanTypeface: Typeface? = null
    var yapiTypeface: Typeface? = null
    var miaowuTypeface: Typeface? = null
    var wenquanyiTypeface: Typeface? = null
    var huakangshaonvTypeface: Typeface? = null

    /**
     * The callback runs on the calling thread before loadFont returns, and only when a Typeface
     * was found.
     */
    fun loadFont(font: String, callback: (Typeface) -> Unit) {
        var typeface: Typeface? = null
        try {
            // Example: for yapiKey with no downloaded file, takeIf yields null, yapiTypeface stays
            // null and the callback is never invoked; an unknown key ends the same way.
            if (font == systemFontKey) {
                typeface = Typeface.DEFAULT
            } else if (font == siyuanHeitiKey) {
                if (siyuanHeitiTypeface == null) {
                    // This key is served by the bold system sans-serif rather than a downloaded
                    // file, which is why isFontAvailable always reports it present.
                    siyuanHeitiTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
                }
                typeface = siyuanHeitiTypeface
            } else if (font == fangzhengXinkaiKey) {
                if (fangzhengXinkaiTypeface == null) {
                    // exists() is checked before createFromFile, so a missing download leaves the
                    // cache null instead of reaching createFromFile.
                    fangzhengXinkaiTypeface = FileUtils.getFontFile(font)?.takeIf { it.exists() }?.let {
                        Typeface.createFromFile(it)
                    }
                }
                typeface = fangzhengXinkaiTypeface
            } else if (font == fangzhengXinsongKey) {
                if (fangzhengXinsongTypeface == null) {
                    fangzhengXinsongTypeface = FileUtils.getFontFile(font)?.takeIf { it.exists() }?.let {
                        Typeface.createFromFile(it)
                    }
                }
                typeface = fangzhengXinsongTypeface
            } else if (font == fangzhengZhunyuanKey) {
                if (fangzhengZhunyuanTypeface == null) {
                    fangzhengZhunyuanTypeface = FileUtils.getFontFile(font)?.takeIf { it.exists() }?.let {
                        Typeface.createFromFile(it)
                    }
                }
                typeface = fangzhengZhunyuanTypeface
            } else if (font == yapiKey) {
                if (yapiTypeface == null) {
                    yapiTypeface = FileUtils.getFontFile(font)?.takeIf { it.exists() }?.let {
                        Typeface.createFromFile(it)
                    }
                }
                typeface = yapiTypeface
            } else if (font == miaowuKey) {
                if (miaowuTypeface == null) {
                    miaowuTypeface = FileUtils.getFontFile(font)?.takeIf { it.exists() }?.let {
                        Typeface.createFromFile(it)
                    }
                }
                typeface = miaowuTypeface
            } else if (font == wenquanyiKey) {
                if (wenquanyiTypeface == null) {
                    wenquanyiTypeface = FileUtils.getFontFile(font)?.takeIf { it.exists() }?.let {
                        Typeface.createFromFile(it)
                    }
                }
                typeface = wenquanyiTypeface
            } else if (font == huakangshaonvKey) {
                if (huakangshaonvTypeface == null) {
                    huakangshaonvTypeface = FileUtils.getFontFile(font)?.takeIf { it.exists() }?.let {
                        Typeface.createFromFile(it)
                    }
                }
                typeface = huakangshaonvTypeface
            }
        } catch (e: Exception) {
            typeface = Typeface.DEFAULT
        }
        typeface?.let { callback.invoke(it) }
    }

    fun getFontList(): List<FontData> {
        // The first two entries are built in and take no third argument; each of the others
        // carries the http address its file is fetched from.
        return listOf(
            FontData(getFontDisplayName(systemFontKey), systemFontKey),
            FontData(getFontDisplayName(siyuanHeitiKey), siyuanHeitiKey),
            FontData(getFontDisplayName(miaowuKey), miaowuKey, "http://cdn.example/fonts/fzmiaowuti.ttf"),
            FontData(getFontDisplayName(fangzhengXinkaiKey), fangzhengXinkaiKey, "http://cdn.example/fonts/fzxinkaiti.ttf"),
            FontData(getFontDisplayName(fangzhengXinsongKey), fangzhengXinsongKey, "http://cdn.example/fonts/fzxinshusong.ttf"),
            FontData(getFontDisplayName(yapiKey), yapiKey, "http://cdn.example/fonts/yapiti.ttf"),
            FontData(getFontDisplayName(fangzhengZhunyuanKey), fangzhengZhunyuanKey, "http://cdn.example/fonts/fzzhunyuanti.ttf"),
            FontData(getFontDisplayName(huakangshaonvKey), huakangshaonvKey, "http://cdn.example/fonts/huakangshaonv.ttc"),
            FontData(getFontDisplayName(wenquanyiKey), wenquanyiKey, "http://cdn.example/fonts/wqywmh.ttf")
        )
    }

    fun isFontAvailable(font: String): Boolean {
        // Built-in keys are always available; for any other key, including unknown ones, the
        // answer is whether the file exists, and false when getFontFile returns null.
        return if (font == systemFontKey || font == siyuanHeitiKey) {
            true
        } else {
            FileUtils.getFontFile(font)?.exists() ?: false
        }
    }

    fun isCurrentFont(font: String): Boolean {
        // With no font stored, only systemFontKey counts as current.
        return getCurrentFontName() == font
    }

    /**
     * A Typeface already built by loadFont stays in its field after the file is deleted, so
     * loadFont keeps returning it while isFontAvailable reports false.
     */
    fun removeFontFile(font: String) {
        // This deletes the downloaded file for the given key, if there is one.
        FileUtils.getFontFile(font)?.delete()
    }

    fun getFontDisplayName(font: String): String {
        // Unknown keys get the system font's name, the same as systemFontKey.
        return if (font == systemFontKey) {
            "系统字体"
        } else if (font == siyuanHeitiKey) {
            "思源黑体"
        } else if (font == fangzhengXinkaiKey) {
            "方正新楷"
        } else if (font == fangzhengXinsongKey) {
            "方正新宋"
        } else if (font == fangzhengZhunyuanKey) {
            "方正准圆体"
        } else if (font == yapiKey) {
            "雅痞体"
        } else if (font == miaowuKey) {
            "方正喵呜体"
        } else if (font == wenquanyiKey) {
            "文泉驿微米黑"
        } else if (font == huakangshaonvKey) {
            "华康少女"
        } else {
            "系统字体"
        }
    }

    fun getCurrentFontName(): String {
        // A null stored value becomes an empty string through takeIf and orEmpty, and ifEmpty then
        // replaces any empty value with systemFontKey.
        return AppCache.getReadFont().takeIf { !it.isNullOrEmpty() }.orEmpty().ifEmpty { systemFontKey }
    }
}
