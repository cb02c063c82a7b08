// Stand-in for the game SDK's LetoFileUtil (com.pelnefen.game.base.util): JSON text saved under a name in
// the app's files folder (files/leto/<name>) and read back ("" when absent).
package com.pelnefen.game.base.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class LetoFileUtil {
    private static File file(Context context, String name) {
        File dir = new File(context.getFilesDir(), "leto");
        dir.mkdirs();
        return new File(dir, name);
    }

    public static void saveJson(Context context, String json, String name) {
        try (OutputStream out = new FileOutputStream(file(context, name))) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String loadStringFromFile(Context context, String name) {
        File f = file(context, name);
        if (!f.exists()) return "";
        try (InputStream in = new FileInputStream(f)) {
            byte[] data = new byte[(int) f.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) break;
                n += r;
            }
            return new String(data, 0, n, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
