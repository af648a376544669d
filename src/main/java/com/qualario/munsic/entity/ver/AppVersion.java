package com.qualario.munsic.entity.ver;

/**
 * The version service's resultData: isForce 1 means the update can't be skipped, contents holds
 * the notes joined by "@@", and url is the APK or page to fetch.
 */
public class AppVersion {
    public int versionCode;
    public int isForce;
    public String versionName;
    public String contents;
    public String url;
}
