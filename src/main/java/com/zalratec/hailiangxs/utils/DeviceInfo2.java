/*
 * Static helpers that collect device, network, SIM, storage, CPU and build facts for an Android
 * app, each returned as a string or an int code. Most string getters turn an empty or failed read
 * into the literal text "null", so callers always get something printable. Several methods build
 * on each other: getDeviceId falls back to an id derived from getMacAddress2, getOperatorType
 * reads getSubscriberId, and getCpuAbiFlags and getRomVersion read hidden system properties
 * through getSystemProperty. isDeviceRooted combines a shell lookup with a file scan. getDeviceId
 * saves its generated id in the login_info preferences so later calls return the same value.
 */
package com.zalratec.hailiangxs.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

public class DeviceInfo2 {
	private static StatFs statFs;

	/**
	 * The cache directory path is returned as is; only an empty path becomes the text "null".
	 */
	public static String getCachePath(Context context) {
		String uRstr = context.getCacheDir().getPath();
		return TextUtils.isEmpty(uRstr) ? "null" : uRstr;
	}

	/**
	 * Reads the installed package's versionCode. If the package lookup fails, the default "0" is
	 * returned.
	 */
	public static String getVersionCode(Context context) {
		String versionCode = "0";
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionCode = packageInfo.versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * If the lookup fails, the default "null" text is returned. If the lookup succeeds but
	 * versionName is unset, the real null reference is returned instead.
	 */
	public static String getVersionName(Context context) {
		String versionCode = "null";
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionCode = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Tries three sources in order: the telephony device id, then the "deviceId" value saved in
	 * the login_info preferences, then a new id made from "anz" plus the Wi-Fi MAC with its colons
	 * removed. For example, "aa:bb:cc:dd:ee:ff" gives "anzaabbccddeeff". If the MAC can't be read,
	 * getMacAddress2 returns "null", so the saved id is "anznull". Exceptions from each stage are
	 * only logged.
	 */
	@SuppressLint("MissingPermission")
	public static String getDeviceId(Context context) {

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String DeviceId = "";
		try {
			DeviceId = tm.getDeviceId();
		} catch (Exception e) {
			DebugLog.logThrowable(e);
		}
		try {
			if (TextUtils.isEmpty(DeviceId)) {
				SharedPreferences preferences = context.getSharedPreferences(LOGIN_PREFS_NAME,
						Context.MODE_PRIVATE);
				DeviceId = preferences.getString("deviceId", "");
				if (TextUtils.isEmpty(DeviceId)) {
					DeviceId = "anz" + getMacAddress2(context).replace(":", "");
					// commit writes synchronously, so a call that starts after this one finishes
					// reads the saved id instead of building a new one.
					preferences.edit().putString("deviceId", DeviceId).commit();
				}
			}
		} catch (Exception e) {
			DebugLog.logThrowable(e);
		}

		return TextUtils.isEmpty(DeviceId) ? "null" : DeviceId;
	}

	@SuppressLint("MissingPermission")
	public static String getSubscriberId(Context context) {
		TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String subscriberId = "";
		try {
			subscriberId = phoneManager.getSubscriberId();
		} catch (Exception e) {
			DebugLog.logThrowable(e);
			return "";
		}
		return TextUtils.isEmpty(subscriberId) ? "null" : subscriberId;
	}

	public static String getMacAddress2(Context context) {
		// Reads the MAC from the current Wi-Fi connection info; a failed or empty read gives
		// "null".
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String macAddress = "";
		try {
			macAddress = wifiManager.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			DebugLog.logThrowable(e);
		}
		return TextUtils.isEmpty(macAddress) ? "null" : macAddress;
	}

	public static final String PROVINCE_KEY = "province";
	public static final String MESSAGE_KEY = "message";
	// 获取运营商
	public static final int OPERATOR_UNKNOWN = 0;
	public static final int OPERATOR_MOBILE = 1;
	public static final int OPERATOR_UNICOM = 2;
	public static final int OPERATOR_TELECOM = 3;

	/**
	 * Matches the first five characters of the subscriber id against fixed prefix lists, checked
	 * in order. Both "" and "null" match no prefix, so they give OPERATOR_UNKNOWN.
	 */
	public static int getOperatorType(Context context) {
		String operator = getSubscriberId(context);
		if (!TextUtils.isEmpty(operator)) {
			if (operator.startsWith("46000") || operator.startsWith("46002") || operator.startsWith("46007")
					|| operator.startsWith("46020") || operator.startsWith("41004")) {
				return OPERATOR_MOBILE;
			} else if (operator.startsWith("46001") || operator.startsWith("46006")) {
				return OPERATOR_TELECOM;
			} else if (operator.startsWith("46003") || operator.startsWith("46005") || operator.startsWith("46011")) {
				return OPERATOR_UNICOM;
			}
		}
		return OPERATOR_UNKNOWN;
	}

	// 获取网络类型
	public static final int NETWORK_TYPE_NONE = 0;
	public static final int NETWORK_TYPE_2G = 2;
	public static final int NETWORK_TYPE_3G = 3;
	public static final int NETWORK_TYPE_4G = 4;
	public static final int NETWORK_TYPE_5G = 5;
	public static final int NETWORK_WIFI_CONNECTED = 100;

	//手机流量
	public static final String MOBILE_DATA_LABEL = "手机流量";

	/**
	 * WiFi 已连接或正在连接时返回 NETWORK_WIFI_CONNECTED，否则按移动网络类型返回 2G/3G/4G，无网络返回 NETWORK_TYPE_NONE
	 */
	public static int getNetworkType2(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connMgr == null) {
			return DeviceInfo2.NETWORK_TYPE_NONE;
		}
		NetworkInfo network = connMgr.getActiveNetworkInfo();

		if (network == null || !network.isAvailable()) {
			return DeviceInfo2.NETWORK_TYPE_NONE;
		}
		// Wi-Fi state is checked separately from the active network. A Wi-Fi link that is only
		// CONNECTING still returns NETWORK_WIFI_CONNECTED, even while the active network is
		// mobile.
		NetworkInfo pcNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (pcNetworkInfo != null) {
			NetworkInfo.State pcState = pcNetworkInfo.getState();
			if (pcState != null) {
				if (pcState == NetworkInfo.State.CONNECTED
						|| pcState == NetworkInfo.State.CONNECTING) {
					return NETWORK_WIFI_CONNECTED;
				}
			}
		}

		TelephonyManager mTelephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Radio type codes are grouped into generations by two separate case groups for 3G. Any
		// code not listed falls to NETWORK_TYPE_NONE, even though an active network was found
		// above.
		int networkType = mTelephonyManager.getNetworkType();
		switch (networkType) {
			case TelephonyManager.NETWORK_TYPE_LTE:
				return DeviceInfo2.NETWORK_TYPE_4G;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				return DeviceInfo2.NETWORK_TYPE_3G;
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return DeviceInfo2.NETWORK_TYPE_2G;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				return DeviceInfo2.NETWORK_TYPE_3G;
			default:
				return DeviceInfo2.NETWORK_TYPE_NONE;
		}
	}

	/**
	 * getBuildNumber returns this fixed constant, which is separate from the installed package
	 * version read by getVersionCode.
	 */
	public static final int VERSION_CODE = 3120;
	public static final String VERSION_NAME = "3.1.2";
	public final static String FLAG_ENABLED = "1";

	public static int getScreenHeight(Context context) {
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
	}

	public static int getScreenWidth(Context context) {
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
	}

	public static String getScreenResolution(Context context) {
		int screenWidth = getScreenWidth(context);
		int screenHeight = getScreenHeight(context);
		// Puts the shorter side first so orientation doesn't matter. For example, 2340 wide by
		// 1080 high gives "1080*2340".
		return Math.min(screenWidth, screenHeight) + "*" + Math.max(screenWidth, screenHeight);
	}

	/**
	 * 取SIM卡序列号（ICCID）
	 */

	@SuppressLint("MissingPermission")
	public static String getSimSerialNumber2(Context context) {
		// A null context returns a real null, not the "null" text used for other failures.
		if (context == null) {
			return null;
		}
		String sim = "";
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			sim = tm.getSimSerialNumber();// 取出ICCID
		} catch (Exception e) {
			DebugLog.logThrowable(e);
		}
		return TextUtils.isEmpty(sim) ? "null" : sim;
	}

	@SuppressLint("NewApi")
	public static String getSystemSharedLibraries(Context context) {
		if (context == null) {
			return null;
		}
		// Library names are joined with no separator. For example, ["a", "b"] gives "ab".
		List<String> list = Arrays.asList(context.getPackageManager().getSystemSharedLibraryNames());
		StringBuilder string = new StringBuilder();
		for (String str : list) {
			string.append(str);
		}
		return TextUtils.isEmpty(string.toString()) ? "null" : string.toString();
	}

	public static String getDeviceUniqueId(Context context) {
		// The string is "a", then ANDROID_ID, then the build serial. Java string concatenation
		// writes a null ANDROID_ID as "null". The result is a 32-character lowercase MD5 hex
		// string, or the raw string if MD5 is unavailable.
		String str = "a" + android.provider.Settings.Secure.getString(context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID)
				+ android.os.Build.SERIAL;
		try {
			return toMd5Hex(str);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 检测网络是否未连接
	 */
	public static boolean isNetworkDisconnected(Context context) {
		NetworkInfo ni = null;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				ni = connectivity.getActiveNetworkInfo();
			}

		} catch (Exception e) {
			// 取不到网络信息时按未连接处理
		}

		// The network counts as connected only when active network info exists and reports
		// isConnected. A thrown exception leaves ni null, so it is reported as disconnected.
		boolean availiable = true;
		if (ni == null || !ni.isConnected()) {
			availiable = false;
		}
		return !availiable;
	}

	/**
	 * 返回当前网络是否有WiFi或者以太网接入
	 *
	 * @param Context
	 * @return true or false
	 */
	public static synchronized boolean isWifiOrEthernetConnected(Context Context) {
		ConnectivityManager cm = (ConnectivityManager) Context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo == null) {
			return false;
		} else {
			int nType = networkInfo.getType();
			// Only the active network is examined. A connected Wi-Fi returns false if the active
			// network is mobile. Because the method is static synchronized, calls lock on the
			// DeviceInfo2 class.
			if (nType == ConnectivityManager.TYPE_WIFI || nType == ConnectivityManager.TYPE_ETHERNET) {
				return networkInfo.isConnected();
			}
			return false;
		}
	}

	public static String getSimStateDescription(Context context) {
		String str = "";
		TelephonyManager mTelephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Each known SIM state maps to a fixed label; any other state code gives "null".
		int simState = mTelephonyManager.getSimState();
		switch (simState) {
			case TelephonyManager.SIM_STATE_ABSENT:
				str = "无卡";
				break;
			case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
				str = "需要NetworkPIN解锁";
				break;
			case TelephonyManager.SIM_STATE_PIN_REQUIRED:
				str = "需要PIN解锁";
				break;
			case TelephonyManager.SIM_STATE_PUK_REQUIRED:
				str = "需要PUK解锁";
				break;
			case TelephonyManager.SIM_STATE_READY:
				str = "良好";
				break;
			case TelephonyManager.SIM_STATE_UNKNOWN:
				str = "未知状态";
				break;
			default:
				str = "null";
		}
		return str;
	}

	/***
	 * 获取android系统(package: android.os.SystemProperties)的隐藏属性.*
	 *
	 * @param property
	 *            要获取信息的android系统属性名 *
	 * @return 相应属性的内容 *
	 */
	public static final String getSystemProperty(String property) {
		// SystemProperties.get is static, so invoke gets a null receiver. Any failure is logged
		// and returns "", not "null", which is why getRomVersion tests for the empty string.
		try {
			Class<?> spClz = Class.forName("android.os.SystemProperties");
			Method method = spClz.getMethod("get", new Class[] { String.class });
			return method.invoke(null, new Object[] { property }).toString();
		} catch (ClassNotFoundException e) {
			DebugLog.logThrowable(e);
		} catch (SecurityException e) {
			DebugLog.logThrowable(e);
		} catch (Exception e) {
			DebugLog.logThrowable(e);
		}
		return "";
	}

	public static boolean isExternalStorageAvailable() {
		boolean available = false;
		String extStorage = Environment.getExternalStorageState();
		// Storage counts as available when it is mounted, or whenever it is not removable,
		// whatever its current state.
		if (extStorage.equals(Environment.MEDIA_MOUNTED)) {
			available = true;
		} else if (!Environment.isExternalStorageRemovable()) {
			available = true;
		}
		return available;
	}


	public static boolean isDeviceRooted() {
		// The || short-circuits, so the file scan runs only when "which su" prints nothing.
		return hasSuViaWhich() || (findSuBinary() != null);
	}

	/**
	 * Single-bit flags, so getCpuAbiFlags can OR two ABIs together without losing either.
	 */
	public static final int ABI_ARMEABI_FLAG = 0x0001;
	public static final int ABI_ARMEABI_V7A_FLAG = 0x0002;
	public static final int ABI_X86_FLAG = 0x0004;
	public static final int ABI_MIPS_FLAG = 0x0008;

	private static final String CPU_ABI_PROP = "ro.product.cpu.abi";
	private static final String CPU_ABI2_PROP = "ro.product.cpu.abi2";

	public static final String LOGIN_PREFS_NAME = "login_info";
	private static final String DEVICE_INFO_PREFS_KEY = "key_deviceinfo";

	// supported abi
	private static final String ABI_ARMEABI = "armeabi";
	private static final String ABI_ARMEABI_V7A = "armeabi-v7a";
	private static final String ABI_X86 = "x86";
	private static final String ABI_MIPS = "mips";

	private static final String PROC_VERSION_PATH = "/proc/version";
	private static final String CPU_MAX_FREQ_PATH = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";

	public static final String LOG_TAG = "SysUtils";

	public static final int VERSION_MAJOR = 1;

	public static final int VERSION_MINOR = 3;

	public static int getBuildNumber() {
		return VERSION_CODE;
	}

	public static String getCpuAbiFlags() {
		String abi_1 = getSystemProperty(CPU_ABI_PROP);
		String abi_2 = getSystemProperty(CPU_ABI2_PROP);
		// For example, abi "armeabi-v7a" and abi2 "armeabi" give 2 | 1 = 3, returned as "3". Two
		// unknown ABIs give "0".
		int flags = abiToFlag(abi_1) | abiToFlag(abi_2);
		return flags + "";
	}

	public static String getDeviceModel() {
		return android.os.Build.MANUFACTURER + " : " + Build.MODEL;
	}

	/**
	 *
	 * @param abi Build.CPU_ABI or Build.CPU_ABI2
	 * @return int abi flags
	 */
	private static int abiToFlag(String abi) {
		// Only exact names match; empty or unrecognised ABI strings add nothing to the flags.
		if (TextUtils.isEmpty(abi)) {
			return 0;
		}
		if (ABI_ARMEABI.equals(abi)) {
			return ABI_ARMEABI_FLAG;
		}
		if (ABI_ARMEABI_V7A.equals(abi)) {
			return ABI_ARMEABI_V7A_FLAG;
		}
		if (ABI_X86.equals(abi)) {
			return ABI_X86_FLAG;
		}
		if (ABI_MIPS.equals(abi)) {
			return ABI_MIPS_FLAG;
		}

		return 0;
	}

	/**
	 * Each digest byte is masked with 0xFF to avoid sign extension, then padded to two hex digits,
	 * giving 32 characters. getBytes uses the platform default charset.
	 */
	private static String toMd5Hex(String str) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(str.getBytes());
		StringBuilder str1 = new StringBuilder();
		for (byte c : md.digest()) {
			if (Integer.toHexString(0xFF & c).length() < 2) {
				str1.append(0);
			}
			str1.append(Integer.toHexString(0xFF & c));
		}
		return str1.toString();
	}

	public static String getTotalMemory() {
		String str1 = "/proc/meminfo";
		String str2 = "";
		long initial_memory = 0;
		FileReader fileReader = null;
		BufferedReader localBufferedReader = null;

		try {
			fileReader = new FileReader(str1);
			localBufferedReader = new BufferedReader(fileReader, 1024);
			str2 = localBufferedReader.readLine();
			// The first meminfo line has the form label, kB count, unit. The count is divided by
			// 1024 and rounded to megabytes. For example, 3906124 kB / 1024 = 3814.57, which
			// rounds to 3815. Any failure leaves the value at 0, returned as "0".
			initial_memory = Math.round(Integer.valueOf(str2.split("\\s+")[1]) / 1024.0f);
		} catch (Throwable e) {
			DebugLog.error(e.toString());
		} finally {
			try {
				if (localBufferedReader != null) {
					localBufferedReader.close();
				}
				if (fileReader != null) {
					fileReader.close();
				}
			} catch (IOException e) {
				DebugLog.logThrowable(e);
			}
		}
		return String.valueOf(initial_memory);
	}

	public static String getRomVersion() {
		String result = "";
		try {
			// getSystemProperty returns "" on failure, so the null checks here are only extra
			// guards.
			String modversion = getSystemProperty("ro.modversion");
			String romversion = getSystemProperty("ro.build.display.id");

			if (modversion == null || modversion.equals("")) {
				modversion = "";
			}

			// 没有 display id 时退回 modversion
			if (romversion == null || romversion.equals("")) {
				result = modversion;
			} else {
				result = romversion;
			}

		} catch (Exception e) {
			DebugLog.logThrowable(e);
		}
		if (TextUtils.isEmpty(result)) {
			result = "null";
		}

		return result;
	}

	/**
	 * Uses the same hex encoding as toMd5Hex. Empty input and any digest error both return "".
	 */
	public static String md5Hex(String text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		MessageDigest msgDigest;
		try {
			msgDigest = MessageDigest.getInstance("MD5");
			byte[] bytes = msgDigest.digest(text.getBytes());
			String md5StrBuff = "";
			for (int i = 0; i < bytes.length; i++) {
				String str = Integer.toHexString(bytes[i] & 0xFF);
				if (str.length() == 1) {
					str = "0" + str;
				}
				md5StrBuff += str;
			}
			return md5StrBuff;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private static File findSuBinary() {
		String[] superuser_binary = { "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su",
				"/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su" };

		// Checks the eight fixed paths in array order and returns the first one that exists, or
		// null if none exist.
		for (int i = 0; i < 8; i++) {
			File su = new File(superuser_binary[i]);
			if (su.exists()) {
				return su;
			}
		}

		return null;
	}

	private static boolean hasSuViaWhich() {

		String[] RUN_WHICH_SU = { "which", "su" };

		Process p = null;
		try {
			// Runs "which su" and counts any first line of output as a found binary. The process
			// is destroyed on every path. If the command can't run, the result is false.
			p = Runtime.getRuntime().exec(RUN_WHICH_SU);
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			if (in.readLine() != null) {
				if (p != null)
					p.destroy();
				return true;
			} else {
				if (p != null)
					p.destroy();
				return false;
			}
		} catch (Throwable t) {
			if (p != null)
				p.destroy();
			return false;
		}
	}

	/**
	 * Returns the first line of the cpu0 max-frequency file unchanged, or "null" if it can't be
	 * read.
	 */
	public static String getCpuMaxFreq() {
		return readSysFile(CPU_MAX_FREQ_PATH);
	}

	private static String readSysFile(String filepath) {
		BufferedReader pReader = null;
		FileReader fileReader = null;
		String result = "";
		try {
			fileReader = new FileReader(filepath);
			pReader = new BufferedReader(fileReader, 1024);
			// Only the first line is kept. For /proc/version, the third whitespace-separated token
			// is kept instead. For example, "Linux version 4.14.117 ..." gives "4.14.117".
			result = pReader.readLine();

			if (filepath.equals(PROC_VERSION_PATH)) {
				String[] parts = result.split("\\s+");
				if (parts.length >= 3) {
					result = parts[2];
				}
			}

		} catch (FileNotFoundException e) {
			DebugLog.logThrowable(e);
		} catch (IOException e) {
			DebugLog.logThrowable(e);
		} finally {
			try {
				if (pReader != null) {
					pReader.close();
				}
				if (fileReader != null) {
					fileReader.close();
				}
			} catch (IOException e) {
				DebugLog.logThrowable(e);
			}
		}
		// Read failures are logged and leave the result empty, which becomes "null".
		return TextUtils.isEmpty(result) ? "null" : result;
	}
}
