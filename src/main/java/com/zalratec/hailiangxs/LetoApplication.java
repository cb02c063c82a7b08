/*
 * Installs MultiDex at the start of onCreate, then runs LetoHelper.initSdk and logs how many
 * milliseconds it took under the init_end tag.
 */
package com.zalratec.hailiangxs;

import android.app.Application;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.zalratec.hailiangxs.leto.LetoHelper;

public class LetoApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);

        long time_start = System.currentTimeMillis();
        // SDK初始化
        LetoHelper.initSdk(this);
        long time_end = System.currentTimeMillis();
        Log.i("init_end", "时长：" + (time_end - time_start));
    }
}
