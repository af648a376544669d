/*
 * Gathers the app's shared constants: server and download URLs, service identifiers, the
 * preferences file name and cache key names.
 */
package com.qualario.munsic.core;

/**
 * 项目常量
 */
public class ConstantsApi {
    public static final String WEBURL="https://www.baidu.com/";
    public static final String FUBAO_WEBURL="http://www.school-app.example/yxf";
    public static final String VERSION_URL="https://www.school-app.example/";
    /**
     * Names the one SharedPreferences file that App and its SpfHelper both open.
     */
    public static final String SP_NAME="App_Sp";

    /**
     * Unlike the four final strings above, the fields from here on are not final and can be
     * reassigned at runtime.
     */
    public static int APKVERSION = 1;
    public static String VERSION_UID = "396";
    public static String VERSION_LOGIN_CODE = "loginCode";

    public static String BUGLY_APPID = "YOUR_BUGLY_APP_ID";
    public static String APP_ID = "YOUR_WECHAT_APP_ID";
    public static String BUGLY_KEY = "YOUR_BUGLY_APP_KEY";
    public static String STUDENT_URL = "http://file.school-app.example/hbjpt/version/stuv13305.apk";
    public static String JUPUSHID = "";
    public static String bugly_id = "YOUR_BUGLY_ID";

    public static String BASE_URL = "https://api-v2.shop-api.example/";
    public static String USER_CACHE = "user_cache";
    public static String PEOPLE_INFO = "people_info";
    public static String AREA_CACHE = "area_cache";
    /**
     * RMB is the fullwidth ￥ character and MU the × sign, both written as Unicode escapes.
     */
    public static String RMB = "\uffe5";
    public static String MU = "\u00d7";
}
