/*
 * Keeps the reader's settings as typed getters and setters over the prefs2 store. Each setting has
 * its own key and a default that applies until a value is saved. Per-book reading progress is
 * delegated to ReadScheduleManager, and night mode is read from AppCache rather than stored here.
 * Getters read storage on every call without caching, so a value saved anywhere is seen at the
 * next read.
 */
package com.zalratec.hailiangxs.config;

import android.graphics.Color;

import com.blankj.utilcode.util.SizeUtils;
import com.zalratec.hailiangxs.bean.support.BookReadScheduleBean;
import com.zalratec.hailiangxs.utils.PrefsProvider;

/**
 * 阅读设置：主题、字号、亮度、自定义颜色、音量键翻页，以及每本书的阅读进度。
 */
public class ReadConfig {

    private static final String READ_THEME_KEY = "readTheme";
    private static final String FONT_SIZE_KEY = "readFontSize";
    private static final String BRIGHTNESS_KEY = "readLightness";
    private static final String AUTO_BRIGHTNESS_KEY = "autoBrightness";
    private static final String CUSTOM_BG_COLOR_KEY = "customBgColor";
    private static final String TEXT_COLOR_KEY = "readTextColor";
    private static final String VOLUME_FLIP_KEY = "volumeFlip";
    private static final String FULL_SCREEN_MENU_KEY = "fullScreenMenu";

    /**
     * volatile together with the double check below makes the instance fully built before another
     * thread can see it. The lock is taken only while the instance is still null.
     */
    private static volatile ReadConfig instance;

    public static ReadConfig getInstance() {
        if (instance == null) {
            synchronized (ReadConfig.class) {
                if (instance == null) {
                    instance = new ReadConfig();
                }
            }
        }
        return instance;
    }

    public boolean isNightMode() {
        return AppCache.isNightMode();
    }

    /**
     * getTheme and getReadTheme return the same stored value, and getCustomColor and
     * getCustomBgColor likewise.
     */
    public int getTheme() {
        return getReadTheme();
    }

    public int getReadTheme() {
        return PrefsProvider.prefs2.getInt(READ_THEME_KEY, ReadThemes.THEME_YELLOW);
    }

    public void saveReadTheme(int theme) {
        PrefsProvider.prefs2.put(READ_THEME_KEY, theme);
    }

    /** 字号，单位 px，默认 18sp */
    public int getReadFontSize() {
        // The default is converted from sp for the current display on every read, while a saved
        // size comes back exactly as it was stored.
        return PrefsProvider.prefs2.getInt(FONT_SIZE_KEY, SizeUtils.sp2px(18));
    }

    public void setFontSize(int size) {
        PrefsProvider.prefs2.put(FONT_SIZE_KEY, size);
    }

    public int getReadBrightness() {
        // Brightness defaults to 50 until one is saved, and auto brightness defaults to off.
        return PrefsProvider.prefs2.getInt(BRIGHTNESS_KEY, 50);
    }

    public void saveReadBrightness(int brightness) {
        PrefsProvider.prefs2.put(BRIGHTNESS_KEY, brightness);
    }

    public boolean isAutoBrightness() {
        return PrefsProvider.prefs2.getBoolean(AUTO_BRIGHTNESS_KEY, false);
    }

    public int getCustomColor() {
        return getCustomBgColor();
    }

    public int getCustomBgColor() {
        return PrefsProvider.prefs2.getInt(CUSTOM_BG_COLOR_KEY, Color.WHITE);
    }

    public void setCustomBgColor(int color) {
        PrefsProvider.prefs2.put(CUSTOM_BG_COLOR_KEY, color);
    }

    public void saveTextColor(int color) {
        PrefsProvider.prefs2.put(TEXT_COLOR_KEY, color);
    }

    public boolean isVolumeFlip() {
        // Volume-key paging is on by default, and the full-screen menu is off.
        return PrefsProvider.prefs2.getBoolean(VOLUME_FLIP_KEY, true);
    }

    public boolean isFullScreenMenu() {
        return PrefsProvider.prefs2.getBoolean(FULL_SCREEN_MENU_KEY, false);
    }

    public void setVolumeFlip(boolean volumeFlip) {
        PrefsProvider.prefs2.put(VOLUME_FLIP_KEY, volumeFlip);
    }

    public void setFullScreenMenu(boolean fullScreenMenu) {
        PrefsProvider.prefs2.put(FULL_SCREEN_MENU_KEY, fullScreenMenu);
    }

    /** {章节, 起始位置, 结束位置}，没有记录时从第 1 章开头读 */
    public int[] getReadProgress(int bookId) {
        // Each call returns a new array, whose order matches the chapter, startPos and endPos
        // arguments of saveReadProgress.
        BookReadScheduleBean bean = ReadScheduleManager.INSTANCE.getReadSchedule(bookId);
        if (bean == null) {
            return new int[]{1, 0, 0};
        }
        return new int[]{bean.getCurrentChapter(), bean.getM_mbBufBeginPos(), bean.getM_mbBufEndPos()};
    }

    public void saveReadProgress(int bookId, int chapter, int startPos, int endPos) {
        // A new bean is built on every save. Whether an earlier record for the book is replaced is
        // up to ReadScheduleManager.
        ReadScheduleManager.INSTANCE.saveReadSchedule(new BookReadScheduleBean(bookId, chapter, startPos, endPos));
    }
}
