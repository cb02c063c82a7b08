/*
 * Persists the reader app's settings, session values and cached server responses as key-value
 * entries, each reached through a static getter and setter pair. Most values go through the
 * PrefsProvider handles prefs, prefs2, mainCache and pushCache. The recognised-book map and the
 * whole-map bought-chapter record are written straight to the "pzzs_prefs" SharedPreferences file.
 * Structured values are stored as Gson JSON strings and parsed again on every read, so each getter
 * returns a new object. Many keys append a book id, channel, gender, tab index or user id to a
 * constant prefix, which gives each of them its own entry. On a missing entry, some getters return
 * null, some a freshly built empty bean and some a stated default.
 */
package com.zalratec.hailiangxs.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zalratec.hailiangxs.MainApplication;
import com.zalratec.hailiangxs.bean.BannerResp;
import com.zalratec.hailiangxs.bean.BookChapterBean;
import com.zalratec.hailiangxs.bean.BookRecommendResp;
import com.zalratec.hailiangxs.bean.BookTypeResp;
import com.zalratec.hailiangxs.bean.Books;
import com.zalratec.hailiangxs.bean.BuyChapterBean;
import com.zalratec.hailiangxs.bean.CateMode2Resp;
import com.zalratec.hailiangxs.bean.CateRankResp;
import com.zalratec.hailiangxs.bean.ConfigResp;
import com.zalratec.hailiangxs.bean.LastLoginInfo;
import com.zalratec.hailiangxs.bean.LoginBean;
import com.zalratec.hailiangxs.bean.MyChannelResp;
import com.zalratec.hailiangxs.bean.ShuChengResp;
import com.zalratec.hailiangxs.bean.SysInitBean;
import com.zalratec.hailiangxs.bean.UserInfoResp;
import com.zalratec.hailiangxs.bean.WeekReadtimelenResp;
import com.zalratec.hailiangxs.bean.WordsResp;
import com.zalratec.hailiangxs.leto.LetoHelper;
import com.zalratec.hailiangxs.utils.PrefsProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Every member is static and the class holds no instance state, so values live only in the stores
 * it writes to.
 */
public class AppCache {
    //保存书章阅读记录
    private final static String BOOK_READ_CHAPTER_KEY = "BOOK_READ_CHAPTER";
    /**
     * Holds the JSON list written by saveShuJiaRecommend in prefs2.
     */
    private static final String SHUJIA_RECOMMEND_KEY = "SHUJIA_RECOMMEND";
    //上次阅读图书
    private final static String LAST_BOOK_CACHE_KEY = "cache_last_book";
    //推送记录
    private final static String PUSH_CACHE_KEY = "pzzs_push_cache";
    //缓存用户已购章节
    private final static String BUY_CHAPTER_KEY = "buyChapter";
    /**
     * Holds one string of clicked book ids in mainCache, each id followed by a comma.
     */
    private final static String BOOK_RECOMMEND_CLICK_KEY = "BOOK_RECOMMEND_CLICK";
    private final static String LOCAL_SHUJIA_PUSH_TIME_KEY = "LOCAL_SHUJIA_PUSH_TIME";
    /**
     * The JSON list of shelf books; clearShuJiaBooks removes this key instead of blanking it.
     */
    private final static String SHUJIA_BOOK_CACHE_KEY = "cache_shujia_book";
    /**
     * 上次反馈错误章节的时间
     */
    private final static String LAST_REPORT_WRONG_CHAPTER_TIME_KEY = "LAST_REPORT_WRONG_CHAPTER_TIME";
    private static final String USER_VIP_KEY = "USER_VIP";
    private static final String USER_INFO_KEY = "USERINFO";
    private static final String USER_NAME_KEY = "USER_NAME";
    private static final String LOGININFO_KEY = "LOGININFO";
    /**
     * 书架样式
     */
    private static final String SHELF_MODE_KEY = "SHELF_MODE";
    /**
     * 分类性别
     */
    private static final String CATE_SEX_KEY = "CATE_SEX";
    private final static String CACHE_MALL_BANNER_KEY = "CACHE_MALL_BANNER";
    private final static String CACHE_FENLEI_TYPE2_KEY = "CACHE_FENLEI_TYPE2";
    private final static String CACHE_SHUCHENG_TITLE_TYPE_KEY = "CACHE_SHUCHENG_TITLE_TYPE";
    /**
     * 用户信息相关
     */
    private static final String USER_TOKEN_KEY = "USER_TOKEN";
    /**
     * The id stored here is also appended to USER_BOOK_BALANCE_KEY through getUserId, so the
     * balance entry follows it.
     */
    private static final String USER_ID_KEY = "USER_ID";
    private static final String LASTLOGIN_KEY = "LASTLOGIN";
    private static final String SEARCH_HISTORY_KEY = "SEARCH_HISTORY";
    private static final String SEARCH_HOT_KEY = "SEARCH_HOT";
    private static final String LINE_SPACE_RATIO_KEY = "LINE_SPACE_RATIO";
    private static final String SETTING_NOTIFY_KEY = "SETTING_NOTIFY";
    private static final String READ_FONT_KEY = "READ_FONT";
    private static final String BD_SPEAK_VOICE_NAME_KEY = "BD_SPEAK_VOICE_NAME";
    /**
     * Prefix only; the UserManager user id is appended, giving one weekly reading entry per user.
     */
    private static final String READTIME_KEY = "READTIME";
    private final static String CACHE_FENLEI_TYPE_KEY = "CACHE_FENLEI_TYPE";
    /**
     * Default returned by getLoginState when nothing has been saved; the login state is kept as a
     * string, not a boolean.
     */
    public static final String LOGIN_STATE_LOGGED_OUT = "0";
    private final static String CACHE_FENLEI_TITLE_TYPE_KEY = "CACHE_FENLEI_TITLE_TYPE";
    private final static String CACHE_BOOK_CHAPTER_KEY = "CACHE_BOOK_CHAPTER";
    /**
     * Fallback for getBdSpeakVoiceName when no voice has been saved.
     */
    public static final String DEFAULT_VOICE_NAME = "3";
    private static final String USER_ALIAS_KEY = "USER_ALIAS";
    private static final String SHARE_IMG_KEY = "SHARE_IMG";
    private static final String JPUSH_MSG_KEY = "JPUSH_MSG";
    public static final String TEXT_VALUE_TWO = "2";
    public static final String TEXT_VALUE_THREE = "3";
    public static final String TEXT_VALUE_FOUR = "4";
    //横屏，竖屏切换
    private static final String SCREEN_ROTATION_LOCK_KEY = "SCREEN_ROTATION_LOCK";
    private final static String CACHE_SHUCHENG_TYPE_KEY = "CACHE_SHUCHENG_TYPE";
    private static final String BD_SPEAK_SPEED_KEY = "BD_SPEAK_SPEED";
    private static final String BOOK_SORT_TYPE_KEY = "BOOK_SORT_TYPE";
    private final static String CACHE_SYS_INIT_KEY = "cache_sys_init";
    public static final int VALUE_ONE = 1;
    public static final int VALUE_TWO = 2;
    /**
     * 书城推荐位数据
     */
    private static final String BOOK_RECOMMEND_KEY = "BOOK_RECOMMEND";
    private static final String USER_BOOK_BALANCE_KEY = "USER_BOOK_BALANCE";
    /**
     * Prefix followed by either a channel id or the current day; see setTotalVideoNum.
     */
    private static final String TOTAL_VIDEO_NUM_KEY = "TOTAL_VIDEO_NUM";
    /**
     * Prefix followed by the book id, so each book keeps its own history string.
     */
    private static final String READ_BOOK_HISTORY_KEY = "Read_Book_HISTORY";
    /**
     * 上传日志的时间
     */
    private static final String LOG_UPLOAD_TIME_KEY = "LOG_UPLOAD_TIME";
    /**
     * 华为推送Token
     */
    private static final String HUAWEI_TOKEN_KEY = "HUAWEI_TOKEN";
    private static final String FEEDBACK_NOTIFY_KEY = "FEEDBACK_NOTIFY";
    private static final String AD_INDEX_KEY = "AD_INDEX";
    /**
     * 是否自动购买下章
     */
    private static final String AUTO_BUY_SUFFIX = "_AUTO_BUY";
    /**
     * 是否保持屏幕常亮
     */
    private static final String KEEP_SCREEN_ON_KEY = "KEEP_SCREEN_ON";
    /**
     * 护眼模式
     */
    private static final String EYE_SHIELD_KEY = "EYE_SHIELD";
    /**
     * Stores the login state string written by setLoginStatus.
     */
    private static final String IS_LOGIN_KEY = "IS_LOGIN";
    //翻页效果
    private static final String FLIP_STYLE_KEY = "FLIP_STYLE";
    public static final int VALUE_THREE = 3;
    public static final int VALUE_FOUR = 4;
    public static final int VALUE_FIVE = 5;
    public static final int ALT_VALUE_TWO = 2;
    public static final int ALT_VALUE_ONE = 1;

    private final static String NIGHT_MODEL_KEY = "NIGHT_MODEL";//夜间模式 启用状态

    /**
     * 图书排序方式
     *
     * @return 返回排序方式，默认1
     */
    public static int getBookSortType() {
        return PrefsProvider.prefs.getInt(BOOK_SORT_TYPE_KEY, 1);
    }

    /**
     * @param type 保存排序方式
     */
    public static void setBookSortType(int type) {
        PrefsProvider.prefs.put(BOOK_SORT_TYPE_KEY, type);
    }

    /**
     * @return 分类性别，未设置时为-1
     */
    public static int getCateSex() {
        return PrefsProvider.prefs2.getInt(CATE_SEX_KEY, -1);
    }

    /**
     * @param sex 保存分类性别
     */
    public static void setCateSex(int sex) {
        PrefsProvider.prefs2.put(CATE_SEX_KEY, sex);
    }

    /**
     * 保存是否可以自动购买其它章节信息
     */
    public static void setAutoBuy(boolean autoBuy) {
        // The key is the UserManager user id followed by AUTO_BUY_SUFFIX, so each account keeps
        // its own choice; a user id of 42 gives "42_AUTO_BUY".
        PrefsProvider.prefs2.put(UserManager.INSTANCE.getUserId() + AUTO_BUY_SUFFIX, autoBuy);
    }

    /**
     * 是否可以自动购买其它章节
     */
    public static boolean isAutoBuy() {
        // Defaults to true, so a user who never changed the setting gets automatic purchase.
        return PrefsProvider.prefs2.getBoolean(UserManager.INSTANCE.getUserId() + AUTO_BUY_SUFFIX, true);
    }

    /**
     * 是否保持屏幕常亮
     */
    public static boolean isKeepScreenOn() {
        // Defaults to true when the setting has never been saved.
        return PrefsProvider.prefs.getBoolean(KEEP_SCREEN_ON_KEY, true);
    }

    /**
     * 保存是否保持屏幕常亮
     */
    public static void setKeepScreenOn(boolean keepScreenOn) {
        PrefsProvider.prefs.put(KEEP_SCREEN_ON_KEY, keepScreenOn);
    }

    /**
     * 是否启用护眼模式
     */
    public static boolean isEyeShield() {
        return PrefsProvider.prefs.getBoolean(EYE_SHIELD_KEY, false);
    }

    /**
     * 保存是否启用护眼模式
     */
    public static void setEyeShield(boolean eyeShield) {
        PrefsProvider.prefs.put(EYE_SHIELD_KEY, eyeShield);
    }

    /**
     * @param pos 保存广告序号
     */
    public static void setAdIndex(int pos) {
        PrefsProvider.mainCache.put(AD_INDEX_KEY, pos);
    }

    public static int getAdIndex() {
        // Returns 0 until an index has been saved.
        return PrefsProvider.mainCache.getInt(AD_INDEX_KEY, 0);
    }

    /**
     * 保存每周阅读时间
     */
    public static void saveWeekReadTimeLen(final WeekReadtimelenResp.WeekReadtimelen data) {
        // The value is serialised to JSON under READTIME plus the current UserManager user id, so
        // each user's week is stored separately.
        PrefsProvider.prefs2.put(READTIME_KEY + UserManager.INSTANCE.getUserId(), new Gson().toJson(data));
    }

    /**
     * 获取每周阅读时间
     */
    public static WeekReadtimelenResp.WeekReadtimelen getWeekReadTimeLen() {
        // Returns null when the current user has no stored entry, so callers must check before
        // use.
        String value = PrefsProvider.prefs2.getString(READTIME_KEY + UserManager.INSTANCE.getUserId());
        if (TextUtils.isEmpty(value)) {
            return null;
        } else {
            return new Gson().fromJson(value, WeekReadtimelenResp.WeekReadtimelen.class);
        }
    }

    /**
     * 保存视频数量，channelId为0时按当天日期记录
     */
    public static void setTotalVideoNum(int channelId, int height) {
        // The value passed as height is the one stored. A non-zero channel id gives a fixed key,
        // such as "TOTAL_VIDEO_NUM7" for channel 7. Channel 0 instead uses the day from
        // formatToday, so its count starts on a fresh key each calendar day.
        if (0 != channelId) {
            PrefsProvider.mainCache.put(TOTAL_VIDEO_NUM_KEY + channelId, height);
        } else {
            PrefsProvider.mainCache.put(TOTAL_VIDEO_NUM_KEY + formatToday(), height);
        }
    }

    /**
     * 获取视频数量，channelId为0时按当天日期读取
     */
    public static int getTotalVideoNum(int channelId) {
        // Pass the same channel id that was used to save. For channel 0, only a value saved on the
        // same day is found, because the key contains today's date.
        if (0 != channelId) {
            return PrefsProvider.mainCache.getInt(TOTAL_VIDEO_NUM_KEY + channelId);
        } else {
            return PrefsProvider.mainCache.getInt(TOTAL_VIDEO_NUM_KEY + formatToday());
        }
    }

    private static String formatToday() {
        // Formats with the device's default time zone and locale, so the day boundary follows
        // local time; a new formatter is built on each call.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * 保存上传log的时间
     */
    public static void saveLogUploadTime(final long uploadTime, int channelId) {
        // One timestamp per channel: the key is LOG_UPLOAD_TIME followed by the channel id.
        PrefsProvider.mainCache.put(LOG_UPLOAD_TIME_KEY + channelId, uploadTime);
    }

    /**
     * 获取上传log的时间
     */
    public static Long getLogUploadTime(int channelId) {
        // Returns 0 when no upload time has been recorded for that channel; the primitive value is
        // boxed to Long on return.
        return PrefsProvider.mainCache.getLong(LOG_UPLOAD_TIME_KEY + channelId, 0L);
    }

    /**
     * 保存华为推送Token
     */
    public static void setHuaweiToken(final String str) {
        PrefsProvider.mainCache.put(HUAWEI_TOKEN_KEY, str);
    }

    /**
     * 获取华为推送Token
     */
    public static String getHuaweiToken() {
        // Returns an empty string, not null, when no token has been saved.
        return PrefsProvider.mainCache.getString(HUAWEI_TOKEN_KEY, "");
    }

    /**
     * Reads the map that saveRecognizeUserMap wrote to the pzzs_prefs file and parses it as one
     * JSON object. Each member value is converted to a book of the given class and keyed by the
     * member name. Every value is cast to JsonObject, so a stored value that is not an object
     * throws ClassCastException, and malformed JSON makes the parse itself throw.
     */
    public static HashMap<String, Books.Book> loadRecognizeUserMap(Class<Books.Book> beanClassType) {
        String jsonStr = MainApplication.getInstance().getSharedPreferences(
                "pzzs_prefs", Context.MODE_PRIVATE).getString("recognizeUserMap", "");
        //判断是否获取到存储的Json
        if (jsonStr == "") {
            return new HashMap<>(); //若未获取到，返回空的Map
        } else {
            HashMap<String, Books.Book> CacheList = new HashMap<>();
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonElement toplevel = parser.parse(jsonStr);
            JsonObject toplevelObject = toplevel.getAsJsonObject();
            Iterator<Map.Entry<String, JsonElement>> entryItr = toplevelObject.entrySet().iterator();
            while (entryItr.hasNext()) {
                Map.Entry<String, JsonElement> pairs = entryItr.next();
                JsonObject rows = (JsonObject) pairs.getValue();
                // Gson maps each JSON object onto beanClassType, so the element type follows the
                // argument.
                Books.Book spirit = gson.fromJson(rows, beanClassType);
                CacheList.put(pairs.getKey(), spirit);
            }
            return CacheList;
        }
    }

    /**
     * Serialises the whole map into one JSON string that replaces the previous entry; the map keys
     * become the member names that loadRecognizeUserMap reads back.
     */
    public static boolean saveRecognizeUserMap(HashMap<String, Books.Book> cacheList) {
        boolean isSave = false;
        SharedPreferences sp = MainApplication.getInstance().getSharedPreferences("pzzs_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        try {
            spe.putString("recognizeUserMap", new Gson().toJson(cacheList));
            // The flag is set once toJson and putString return, so it reports serialisation and
            // staging, not whether the data reached storage.
            isSave = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // apply writes asynchronously and runs even if serialisation failed; in that case the
        // editor holds no change for this key.
        spe.apply();
        return isSave;
    }


    /**
     * Both branches return a mutable list, so addSearchHistory and removeSearchHistory can edit it
     * before writing it back.
     */
    public static List<String> getSearchHistory() {
        List<String> list;
        String json = PrefsProvider.prefs.getString(SEARCH_HISTORY_KEY);
        if (TextUtils.isEmpty(json)) {
            list = new ArrayList<>();
        } else {
            // The TypeToken keeps the element type String for Gson, which erasure would otherwise
            // hide.
            list = new Gson().fromJson(json, new TypeToken<List<String>>() {
            }.getType());
        }
        return list;
    }

    public static void clearSearchHistory() {
        // Stores an empty string instead of removing the key; getSearchHistory treats that as an
        // empty list.
        PrefsProvider.prefs.put(SEARCH_HISTORY_KEY, "");
    }

    public static void removeSearchHistory(String item) {
        List<String> list = getSearchHistory();
        if (list.contains(item)) {
            list.remove(item);
        }
        // The list is written back even when the item was absent, which rewrites the same content.
        PrefsProvider.prefs.put(SEARCH_HISTORY_KEY, new Gson().toJson(list));
    }

    public static void addSearchHistory(String item) {
        List<String> list = getSearchHistory();
        // Removing an existing copy first keeps each term once and moves a repeated search to the
        // front.
        if (list.contains(item)) {
            list.remove(item);
        }
        list.add(0, item);
        //只保留前20条
        if (list.size() > 20) {
            list.remove(20);
        }
        PrefsProvider.prefs.put(SEARCH_HISTORY_KEY, new Gson().toJson(list));
    }

    public static WordsResp getSearchHot() {
        // Returns null rather than an empty WordsResp when nothing is cached.
        String json = PrefsProvider.prefs.getString(SEARCH_HOT_KEY);
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            return new Gson().fromJson(json, WordsResp.class);
        }
    }

    public static void saveSearchHot(WordsResp result) {
        PrefsProvider.prefs.put(SEARCH_HOT_KEY, new Gson().toJson(result));
    }

    public static LastLoginInfo getLastLoginInfo() {
        // Returns a new empty LastLoginInfo when none is stored, so the result is never null.
        String value = PrefsProvider.prefs2.getString(LASTLOGIN_KEY);
        if (TextUtils.isEmpty(value)) {
            return new LastLoginInfo();
        } else {
            return new Gson().fromJson(value, LastLoginInfo.class);
        }
    }

    public static void saveLastLoginInfo(final LastLoginInfo data) {
        PrefsProvider.prefs2.put(LASTLOGIN_KEY, new Gson().toJson(data));
    }

    /**
     * 是否保存了性别选择
     */
    public static boolean isSetSex() {
        // Relies on -1 being the default in getCateSex, so a value of -1 saved through setCateSex
        // also reads as not set.
        return -1 != getCateSex();
    }

    /**
     * catId is appended to the key, so each category keeps its own banner; a missing entry yields
     * an empty BannerResp.
     */
    public static BannerResp getMallBanner(int catId) {
        String value = PrefsProvider.mainCache.getString(CACHE_MALL_BANNER_KEY + catId);
        if (TextUtils.isEmpty(value)) {
            return new BannerResp();
        } else {
            return new Gson().fromJson(value, BannerResp.class);
        }
    }

    public static void saveMallBanner(final BannerResp data, int catId) {
        PrefsProvider.mainCache.put(CACHE_MALL_BANNER_KEY + catId, new Gson().toJson(data));
    }

    public static void saveFenLei(final BookTypeResp struct, int cateid, int btype) {
        // The key is the prefix followed by cateid and then btype with no separator; for example,
        // cateid 2 and btype 1 give "CACHE_FENLEI_TYPE21".
        PrefsProvider.mainCache.put(CACHE_FENLEI_TYPE_KEY + cateid + btype, new Gson().toJson(struct));
    }

    public static BookTypeResp getFenLeiType(int cateid, int btype) {
        // Needs the same cateid and btype that saveFenLei used; otherwise an empty BookTypeResp
        // comes back.
        String value = PrefsProvider.mainCache.getString(CACHE_FENLEI_TYPE_KEY + cateid + btype);
        if (TextUtils.isEmpty(value)) {
            return new BookTypeResp();
        } else {
            return new Gson().fromJson(value, BookTypeResp.class);
        }
    }

    public static void saveFenLeiTitle(final CateRankResp struct, int cateid, int btype) {
        // Uses the same cateid-then-btype key scheme as saveFenLei, under the title prefix.
        PrefsProvider.mainCache.put(CACHE_FENLEI_TITLE_TYPE_KEY + cateid + btype, new Gson().toJson(struct));
    }

    public static CateRankResp getFenLeiTitle(int cateid, int btype) {
        String value = PrefsProvider.mainCache.getString(CACHE_FENLEI_TITLE_TYPE_KEY + cateid + btype);
        if (TextUtils.isEmpty(value)) {
            return new CateRankResp();
        } else {
            return new Gson().fromJson(value, CateRankResp.class);
        }
    }

    public static void saveCateMode2(final CateMode2Resp struct) {
        // One unkeyed entry, so each save replaces the previous data.
        PrefsProvider.mainCache.put(CACHE_FENLEI_TYPE2_KEY, new Gson().toJson(struct));
    }

    public static CateMode2Resp getCateMode2() {
        String value = PrefsProvider.mainCache.getString(CACHE_FENLEI_TYPE2_KEY);
        if (TextUtils.isEmpty(value)) {
            return new CateMode2Resp();
        } else {
            return new Gson().fromJson(value, CateMode2Resp.class);
        }
    }

    public static void saveShuChengTitleType(final MyChannelResp struct) {
        PrefsProvider.mainCache.put(CACHE_SHUCHENG_TITLE_TYPE_KEY, new Gson().toJson(struct));
    }

    public static MyChannelResp getShuChengTitleType() {
        String value = PrefsProvider.mainCache.getString(CACHE_SHUCHENG_TITLE_TYPE_KEY);
        if (TextUtils.isEmpty(value)) {
            return new MyChannelResp();
        } else {
            return new Gson().fromJson(value, MyChannelResp.class);
        }
    }

    public static void saveShuCheng(final ShuChengResp struct, int gender) {
        // gender is appended to the key, so each gender value has its own cached page; gender 1
        // gives "CACHE_SHUCHENG_TYPE1".
        PrefsProvider.mainCache.put(CACHE_SHUCHENG_TYPE_KEY + gender, new Gson().toJson(struct));
    }

    public static ShuChengResp getShuChengType(int gender) {
        String value = PrefsProvider.mainCache.getString(CACHE_SHUCHENG_TYPE_KEY + gender);
        if (TextUtils.isEmpty(value)) {
            return new ShuChengResp();
        } else {
            return new Gson().fromJson(value, ShuChengResp.class);
        }
    }

    public static void saveBookChapter(final BookChapterBean struct, String bookId, String chapterId) {
        // Takes string ids, while getBookChapter takes ints; both build the key the same way. So
        // bookId "12" and chapterId "3" here match 12 and 3 there, giving
        // "CACHE_BOOK_CHAPTER12chapter_id3".
        PrefsProvider.mainCache.put(CACHE_BOOK_CHAPTER_KEY + bookId + "chapter_id" + chapterId, new Gson().toJson(struct));
    }

    public static BookChapterBean getBookChapter(int bookId, int chapterId) {
        String value = PrefsProvider.mainCache.getString(CACHE_BOOK_CHAPTER_KEY + bookId + "chapter_id" + chapterId);
        if (TextUtils.isEmpty(value)) {
            return new BookChapterBean();
        } else {
            return new Gson().fromJson(value, BookChapterBean.class);
        }
    }

    public static UserInfoResp.UserInfo getUserInfo() {
        // Returns a new empty UserInfo when nothing is stored, never null.
        String value = PrefsProvider.prefs2.getString(USER_INFO_KEY);
        if (TextUtils.isEmpty(value)) {
            return new UserInfoResp.UserInfo();
        } else {
            return new Gson().fromJson(value, UserInfoResp.UserInfo.class);
        }
    }

    public static void saveUserInfo(final UserInfoResp.UserInfo data) {
        PrefsProvider.prefs2.put(USER_INFO_KEY, new Gson().toJson(data));
    }

    /**
     * 获取书架样式，默认list
     */
    public static String getShelfMode() {
        // Returns "list" until a mode has been saved.
        return PrefsProvider.prefs2.getString(SHELF_MODE_KEY, "list");
    }

    /**
     * 记录书架样式 list or grid
     */
    public static void setShelfMode(String shelfMode) {
        PrefsProvider.prefs2.put(SHELF_MODE_KEY, shelfMode);
    }

    public static String getShareImg() {
        return PrefsProvider.mainCache.getString(SHARE_IMG_KEY);
    }

    /**
     * @param url 保存分享图片
     */
    public static void setShareImg(String url) {
        PrefsProvider.mainCache.put(SHARE_IMG_KEY, url);
    }

    public static String getReadBookHistory(int book_id) {
        // Returns an empty string when the book has no saved history.
        return PrefsProvider.prefs.getString(READ_BOOK_HISTORY_KEY + book_id, "");
    }

    /**
     * @param history 保存本书阅读记录
     */
    public static void saveReadBookHistory(int book_id, String history) {
        PrefsProvider.prefs.put(READ_BOOK_HISTORY_KEY + book_id, history);
    }

    /**
     * @return 书城推荐位数据
     */
    public static BookRecommendResp getBookRecommend(int tabIndex) {
        // tabIndex is appended to the key; an uncached tab returns a freshly constructed
        // BookRecommendResp.
        String value = PrefsProvider.mainCache.getString(BOOK_RECOMMEND_KEY + tabIndex);
        if (TextUtils.isEmpty(value)) {
            return new BookRecommendResp();
        } else {
            return new Gson().fromJson(value, BookRecommendResp.class);
        }
    }

    /**
     * @param struct 保存书城推荐位数据
     */
    public static void saveBookRecommend(final BookRecommendResp struct, int tabIndex) {
        PrefsProvider.mainCache.put(BOOK_RECOMMEND_KEY + tabIndex, new Gson().toJson(struct));
    }

    /**
     * 获得自定义字体
     */
    public static String getReadFont() {
        return PrefsProvider.prefs2.getString(READ_FONT_KEY);
    }

    /**
     * @param font 保存自定义字体
     */
    public static void setReadFont(String font) {
        PrefsProvider.prefs2.put(READ_FONT_KEY, font);
    }

    /**
     * @return 行距比例
     */
    public static float getLineSpaceRatio() {
        // Returns 0.9 when no ratio has been stored.
        return PrefsProvider.prefs2.getFloat(LINE_SPACE_RATIO_KEY, 0.9f);
    }

    /**
     * @param bdSpeakSpeed 保存行距比例
     */
    public static void setLineSpaceRatio(float bdSpeakSpeed) {
        // The parameter named bdSpeakSpeed carries the line spacing ratio and is written under
        // LINE_SPACE_RATIO_KEY.
        PrefsProvider.prefs2.put(LINE_SPACE_RATIO_KEY, bdSpeakSpeed);
    }

    public static boolean isFeedbackNotify(int idTypeLine) {
        // Keeps one flag per idTypeLine value, which is false until saved.
        return PrefsProvider.mainCache.getBoolean(FEEDBACK_NOTIFY_KEY + idTypeLine, false);
    }

    /**
     * @param feedback 反馈通知
     */
    public static void saveFeedbackNotify(int idTypeLine, boolean feedback) {
        PrefsProvider.mainCache.put(FEEDBACK_NOTIFY_KEY + idTypeLine, feedback);
    }

    /**
     * @return 是否开启通知
     */
    public static boolean isSettingNotify() {
        // Returns true when the setting has never been saved.
        return PrefsProvider.mainCache.getBoolean(SETTING_NOTIFY_KEY, true);
    }

    /**
     * @param notify 保存是否开启通知
     */
    public static void setSettingNotify(boolean notify) {
        PrefsProvider.mainCache.put(SETTING_NOTIFY_KEY, notify);
    }

    /**
     * @return 获取上一次反馈时间
     */
    public static long getLastReportWrongChapterTime() {
        return PrefsProvider.prefs2.getLong(LAST_REPORT_WRONG_CHAPTER_TIME_KEY);
    }

    /**
     * @param time 保存反馈时间
     */
    public static void setLastReportWrongChapterTime(long time) {
        PrefsProvider.prefs2.put(LAST_REPORT_WRONG_CHAPTER_TIME_KEY, time);
    }

    /**
     * 保存登录状态
     */
    public static void setLoginStatus(final String loginState) {
        PrefsProvider.prefs2.put(IS_LOGIN_KEY, loginState);
    }

    /**
     * @return 登录状态，默认未登录
     */
    public static String getLoginState() {
        return PrefsProvider.prefs2.getString(IS_LOGIN_KEY, LOGIN_STATE_LOGGED_OUT);
    }

    /**
     * 记录已读章节
     */
    public static void addBookReadChapter(int bookId, int chapterId) {
        // Reads, appends and rewrites the whole list. Reading chapters 3 and 4, then 4 again,
        // leaves [3, 4]; reading 9 next gives [3, 4, 9]. contains autoboxes chapterId, and Integer
        // equality compares values, so the duplicate check works.
        List<Integer> list = getBookReadChapters(bookId);
        if (!list.contains(chapterId)) {
            list.add(chapterId);
        }
        // Writes the list even when nothing was added.
        PrefsProvider.mainCache.put(BOOK_READ_CHAPTER_KEY + bookId, new Gson().toJson(list));
    }

    /**
     * 获取已读章节
     */
    public static List<Integer> getBookReadChapters(int bookId) {
        List<Integer> list;
        String json = PrefsProvider.mainCache.getString(BOOK_READ_CHAPTER_KEY + bookId);
        if (TextUtils.isEmpty(json)) {
            list = new ArrayList<>();
        } else {
            // The TypeToken makes Gson build Integer elements. Without it, numbers come back as
            // Double, and contains in addBookReadChapter would not match them.
            list = new Gson().fromJson(json, new TypeToken<List<Integer>>() {
            }.getType());
        }
        return list;
    }

    /**
     * @param struct 保存购买后的章节信息
     */
    public static void saveBuyChapter(final BuyChapterBean struct, String bookId) {
        // Per-book entry in mainCache, keyed BUY_CHAPTER plus the book id. It is separate from the
        // single whole-map entry used by loadBuyChapters and saveBuyChapters.
        PrefsProvider.mainCache.put(BUY_CHAPTER_KEY + bookId, new Gson().toJson(struct));
    }

    public static BuyChapterBean getBuyChapter(String bookId) {
        // Returns a new empty BuyChapterBean when the book has no entry.
        String value = PrefsProvider.mainCache.getString(BUY_CHAPTER_KEY + bookId);
        if (TextUtils.isEmpty(value)) {
            return new BuyChapterBean();
        } else {
            return new Gson().fromJson(value, BuyChapterBean.class);
        }
    }

    /**
     * Reads the bought chapters of all books from one JSON object under BUY_CHAPTER_KEY in the
     * pzzs_prefs file. Member names are book ids, and each value is parsed as a BuyChapterBean. A
     * value that is not a JSON object makes the cast throw.
     */
    public static HashMap<String, BuyChapterBean> loadBuyChapters(Class<BuyChapterBean> beanClassType) {
        String jsonStr = MainApplication.getInstance().getSharedPreferences(
                "pzzs_prefs", Context.MODE_PRIVATE).getString(BUY_CHAPTER_KEY, "");
        //判断是否获取到存储的Json
        if (jsonStr == "") {
            return new HashMap<>();//若未获取到，返回空的Map
        } else {
            HashMap<String, BuyChapterBean> CacheList = new HashMap<>();
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonElement toplevel = parser.parse(jsonStr);
            JsonObject toplevelObject = toplevel.getAsJsonObject();
            Iterator<Map.Entry<String, JsonElement>> entryItr = toplevelObject.entrySet().iterator();
            while (entryItr.hasNext()) {
                Map.Entry<String, JsonElement> pairs = entryItr.next();
                JsonObject rows = (JsonObject) pairs.getValue();
                BuyChapterBean spirit = gson.fromJson(rows, beanClassType);
                CacheList.put(pairs.getKey(), spirit);
            }

            return CacheList;
        }
    }

    /**
     * Replaces the entire stored map in one write, so the full map must be passed, as
     * addBuyChapters does after loading it. Any book missing from the argument disappears from
     * storage.
     */
    public static boolean saveBuyChapters(HashMap<String, BuyChapterBean> cacheList) {
        boolean isSave = false;
        SharedPreferences sp = MainApplication.getInstance().
                getSharedPreferences("pzzs_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        try {
            //缓存购买的章节信息
            spe.putString(BUY_CHAPTER_KEY, new Gson().toJson(cacheList));
            isSave = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // commit writes synchronously on the calling thread; its boolean result does not feed the
        // returned flag.
        spe.commit();
        return isSave;
    }

    /** Adds chapters that the server sold to a book's bought set, each id once, and saves it when one was new. */
    public static void addBuyChapters(String bookId, List<String> chapterIds) {
        // Works on the whole-map record in pzzs_prefs, not on the per-book mainCache entry behind
        // getBuyChapter.
        HashMap<String, BuyChapterBean> bought = loadBuyChapters(BuyChapterBean.class);
        BuyChapterBean buy = bought.get(bookId);
        if (buy == null) {
            buy = new BuyChapterBean();
            // A book with no record starts with asset type 1 and no chapters.
            buy.asset_type = 1;
        }
        List<String> sets = new ArrayList<>();
        // chapter_sets is a comma-separated string of ids; splitting it into a list lets each id
        // be tested for membership.
        if (!TextUtils.isEmpty(buy.chapter_sets)) sets.addAll(java.util.Arrays.asList(buy.chapter_sets.split(",")));
        int known = sets.size();
        // Null ids and ids already present are skipped, so an id repeated within chapterIds is
        // added once. With chapter_sets "5,6" and chapterIds ["6", "7", null], only "7" is added
        // and the list becomes [5, 6, 7].
        for (String id : chapterIds) if (id != null && !sets.contains(id)) sets.add(id);
        // Comparing with the size before the loop shows whether anything was added; if nothing
        // was, no write happens.
        if (sets.size() == known) return;
        // The list is joined back with commas, giving "5,6,7" in the example above.
        buy.chapter_sets = TextUtils.join(",", sets);
        bought.put(bookId, buy);
        // Writes the full map, including every other book's entry that was loaded at the start.
        saveBuyChapters(bought);
    }


    /**
     * 获取推送消息
     */
    public static String getJpushMsg() {
        return PrefsProvider.mainCache.getString(JPUSH_MSG_KEY);
    }

    /**
     * @param jsonStr 保存推送消息
     */
    public static void setJpushMsg(String jsonStr) {
        PrefsProvider.mainCache.put(JPUSH_MSG_KEY, jsonStr);
    }

    /**
     * 获取本地书架推送时间
     */
    public static final Long getLocalShuJiaPushTime() {
        return PrefsProvider.mainCache.getLong(LOCAL_SHUJIA_PUSH_TIME_KEY);
    }

    /**
     * @param jsonStr 保存本地书架推送时间
     */
    public static void setLocalShuJiaPushTime(long jsonStr) {
        PrefsProvider.mainCache.put(LOCAL_SHUJIA_PUSH_TIME_KEY, jsonStr);
    }

    /**
     * 朗读速度，默认5
     */
    public static int getBdSpeakSpeed() {
        return PrefsProvider.prefs2.getInt(BD_SPEAK_SPEED_KEY, 5);
    }

    /**
     * @param bdSpeakSpeed 保存朗读速度
     */
    public static void setBdSpeakSpeed(int bdSpeakSpeed) {
        PrefsProvider.prefs2.put(BD_SPEAK_SPEED_KEY, bdSpeakSpeed);
    }

    /**
     * 朗读语音，默认 DEFAULT_VOICE_NAME
     */
    public static String getBdSpeakVoiceName() {
        return PrefsProvider.prefs2.getString(BD_SPEAK_VOICE_NAME_KEY, DEFAULT_VOICE_NAME);
    }

    /**
     * @param bdSpeakVoiceName 保存朗读语音
     */
    public static void setBdSpeakVoiceName(String bdSpeakVoiceName) {
        PrefsProvider.prefs2.put(BD_SPEAK_VOICE_NAME_KEY, bdSpeakVoiceName);
    }

    /**
     * @return 获得系统初始化后，缓存字符串
     */
    public static SysInitBean getSysInit() {
        // Returns null when init data has never been saved, unlike the many getters here that
        // return an empty bean.
        String value = PrefsProvider.mainCache.getString(CACHE_SYS_INIT_KEY);
        if (TextUtils.isEmpty(value)) {
            return null;
        } else {
            return new Gson().fromJson(value, SysInitBean.class);
        }
    }

    /**
     * @param struct 系统初始化后，缓存字符串
     */
    public static void saveSysInit(final SysInitBean struct) {
        PrefsProvider.mainCache.put(CACHE_SYS_INIT_KEY, new Gson().toJson(struct));
    }

    /**
     * @return 上次阅读的书
     */
    public static Books.Book getLastBook() {
        // Returns null when no book has been saved as the last one read.
        String value = PrefsProvider.mainCache.getString(LAST_BOOK_CACHE_KEY);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return new Gson().fromJson(value, Books.Book.class);
    }

    /**
     * @param struct 保存上次阅读的书
     */
    public static void saveLastBook(final Books.Book struct) {
        PrefsProvider.mainCache.put(LAST_BOOK_CACHE_KEY, new Gson().toJson(struct));
    }

    /**
     * 获取推送记录
     */
    public static int getPushCache() {
        // Kept in the separate pushCache store and defaults to 0.
        return PrefsProvider.pushCache.getInt(PUSH_CACHE_KEY, 0);
    }

    /**
     * 保存推送记录
     */
    public static void setPushCache(int pushTimes) {
        PrefsProvider.pushCache.put(PUSH_CACHE_KEY, pushTimes);
    }

    public static String getUserToken() {
        return PrefsProvider.prefs2.getString(USER_TOKEN_KEY);
    }

    public static String getUserAlias() {
        return PrefsProvider.prefs2.getString(USER_ALIAS_KEY);
    }

    public static String getUserName() {
        return PrefsProvider.prefs2.getString(USER_NAME_KEY);
    }

    public static String getUserId() {
        return PrefsProvider.prefs2.getString(USER_ID_KEY);
    }

    public static int getUserBookBalance() {
        // The key appends the id from this class's getUserId, read from prefs2, not the
        // UserManager id used by the auto-buy and reading-time keys. The balance therefore follows
        // whatever id setUserId last stored.
        return PrefsProvider.prefs2.getInt(USER_BOOK_BALANCE_KEY + getUserId(), 0);
    }

    public static void setUserBookBalance(int bookBalance) {
        // Writes under the id stored at the time of the call, so a balance saved before setUserId
        // lands under the earlier id.
        PrefsProvider.prefs2.put(USER_BOOK_BALANCE_KEY + getUserId(), bookBalance);
    }

    public static int getUserVip() {
        return PrefsProvider.prefs2.getInt(USER_VIP_KEY);
    }

    /**
     * @param userVip 保存用户vip状态
     */
    public static void setUserVip(int userVip) {
        PrefsProvider.prefs2.put(USER_VIP_KEY, userVip);
    }

    /**
     * @param userAlias 保存别名
     */
    public static void setUserAlias(String userAlias) {
        PrefsProvider.prefs2.put(USER_ALIAS_KEY, userAlias);
    }

    /**
     * @param userName 保存用户名
     */
    public static void setUserName(String userName) {
        PrefsProvider.prefs2.put(USER_NAME_KEY, userName);
    }

    /**
     * @param userToken 保存用户token
     */
    public static void setUserToken(String userToken) {
        PrefsProvider.prefs2.put(USER_TOKEN_KEY, userToken);
    }

    /**
     * @param userId 保存用户id，并同步给Leto
     */
    public static void setUserId(String userId) {
        // LetoHelper is called with the new id and a logged-in flag of false before the id is
        // stored in prefs2.
        LetoHelper.setLoggedInForUser(false, userId);
        PrefsProvider.prefs2.put(USER_ID_KEY, userId);
    }

    /**
     * 保存书架推荐数据
     */
    public static void saveShuJiaRecommend(final List<Books.ShuJiaRecommendBook> books) {
        PrefsProvider.prefs2.put(SHUJIA_RECOMMEND_KEY, new Gson().toJson(books));
    }

    /**
     * 获取书架推荐数据
     */
    public static List<Books.ShuJiaRecommendBook> getShuJiaRecommendBooks() {
        // Starts as null, so the last line can substitute an empty list when the entry is missing
        // or fails to parse.
        List<Books.ShuJiaRecommendBook> books = null;
        try {
            String json = PrefsProvider.prefs2.getString(SHUJIA_RECOMMEND_KEY, "");
            if (!TextUtils.isEmpty(json)) {
                books = new Gson().fromJson(json, new TypeToken<List<Books.ShuJiaRecommendBook>>() {
                }.getType());
            }
        } catch (Exception e) {
            // 解析失败时返回空列表
        }
        // Never returns null: a missing entry or a parse error gives an empty list.
        return (null == books) ? new ArrayList<Books.ShuJiaRecommendBook>() : books;
    }

    /**
     * 书城推荐位数据中的相关图书
     */
    public static List<Books.Book> getBookRelList(int catId) {
        // Reads through getBookRecommend, so an uncached catId goes through a freshly constructed
        // response before getResult and getBook_rel_list are called.
        return getBookRecommend(catId).getResult().getBook_rel_list();
    }

    public static List<Books.Book> getShuJiaBooks() {
        // Returns null, not an empty list, when no shelf books are cached.
        String value = PrefsProvider.mainCache.getString(SHUJIA_BOOK_CACHE_KEY);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return new Gson().fromJson(value, new TypeToken<List<Books.Book>>() {
        }.getType());
    }

    public static void saveShuJiaBooks(List<Books.Book> books) {
        PrefsProvider.mainCache.put(SHUJIA_BOOK_CACHE_KEY, new Gson().toJson(books));
    }

    public static void clearShuJiaBooks() {
        // Removes the entry, so getShuJiaBooks returns null afterwards.
        PrefsProvider.mainCache.remove(SHUJIA_BOOK_CACHE_KEY);
    }

    public static boolean isBookRecommendClicked(int book_id) {
        // The click record is a string such as "5,8,"; each id is looked up together with its
        // trailing comma.
        return getBookRecommendClick().contains(book_id + ",");
    }

    public static void addBookRecommendClick(int book_id) {
        // Appends only when the id is not found, so the string grows by one "id," segment per new
        // id; "5," becomes "5,8," after book 8 is clicked.
        if (!isBookRecommendClicked(book_id)) {
            String value = getBookRecommendClick() + book_id + ",";
            PrefsProvider.mainCache.put(BOOK_RECOMMEND_CLICK_KEY, value);
        }
    }

    /**
     * 用户已经点击的推荐位
     */
    public static String getBookRecommendClick() {
        return PrefsProvider.mainCache.getString(BOOK_RECOMMEND_CLICK_KEY, "");
    }

    /**
     * 保存登录账号
     */
    public static void saveLoginInfo(final LoginBean data) {
        PrefsProvider.prefs2.put(LOGININFO_KEY, new Gson().toJson(data));
    }

    /**
     * 获得登录账号
     */
    public static LoginBean getLoginInfo() {
        String value = PrefsProvider.prefs2.getString(LOGININFO_KEY);
        if (TextUtils.isEmpty(value)) {
            // Returns a new empty LoginBean when none is stored, never null.
            return new LoginBean();
        } else {
            return new Gson().fromJson(value, LoginBean.class);
        }
    }

    public static final boolean isScreenRotationLocked() {
        // Returns true when the lock setting has never been saved.
        return PrefsProvider.prefs.getBoolean(SCREEN_ROTATION_LOCK_KEY, true);
    }

    public static final void setScreenRotationLock(boolean screenRotationLock) {
        PrefsProvider.prefs.put(SCREEN_ROTATION_LOCK_KEY, screenRotationLock);
    }

    public static boolean isNightMode() {
        // Returns false when night mode has never been set.
        return PrefsProvider.prefs.getBoolean(NIGHT_MODEL_KEY, false);
    }

    /**
     * @param isNight 设置夜间/日间模式
     */
    public static void setNightMode(boolean isNight) {
        PrefsProvider.prefs.put(NIGHT_MODEL_KEY, isNight);
    }

    /**
     * @return ConfigWrapper 后台配置
     */
    public static ConfigResp.ConfigWrapper getConfig() {
        // Returns null when no config is stored. CONFIG_KEY is declared at the end of the class,
        // which Java allows because this reference is inside a method body.
        String value = PrefsProvider.prefs2.getString(CONFIG_KEY);
        if (TextUtils.isEmpty(value)) {
            return null;
        } else {
            return new Gson().fromJson(value, ConfigResp.ConfigWrapper.class);
        }
    }

    /**
     * 保存配置信息
     */
    public static void saveConfig(final ConfigResp.ConfigWrapper data) {
        // A null argument is ignored, so an existing config is never replaced by a null.
        if (null == data) {
            return;
        }
        PrefsProvider.prefs2.put(CONFIG_KEY, new Gson().toJson(data));
    }

    /**
     * @return 翻页效果
     */
    public static final int getFlipStyle() {
        // Returns 1 when no flip style has been saved.
        return PrefsProvider.prefs.getInt(FLIP_STYLE_KEY, 1);
    }

    /**
     * @param style 保存翻页效果
     */
    public static final void setFlipStyle(int style) {
        PrefsProvider.prefs.put(FLIP_STYLE_KEY, style);
    }

    public static void setPostMessageEnabled(boolean enable) {
        PrefsProvider.prefs2.put(POST_MESSAGE_KEY, enable);
    }

    public static boolean isPostMessageEnabled() {
        // Returns true until the flag has been saved.
        return PrefsProvider.prefs2.getBoolean(POST_MESSAGE_KEY, true);
    }

    /**
     * Declared after the methods that use it; Java allows this for references inside method
     * bodies.
     */
    private static final String POST_MESSAGE_KEY = "POST_MESSAGE";

    private static final String CONFIG_KEY = "CONFIG";


}
