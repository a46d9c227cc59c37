/*
 * Identifies the device's ROM and hardware traits from system properties, Build fields and
 * reflective calls into platform and vendor classes. getSystemProperty spawns a getprop child
 * process on every call. For that reason most detectors store their answer in a static result
 * field paired with a checked flag and reuse it for the life of the process. check fills the
 * shared sName and sVersion once, getName, getVersion and getSystemInfo rely on them, and preload
 * can be called early to warm several caches.
 */
package com.netease.yq.common.webview.util;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;

public class YQRomUtils {
    /**
     * System property names probed through getprop; a non-empty value is taken to mean the device
     * runs that ROM, and check also stores the value as sVersion.
     */
    private static final String KEY_VERSION_MIUI = "ro.miui.ui.version.name";
    private static final String KEY_VERSION_EMUI = "ro.build.version.emui";
    private static final String KEY_VERSION_OPPO = "ro.build.version.opporom";
    private static final String KEY_VERSION_VIVO = "ro.vivo.os.version";
    private static final String KEY_VERSION_SMARTISAN = "ro.smartisan.version";

    /**
     * Names that check stores in sName; when no property matches and Build.DISPLAY does not
     * contain ROM_FLYME, sName is the upper-cased manufacturer instead.
     */
    public static final String ROM_MIUI = "MIUI";
    public static final String ROM_EMUI = "EMUI";
    public static final String ROM_OPPO = "Color OS";
    public static final String ROM_VIVO = "VIVO";
    public static final String ROM_SMARTISAN = "SMARTISAN";
    public static final String ROM_FLYME = "FLYME";

    /**
     * Each result field pairs with a checked flag: once the flag is true, the stored result is
     * returned without running getprop again. Some accessors are synchronized on the class and
     * some are not.
     */
    private static boolean mIsMiui = false;
    private static boolean mIsCheckedMIUI = false;
    private static boolean mIsMiui12Later = false;
    private static boolean mIsCheckedMIUI12Later = false;
    private static String sName = null;
    private static String sVersion = null;
    private static boolean mIsCheckedVivo = false;
    private static boolean mIsCheckedOppo = false;
    private static boolean mIsCheckedEmui = false;
    private static boolean mIsCheckedRealmeui = false;
    private static boolean mIsCheckedOplus = false;
    private static boolean mIsEmui = false;
    private static boolean mIsVivo = false;
    private static boolean mIsOppo = false;
    private static boolean mIsRealme = false;
    private static boolean mIsOplus = false;
    private static boolean mIsCheckedMIUIVersionAfter7713 = false;
    private static String sMIUIVersion;
    private static boolean mIsMIUIVersionAfter7713;

    /**
     * Runs detectors so their cached results exist before later calls; isMxPhone and
     * isSamsungPhone have no cache, so those two calls only compute and discard.
     */
    public static void preload() {
        isVivo();
        isMxPhone();
        isOppo();
        isSamsungPhone();
        isEmui();
    }

    public static boolean isMxPhone() {
            String brand = Build.BRAND;
            if (!TextUtils.isEmpty(brand)) {
                // Exact, case-sensitive comparison with the brand string; an empty or null brand
                // gives false.
                return brand.equals("Meizu");
            }
            return false;
    }

    public static boolean isMx3Phone() {
            String model = Build.MODEL;
            if (!TextUtils.isEmpty(model)) {
                return model.equals("M351");
            }
            return false;
    }

    //获取MIUI版本
    public static String getMIUIVersion() {

        // Only a non-empty value is cached, so a missing property makes every call spawn getprop
        // again.
        if (!TextUtils.isEmpty(sMIUIVersion)) {
            return sMIUIVersion;
        } else {
            sMIUIVersion = getSystemProperty("ro.miui.version.code_time");
            return sMIUIVersion;
        }
    }

    //获取魅族系统版本
    public static String getFlymeVersion() {
        return Build.DISPLAY;
    }

    /**
     * 判断Flyme系统是否支持设置状态栏颜色，Flyme 8.0.5.0A 不支持
     */
    public static Boolean isFlymeVersionSupportStatusBarColor() {
        String flymeVersion = getFlymeVersion();
        return !"Flyme 8.0.5.0A".equals(flymeVersion);
    }

    /**
     * MIUI 12 之后的版本，或 MIUI 版本时间不早于 2017.8.13
     */
    public static boolean isMIUIVersionAfter7713() {
        if (isMIUI12Later()) {
            return true;
        }

        if (!mIsCheckedMIUIVersionAfter7713) {
            long l = 0;
            try {
                String miuiVersion = getMIUIVersion();
                l = Long.parseLong(miuiVersion);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (l == 0) {
                return false;
            }

            Calendar miuiCalendar = Calendar.getInstance();
            miuiCalendar.setTimeInMillis(l * 1000);
            Calendar mark = Calendar.getInstance();
            // Calendar months are zero-based, and milliseconds are cleared so that a value exactly
            // on the mark passes the equals test.
            mark.set(2017, 7, 13, 0, 0, 0);
            mark.set(Calendar.MILLISECOND, 0);
            mIsCheckedMIUIVersionAfter7713 = true;
            mIsMIUIVersionAfter7713 = miuiCalendar.after(mark) || miuiCalendar.equals(mark);
        }

        return mIsMIUIVersionAfter7713;
    }

    /**
     * A model starting with "Mi" (case-sensitive) is enough; otherwise the manufacturer is
     * compared case-insensitively.
     */
    public static boolean isMIOSPhone() {
        final String MODEL = Build.MODEL;
        boolean isMIOS;

        if (TextUtils.isEmpty(MODEL)) {
            isMIOS = false;
        } else {
            isMIOS = MODEL.startsWith("Mi");
        }

        // 型号不匹配时按厂商判断
        if (!isMIOS) {
            String manufacturer = Build.MANUFACTURER;
            if (manufacturer != null && "Xiaomi".equalsIgnoreCase(manufacturer)) {
                isMIOS = true;
            }
        }
        return isMIOS;
    }

    public static boolean isSamsung() {
        // Substring test on the lowercased manufacturer, so any manufacturer string containing the
        // marker matches; isSamsungPhone below applies the identical test.
        String lowerCase = getManufacturer().toLowerCase();
        return lowerCase.contains("samsung");
    }

    public static boolean isBlackSharkPhone() {
        String lowerCase = getManufacturer().toLowerCase();
        return lowerCase.contains("blackshark");
    }

    public static boolean isSamsungPhone() {
        String lowerCase = getManufacturer().toLowerCase();
        return lowerCase.contains("samsung");
    }

    /**
     * Never returns null, so callers can lowercase the result directly; surrounding whitespace is
     * trimmed.
     */
    public static String getManufacturer() {
        return android.os.Build.MANUFACTURER == null ? "" : android.os.Build.MANUFACTURER
                .trim();
    }

    /**
     * 判断是否是小米系统
     *
     */
    public static boolean isMIUI() {
        // Same caching pattern as the synchronized detectors, but this method takes no lock.
        if (!mIsCheckedMIUI) {
            mIsMiui = !TextUtils.isEmpty(getSystemProperty(KEY_VERSION_MIUI));
            mIsCheckedMIUI = true;
        }
        return mIsMiui;
    }

    /**
     * 判断是否是 MIUI 12 后的版本
     *
     */
    synchronized public static boolean isMIUI12Later() {
        if (!mIsCheckedMIUI12Later) {

            // The "v"/"V" characters are stripped and the rest parsed as an integer that must
            // exceed 120, e.g. "V130" becomes 130 and gives true. A missing property leaves false,
            // and that answer is cached.
            String version = getSystemProperty(KEY_VERSION_MIUI);
            if (!TextUtils.isEmpty(version)) {
                // 去掉版本号中的 v/V
                version = version.replaceAll("[vV]", "");
                mIsMiui12Later = Integer.parseInt(version) > 120;
            }

            mIsCheckedMIUI12Later = true;
        }
        return mIsMiui12Later;
    }

    /**
     * 判断是否是vivo手机
     *
     */
    synchronized public static boolean isVivo() {
        if (!mIsCheckedVivo) {
            mIsVivo = !TextUtils.isEmpty(getSystemProperty(KEY_VERSION_VIVO));
            mIsCheckedVivo = true;
        }
        return mIsVivo;
    }

    /**
     * 判断是否是oppo手机
     *
     */
    synchronized public static boolean isOppo() {
        if (!mIsCheckedOppo) {
            mIsOppo = !TextUtils.isEmpty(getSystemProperty(KEY_VERSION_OPPO));
            mIsCheckedOppo = true;
        }
        return mIsOppo;
    }

    /**
     * 判断是否是华为手机
     *
     */
    synchronized public static boolean isEmui() {
        if (!mIsCheckedEmui) {
            mIsEmui = !TextUtils.isEmpty(getSystemProperty(KEY_VERSION_EMUI));
            mIsCheckedEmui = true;
        }
        return mIsEmui;
    }

    /**
     * True when any of the three property checks succeeds; they run in order and stop at the first
     * true.
     */
    public static boolean isNewOppoRom() {
        synchronized (YQRomUtils.class) {
            return (isOppo() || isRealme() || isOplus());
        }
    }

    synchronized public static boolean isRealme() {
        if (!mIsCheckedRealmeui) {
            mIsRealme = !TextUtils.isEmpty(getSystemProperty("ro.build.version.realmeui"));
            mIsCheckedRealmeui = true;
        }
        return mIsRealme;
    }

    synchronized public static boolean isOplus() {
        if (!mIsCheckedOplus) {
            mIsOplus = !TextUtils.isEmpty(getSystemProperty("ro.build.version.oplusrom"));
            mIsCheckedOplus = true;
        }
        return mIsOplus;
    }

    /**
     * 获取手机rom厂商
     */
    public static String getName() {
        // Calling check with "" only triggers detection; its boolean result is ignored here.
        if (sName == null) {
            check("");
        }
        return sName;
    }

    /**
     * 获取手机rom版本
     */
    public static String getVersion() {
        // sVersion is filled by the same check call as sName, so a null sVersion also means
        // detection has not run yet.
        if (sVersion == null) {
            check("");
        }
        return sVersion;
    }


    /**
     * 检测 rom name
     *
     */
    public static boolean check(String rom) {
        // The first call decides sName and sVersion; later calls only compare the stored name with
        // rom.
        if (sName != null) {
            return sName.equals(rom);
        }

        // Each probe assigns sVersion before testing it, so the first non-empty property wins and
        // its value becomes the version. If none match, sVersion ends as Build.DISPLAY for the
        // ROM_FLYME case or "NULL" otherwise.
        if (!TextUtils.isEmpty(sVersion = getSystemProperty(KEY_VERSION_MIUI))) {
            sName = ROM_MIUI;
        } else if (!TextUtils.isEmpty(sVersion = getSystemProperty(KEY_VERSION_EMUI))) {
            sName = ROM_EMUI;
        } else if (!TextUtils.isEmpty(sVersion = getSystemProperty(KEY_VERSION_OPPO))) {
            sName = ROM_OPPO;
        } else if (!TextUtils.isEmpty(sVersion = getSystemProperty(KEY_VERSION_VIVO))) {
            sName = ROM_VIVO;
        } else if (!TextUtils.isEmpty(sVersion = getSystemProperty(KEY_VERSION_SMARTISAN))) {
            sName = ROM_SMARTISAN;
        } else if((sVersion = Build.DISPLAY).toUpperCase().contains(ROM_FLYME)){
            sName = ROM_FLYME;
        } else {
            sVersion = "NULL";
            sName = Build.MANUFACTURER.toUpperCase();
        }
        return sName.equals(rom);
    }

    /**
     * @param propName ro.miui.ui.version.name ro.build.version.opporom ro.vivo.os.version
     */
    public static String getSystemProperty(String propName) {
        // Runs "getprop <name>" as a child process and returns its first output line, or null on
        // IOException. Callers test the result with TextUtils.isEmpty, so null and an empty line
        // are treated alike. The finally block closes the reader and destroys the process on both
        // paths.
        String line;
        BufferedReader input = null;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        return line;
    }

    /**
     * 是否支持64位
     */
    public static boolean is64bit() {
        // True when the device lists at least one 64-bit ABI.
        String[] abis = Build.SUPPORTED_64_BIT_ABIS;
        if (abis.length > 0) {
            return true;
        }
        return false;
    }

    /**
     * 系统信息，格式：系统版本/ROM 名称 版本
     */
    public static String getSystemInfo() {
        // Builds "<os> <version>/<rom name> <rom version>"; e.g. release "13" on a device with no
        // matching property and manufacturer "abc" gives "Android 13/ABC NULL". When YQHarmonyUtil
        // reports its OS, the prefix is built from its two version strings instead.
        String androidVersion = Build.VERSION.RELEASE;

        // 如果是鸿蒙系统
        if (YQHarmonyUtil.isHarmonyOS()) {
            String harmonyOSVersion = YQHarmonyUtil.getHarmonyOSVersion();
            String harmonyDisplayVersion = YQHarmonyUtil.getHarmonyDisplayVersion();
            androidVersion = "HarmonyOS " + harmonyOSVersion + " " + harmonyDisplayVersion;
        } else {
            androidVersion = "Android " + androidVersion;
        }

        return String.format("%s/%s", androidVersion, getName() + " " + getVersion());
    }

    public static boolean isXiaomiFoldScreen() {
        // Reads the property through getProp with an Integer default of 0; true only when the
        // returned value equals 2.
        return getProp("persist.sys.muiltdisplay_type", 0) == 2;
    }

    public static boolean isHuaweiFoldScreen() {
        // True whenever the property lookup returns any non-empty string.
        return TextUtils.isEmpty(getProp("ro.config.hw_fold_disp", "")) == false;
    }

    public static boolean isVivoFoldScreen() {
        boolean foldable = false;
        try {
            Class FtDeviceInfo = Class.forName("android.util.FtDeviceInfo");
            Method getDeviceType = FtDeviceInfo.getMethod("getDeviceType");
            // Calls the static getDeviceType reflectively (the receiver argument is ignored for a
            // static method); only the exact string "foldable" counts, and any exception gives
            // false.
            foldable = "foldable".equals(getDeviceType.invoke(FtDeviceInfo));
        } catch (Exception e) {
            foldable = false;
        }
        return foldable;
    }


    public static boolean isOppoFoldScreen() {
        boolean foldScreen = false;
        String SDKNAME = "com.oplus.content.OplusFeatureConfigManager";
        try {
            Class<?> cs = Class.forName(SDKNAME);
            // Gets the singleton through the static getInstance, then asks hasFeature with the
            // feature name; a non-Boolean result leaves false. Only the four reflection exceptions
            // are caught.
            Object obj = cs.getMethod("getInstance").invoke(null);
            String name2 = "oplus.hardware.type.fold";
            Method method = cs.getDeclaredMethod("hasFeature", String.class);
            Object obj2 = method.invoke(obj, name2);
            if (obj2 instanceof Boolean) {
                foldScreen = (boolean) obj2;
            }
        } catch (ClassNotFoundException e) {
            foldScreen = false;
        } catch (NoSuchMethodException e) {
            foldScreen = false;
        } catch (InvocationTargetException e) {
            foldScreen = false;
        } catch (IllegalAccessException e) {
            foldScreen = false;
        }
        return foldScreen;
    }
    private static <T> T getProp(String name, T defaultValue) {
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            // The method is looked up by the default's runtime class and invoked with the name
            // alone. An empty String result, or any Throwable, yields defaultValue.
            Object value = SystemProperties.getDeclaredMethod("get",defaultValue.getClass()).invoke(SystemProperties,name);
            if(defaultValue.getClass() == int.class && value == null){
                return defaultValue;
            } else if (defaultValue.getClass() == String.class && TextUtils.isEmpty((String)value)) {
                return defaultValue;
            }

            return (T) value;
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return defaultValue;
    }
}
