package com.sq.dingdongcorpus;

import android.app.Application;
import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MyApplication extends Application {
    /** The app's id on the WeChat open platform (a placeholder until the app is registered there). */
    public static final String WX_APP_ID = "wx0000000000000000";

    public static IWXAPI wxApi;

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);
    }

    public static Context getAppContext() {
        return appContext;
    }
}
