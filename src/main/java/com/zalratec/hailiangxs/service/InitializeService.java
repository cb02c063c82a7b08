/*
 * Runs app start-up work off the main thread. start() sends an ACTION_INIT intent, and
 * onHandleIntent runs initialize on the IntentService worker thread only for that action.
 * Initialization syncs user state with the server, loads the cached shelf books into the
 * application object, sets up Bugly crash reporting and calls BDSpeakUtil's downloadDat, in that
 * order.
 */
package com.zalratec.hailiangxs.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.zalratec.hailiangxs.MainApplication;
import com.zalratec.hailiangxs.bean.Books;
import com.zalratec.hailiangxs.config.AppCache;
import com.zalratec.hailiangxs.config.UserManager;
import com.zalratec.hailiangxs.utils.BDSpeakUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

public class InitializeService extends IntentService {

    private static final String ACTION_INIT = "com.zalratec.hailiangxs.services.InitializeService.INIT";

    private Resources resources;

    public InitializeService() {
        super("InitializeService");
    }

    public static void start(final Context context) {
            Intent intent = new Intent(context, InitializeService.class);
            intent.setAction(ACTION_INIT);
            context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_INIT.equals(action)) {
                initialize();
            }
        }
    }

    /**
     * Each step blocks the worker thread, and none is wrapped in a try, so an exception in one
     * step stops the steps after it.
     */
    private void initialize() {
        UserManager userManager = UserManager.INSTANCE;
        
        // 同步远程以更新当前的用户状态
        userManager.syncWithServer();
        
        // 加载书籍缓存
        List<Books.Book> bookCache = AppCache.getShuJiaBooks();
        MainApplication.getInstance().setBookList(bookCache);

        CrashReport.initCrashReport(getApplicationContext());

        // 下载语音文件
        BDSpeakUtil.INSTANCE.downloadDat();
    }
}
