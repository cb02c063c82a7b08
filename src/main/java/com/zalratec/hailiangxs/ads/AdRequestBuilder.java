/*
 * Builds the JSON body for an ad request. It fills separate sections for device, identifiers,
 * network, wifi, location, business and audience profile. Each section starts as a HashMap, is
 * serialized with Gson and is reparsed into a Gson tree, then all sections are nested under one
 * top-level object. Several fields are MD5 hashes of device identifiers from DeviceInfo2 and
 * DeviceUtils, so they come out the same on every call from the same device. The class keeps no
 * state between calls.
 */
package com.zalratec.hailiangxs.ads;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

import com.blankj.utilcode.util.DeviceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalratec.hailiangxs.utils.DeviceInfo2;

import java.util.HashMap;
import java.util.Map;

public class AdRequestBuilder {

    public static final String AD_URL = "http://openapi.jiegames.com/Advertise/getAd";

    /**
     * Slot ids that callers pass as adslot_id; buildAdRequest copies the one it receives into
     * business.slot_id.
     */
    public  static final String AD_SLOT_ID_A = "23738";
    public static final String AD_SLOT_ID_B = "23739";

    /**
     * Each call reads device, screen and network data again and returns a new JsonObject. The
     * Context is needed for the user agent, the screen size and the network lookups.
     */
    public static JsonObject buildAdRequest(Context context, String adslot_id) {
        String deviceId="";
        String androidId = "";
        deviceId = DeviceInfo2.getDeviceId(context);

        androidId = DeviceUtils.getAndroidID();

        //device
        HashMap<String,Object> mDevice = new HashMap<>();
        mDevice.put("device_type","PHONE");
        mDevice.put("os_type","0");
        mDevice.put("ua", WebSettings.getDefaultUserAgent(context));
        mDevice.put("os_version", Build.VERSION.RELEASE);
        mDevice.put("os_code",Build.VERSION.SDK_INT);
        mDevice.put("vendor", Build.MANUFACTURER);
        mDevice.put("model", Build.MODEL);
        mDevice.put("screen_width", DeviceInfo2.getScreenWidth(context));
        mDevice.put("screen_height", DeviceInfo2.getScreenHeight(context));
        // user_id is the MD5 hex of deviceId followed by androidId, so it stays the same for a
        // device. A null value would be joined as the text "null".
        mDevice.put("user_id", DeviceInfo2.md5Hex(deviceId + androidId));
        String mDeviceStr = new Gson().toJson(mDevice);
        // Serializing and then reparsing turns the map into a JsonObject; every section below
        // repeats this pattern.
        JsonObject mDeviceJson =new JsonParser().parse(mDeviceStr).getAsJsonObject();

        //uuid
        HashMap<String,Object> muuid = new HashMap<>();
        muuid.put("imei",deviceId);
        muuid.put("androidid",androidId);
        String mUuidStr = new Gson().toJson(muuid);
        JsonObject mUuidJson =new JsonParser().parse(mUuidStr).getAsJsonObject();

        //network
        HashMap<String,Object> mNetwork = new HashMap<>();
        mNetwork.put("mac",DeviceInfo2.getMacAddress2(context));
        mNetwork.put("connection_type",DeviceInfo2.getNetworkType2(context));
        mNetwork.put("operator_type",DeviceInfo2.getOperatorType(context));
        // The ip and cell_id values are fixed constants, not read from the device.
        mNetwork.put("ip","0.0.0.0");
        mNetwork.put("cell_id", "");
        String mNetworkStr = new Gson().toJson(mNetwork);
        JsonObject mNetworkJson =new JsonParser().parse(mNetworkStr).getAsJsonObject();

        //wifi
        HashMap<String,Object> mWifi = new HashMap<>();
        mWifi.put("mac",DeviceInfo2.getMacAddress2(context));
        mWifi.put("rssi","0");
        mWifi.put("is_connected","false");
        String mWifiStr = new Gson().toJson(mWifi);
        // Putting brackets around the serialized object before parsing gives a one-element
        // JsonArray, so wifi is sent as a list holding this single entry.
        JsonArray mWifiJson =new JsonParser().parse("["+mWifiStr+"]").getAsJsonArray();

        //gps
        HashMap<String,Object> mGps = new HashMap<>();
        mGps.put("coordinate_type","0");
        mGps.put("longitude","0");
        mGps.put("latitude","0");
        // The coordinates are fixed at zero; only the timestamp changes, in epoch milliseconds.
        mGps.put("timestamp",System.currentTimeMillis());
        String mGpsStr = new Gson().toJson(mGps);
        JsonObject mGpsJson =new JsonParser().parse(mGpsStr).getAsJsonObject();

        //business
        HashMap<String,Object> mBusiness = new HashMap<>();
        mBusiness.put("business_id","YOUR_BUSINESS_ID");
        mBusiness.put("slot_id",adslot_id);
        // sign is the MD5 hex of deviceId followed by the business id and secret strings. It
        // changes per device but not per slot or per request.
        mBusiness.put("sign", DeviceInfo2.md5Hex(deviceId + "YOUR_BUSINESS_ID" + "YOUR_SIGN_SECRET"));
        String mBusinessStr = new Gson().toJson(mBusiness);
        JsonObject mBusinessJson =new JsonParser().parse(mBusinessStr).getAsJsonObject();

        //audience_profile
        HashMap<String,Object> mAudienceProfile = new HashMap<>();
        mAudienceProfile.put("province","");
        mAudienceProfile.put("city","");
        mAudienceProfile.put("age","");
        mAudienceProfile.put("gender","");
        String mAudienceProfileStr = new Gson().toJson(mAudienceProfile);
        JsonObject mAudienceProfileJson =new JsonParser().parse(mAudienceProfileStr).getAsJsonObject();

        // request_id reads the device id and MAC from DeviceInfo2 again. It is therefore the same
        // for every request from one device as long as those two values do not change.
        String requestId = DeviceInfo2.md5Hex(DeviceInfo2.getDeviceId(context) + DeviceInfo2.getMacAddress2(context));
        HashMap<String,Object> mAdParams = new HashMap<>();
        mAdParams.put("request_id",requestId);
        mAdParams.put("api_version","1.7");
        mAdParams.put("device",mDeviceJson);
        mAdParams.put("uuid",mUuidJson);
        mAdParams.put("network",mNetworkJson);
        mAdParams.put("wifi",mWifiJson);
        mAdParams.put("gps",mGpsJson);
        mAdParams.put("business",mBusinessJson);
        mAdParams.put("audience_profile",mAudienceProfileJson);

        // Gson writes the JsonObject and JsonArray values in the map as nested JSON, and reparsing
        // gives the JsonObject tree that is returned.
        String mAdParamStr = new Gson().toJson(mAdParams);
        JsonObject adParams =new JsonParser().parse(mAdParamStr).getAsJsonObject();

        return adParams;
    }
}
