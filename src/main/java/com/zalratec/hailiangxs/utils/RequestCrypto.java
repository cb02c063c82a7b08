/*
 * Builds signed parameter maps for chapter requests and offers Triple DES encryption and
 * decryption. buildRequestParams fills the map, then adds the signature. The signature is an MD5
 * over the sorted, non-empty parameters plus a fixed salt. Both cipher methods share one fixed IV
 * and the same charset. isBase64Like is a rough test of how many marker characters a string
 * contains.
 */
package com.zalratec.hailiangxs.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.blankj.utilcode.util.EncryptUtils;
import com.zalratec.hailiangxs.bean.BookCatalogs;
import com.zalratec.hailiangxs.config.UserManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class RequestCrypto {

    private static final String appKey = "YOUR_APP_KEY";
    private static final String signSalt = "U2FsdGVkX19xzjw/wexid7jGR5+gPYvzNyipiLU6y3wa2/Z2tkjj4vqDVXDlKSuymsqyDLJgr3wjbsSKl0uW2g=";
    private static final String ivString = "01234567";
    private static final String charsetName = "utf-8";

    /**
     * The timestamp is in seconds, and the uid comes from the current user at call time.
     */
    public static HashMap<String, String> buildRequestParams(long bookId, BookCatalogs.BookCatalog bookCatalog) {
        HashMap<String, String> map = new HashMap<>();

        map.put("appKey",  appKey);
        map.put("appType", "2");
        map.put("chapterId", bookCatalog.from_chapter_id + "");
        map.put("volumeId", bookCatalog.from_volume_id + "");
        map.put("timestamp", System.currentTimeMillis()/1000 + "");
        map.put("bookId", bookId + "");
        map.put("uid", UserManager.INSTANCE.getUserId() + "");
        map.put("apiVersion", "1.0");
        map.put("srcPlatform", "10");

        // The signature must be put in last because buildSignature reads every other entry already
        // in the map.
        map.put("sign", buildSignature(map));
        return map;
    }

    /**
     * DESedeKeySpec needs at least 24 key bytes and throws InvalidKeyException otherwise. The key
     * is turned into bytes with the platform default charset, not charsetName.
     */
    public static String encrypt3Des(String data, String key) throws Exception {
        DESedeKeySpec dks = new DESedeKeySpec(key.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
        SecretKey secretKey = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");

        // The IV has 8 bytes, the DESede block size, and the same IV is used for every call, so
        // decrypt3Des can reverse this.
        IvParameterSpec iv = new IvParameterSpec(ivString.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
        byte[] bOut = cipher.doFinal(data.getBytes(charsetName));

        // Base64.DEFAULT inserts line breaks, so callers get text with newlines.
        return Base64.encodeToString(bOut, Base64.DEFAULT);
    }

    public static String decrypt3Des(String data, String key) throws Exception {
        DESedeKeySpec dks = new DESedeKeySpec(key.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
        SecretKey secretKey = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");

        IvParameterSpec iv = new IvParameterSpec(ivString.getBytes());
        cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
        // Input must be the Base64 output of encrypt3Des made with the same key; a wrong key or
        // damaged data usually fails the padding check and throws.
        byte[] origin = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
        return new String(origin, charsetName);
    }

    // Sorted non-empty key=value pairs joined by '&', salted, hashed and lowercased
    private static String buildSignature(Map<String, String> params) {
        Set<String> keySet = params.keySet();
        String[] keys = new String[keySet.size()];
        keySet.toArray(keys);

        // Keys are sorted so the signature does not depend on HashMap order; for example {b=2,
        // a=1, c=""} gives "a=1&b=2" before the salt.
        Arrays.sort(keys);

        StringBuffer sb = new StringBuffer();
        for (int j=0; j<keys.length; j++) {
            String key = keys[j];
            String value = params.get(key);
            if (!TextUtils.isEmpty(value) && !"sign".equals(key)) {
                sb.append(key).append("=").append(value).append("&");
            }
        }

        // Removes only the final separator; when every value is empty the buffer is empty and just
        // the salt gets hashed.
        if ((sb.length() > 0) && (sb.charAt(sb.length() - 1) == '&')) {
            sb.deleteCharAt(sb.length() - 1);
        }

        sb.append(signSalt);
        return EncryptUtils.encryptMD5ToString(sb.toString()).toLowerCase();
    }

    // Counts how many of the first 27 markers occur in the string
    public static Boolean  isBase64Like(String str) {
        String [] strArr = new String[]{"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z","+","/"};
        int count = 0;
        for (int i=0; i<27; i++) {
            if (str.contains(strArr[i])) {
                count ++;
            }
        }
        // Each marker counts once however often it appears, so at least 17 different markers must
        // be present.
        if (count > 16) {
            return true;
        }else {
            return false;
        }
    }
}
