/*
 * Turns reading-theme ids 0 to 5 into backgrounds. Plain views get a color or drawable resource,
 * image views get a bitmap or ColorDrawable, and getThemeColor returns one ARGB int. The custom
 * color, and for getThemeColor the current theme, come from ReadConfig. When the caller passes
 * auto as true and AppCache reports night mode, read_theme_night replaces every theme.
 * isValidTheme guards both view setters, so an unknown id leaves the view untouched. getThemes
 * lists the ids in a fixed order.
 */
package com.zalratec.hailiangxs.config;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.zalratec.hailiangxs.MainApplication;
import com.zalratec.hailiangxs.R;
import com.zalratec.hailiangxs.bean.support.ReadTheme;

import java.util.ArrayList;
import java.util.List;

public class ReadThemes {

    /**
     * The ids run from 0 to 5 with no gaps. isValidTheme, getThemes and each switch list them by
     * hand, so a new theme has to be added in every one of those places.
     */
    public static final int THEME_WHITE = 0;
    public static final int THEME_YELLOW = 1;
    public static final int THEME_GREEN = 2;
    public static final int THEME_LEATHER = 3;
    public static final int THEME_GRAY = 4;
    public static final int THEME_CUSTOM = 5;

    /**
     * Shared decode options that ask for RGB_565 (two bytes per pixel, no alpha). The static block
     * below sets this once, when the class loads.
     */
    public static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    static {
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    public static void setViewTheme(View view, int theme, boolean auto) {
        if (view == null) {
            return;
        }
        if (!isValidTheme(theme)) {
            return;
        }
        //如果是夜间模式 an对应不管哪个主题都黑色背景
        if (auto && AppCache.isNightMode()) {
            view.setBackgroundResource(R.color.read_theme_night);
        } else {
            // The custom color is an int color rather than a resource, so it goes through
            // setBackgroundColor. Every other valid theme is mapped to a resource by
            // getThemeResId.
            if (theme == THEME_CUSTOM) {
                view.setBackgroundColor(ReadConfig.getInstance().getCustomColor());
            } else {
                view.setBackgroundResource(getThemeResId(theme));
            }
        }
    }

    public static void setImageViewTheme(ImageView iv, int theme, boolean auto) {
        if (iv == null) {
            return;
        }
        if (!isValidTheme(theme)) {
            return;
        }
        // 如果是夜间模式 an对应不管哪个主题都黑色背景
        if (auto && AppCache.isNightMode()) {
            iv.setImageResource(R.color.read_theme_night);
        } else {
            if (theme == THEME_CUSTOM) {
                iv.setImageDrawable(new ColorDrawable(ReadConfig.getInstance().getCustomColor()));
            } else {
                // Night mode with auto has already been handled above, so createThemeBitmap here
                // always returns the theme's own bitmap.
                iv.setImageBitmap(createThemeBitmap(theme, auto));
            }
        }
    }

    @ColorInt
    public static int getThemeColor() {
        // The theme comes from ReadConfig, not from a parameter, so this always reflects the saved
        // setting.
        int theme = ReadConfig.getInstance().getTheme();
        int colorId;
        switch (theme) {
            case THEME_WHITE:
                colorId = R.color.read_theme_white;
                break;
            case THEME_GREEN:
                colorId = R.color.read_theme_green;
                break;
            case THEME_GRAY:
                colorId = R.color.read_theme_gray;
                break;
            case THEME_YELLOW:
            // Yellow and every id not listed above, including leather, custom and unknown ids,
            // resolve to the yellow resource.
            default:
                colorId = R.color.read_theme_yellow;
        }
        // The resource color is looked up for every theme, but leather and custom then return
        // their own values. For example, theme 3 returns 0xFFF5E0BC whatever the resource holds.
        int color = ResourcesCompat.getColor(MainApplication.getInstance().getResources(), colorId,
                MainApplication.getInstance().getTheme());
        if (theme == THEME_LEATHER) {
            return 0xFFF5E0BC;
        } else if (theme == THEME_CUSTOM) {
            return ReadConfig.getInstance().getCustomColor();
        }
        return color;
    }

    public static Bitmap createThemeBitmap(int theme, boolean auto) {
        Bitmap bitmap;
        if (auto && AppCache.isNightMode()) {
            // A 10x10 RGB_565 bitmap filled with eraseColor is used to carry a single color; the
            // plain-color themes below do the same.
            bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565);

            bitmap.eraseColor(ContextCompat.getColor(MainApplication.getInstance(), R.color.read_theme_night));
            return bitmap;
        }
        switch (theme) {
            case THEME_WHITE:
                bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565);
                bitmap.eraseColor(ContextCompat.getColor(MainApplication.getInstance(), R.color.read_theme_white));
                break;
            case THEME_YELLOW:
                bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565);
                bitmap.eraseColor(ContextCompat.getColor(MainApplication.getInstance(), R.color.read_theme_yellow));
                break;
            case THEME_GREEN:
                bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565);
                bitmap.eraseColor(ContextCompat.getColor(MainApplication.getInstance(), R.color.read_theme_green));
                break;
            case THEME_LEATHER:
                // Leather is the only theme decoded from a drawable. It is decoded at the
                // resource's own size, without decodeOptions.
                bitmap = BitmapFactory.decodeResource(MainApplication.getInstance().getResources(),
                        R.drawable.theme_leather_bg);
                break;
            case THEME_GRAY:
                bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565);
                bitmap.eraseColor(ContextCompat.getColor(MainApplication.getInstance(), R.color.read_theme_gray));
                break;
            case THEME_CUSTOM:
                bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565);
                bitmap.eraseColor(ReadConfig.getInstance().getCustomColor());
                break;
            default:
                // An unknown id gets a 10x10 bitmap that is never filled.
                bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565);
        }
        return bitmap;
    }

    /**
     * Returns a new list with one ReadTheme per id, in the order of the array, with only the theme
     * field set.
     */
    public static List<ReadTheme> getThemes(int defaultTheme) {
        int[] themes = {
                THEME_WHITE,
                THEME_YELLOW,
                THEME_GREEN,
                THEME_LEATHER,
                THEME_GRAY,
                THEME_CUSTOM};
        List<ReadTheme> readThemeList = new ArrayList<>();
        ReadTheme readTheme;
        for (int theme : themes) {
            readTheme = new ReadTheme();
            readTheme.theme = theme;
            readThemeList.add(readTheme);
        }
        return readThemeList;
    }

    private static int getThemeResId(int theme) {
        // resId starts as the leather drawable. THEME_LEATHER, whose case is empty, and any id not
        // listed, including THEME_CUSTOM, return it. setViewTheme deals with custom before calling
        // here.
        int resId = R.drawable.theme_leather_bg;
        switch (theme) {
            case THEME_WHITE:
                resId = R.color.read_theme_white;
                break;
            case THEME_YELLOW:
                resId = R.color.read_theme_yellow;
                break;
            case THEME_GREEN:
                resId = R.color.read_theme_green;
                break;
            case THEME_LEATHER:
                break;
            case THEME_GRAY:
                resId = R.color.read_theme_gray;
                break;
        }
        return resId;
    }

    public static boolean isValidTheme(int theme) {
        return theme == THEME_WHITE
                || theme == THEME_YELLOW
                || theme == THEME_GREEN
                || theme == THEME_LEATHER
                || theme == THEME_GRAY
                || theme == THEME_CUSTOM;
    }
}
