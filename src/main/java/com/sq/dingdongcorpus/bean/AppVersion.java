package com.sq.dingdongcorpus.bean;

/** The newest app version on the server. */
public class AppVersion {
    private String version;
    /** a forced update: downloaded without asking */
    private boolean is_forc;
    /** the download page */
    private String download;
    /** the APK itself */
    private String download_android;

    public String getVersion() {
        return version;
    }

    public boolean getIs_forc() {
        return is_forc;
    }

    public String getDownload() {
        return download;
    }

    public String getDownload_android() {
        return download_android;
    }
}
