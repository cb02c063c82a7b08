// Stand-in for the game SDK's SystemPropertyHelper (com.vallavan.lib.leto.utils.notch.helper): reads a
// system property through android.os.SystemProperties by reflection ("" when it can't).
package com.vallavan.lib.leto.utils.notch.helper;

import java.lang.reflect.Method;

public class SystemPropertyHelper {
    private static SystemPropertyHelper instance;

    public static synchronized SystemPropertyHelper getInstance() {
        if (instance == null) instance = new SystemPropertyHelper();
        return instance;
    }

    public String get(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Throwable t) {
            return "";
        }
    }
}
