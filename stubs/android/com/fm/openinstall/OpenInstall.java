package com.fm.openinstall;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the OpenInstall SDK (an attribution service, not rebuilt): a wake-up is an intent
 * with a data URI; its "channel" parameter is the channel and the other parameters the data.
 * Intents without a data URI are no wake-up, and the listener is not called. Each wake-up is logged.
 */
public class OpenInstall {

    public static boolean getWakeUp(Intent intent, AppWakeUpAdapter listener) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || listener == null) {
            return false;
        }
        JSONObject data = new JSONObject();
        for (String name : uri.getQueryParameterNames()) {
            if (!name.equals("channel")) {
                try {
                    data.put(name, uri.getQueryParameter(name));
                } catch (JSONException e) {
                    return false;
                }
            }
        }
        String channel = uri.getQueryParameter("channel");
        Log.i("OpenInstall", "wake-up: channel=" + channel + " data=" + data);
        listener.onWakeUp(new AppData(channel == null ? "" : channel, data.toString()));
        return true;
    }
}
