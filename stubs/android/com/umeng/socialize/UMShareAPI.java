package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the UMeng social SDK (a sign-in service, not rebuilt). It signs in the WeChat
 * account that this machine is set up with: the system properties wechat.openid, wechat.name and
 * wechat.avatar. Without wechat.openid it fails, as when WeChat is not installed.
 */
public class UMShareAPI {
    public static final int ACTION_GET_PROFILE = 2;

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    /** Answers on the main thread, as the SDK does once the platform's app returns. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        String openid = System.getProperty("wechat.openid");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (openid == null || openid.isEmpty()) {
                listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException("未安装微信"));
                return;
            }
            Map<String, String> data = new HashMap<>();
            data.put("openid", openid);
            data.put("name", System.getProperty("wechat.name", ""));
            data.put("profile_image_url", System.getProperty("wechat.avatar", ""));
            listener.onComplete(platform, ACTION_GET_PROFILE, data);
        });
    }
}
