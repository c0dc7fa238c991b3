/*
 * Central helper for the app's modal dialogs, WeChat image sharing and in-app APK update. Each
 * popup is built through PopupDialog.Builder with a 0.5 dim and shown centred on the activity's
 * root view. Methods that return the dialog leave its buttons and dismissal to the caller, while
 * the login, expired and share popups attach their own listeners. The update path is downloadApk,
 * which streams a response body to a fixed file and asks a main-looper handler to show the
 * download popup, followed by installApk on the returned path. The static popup and
 * currentActivity fields are the state that downloadApk and that handler share.
 */
package com.sq.dingdongcorpus.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.sq.dingdongcorpus.MyApplication;
import com.sq.dingdongcorpus.R;
import com.sq.dingdongcorpus.activity.MineActivity;
import com.sq.dingdongcorpus.widget.TextStrongView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class PopupUtils {

    /**
     * Download popup shared with updateHandler; a new one is only created while this is null, so
     * repeated trigger messages do not stack dialogs.
     */
    static PopupDialog popup = null;
    static TextView titleView = null;
    /**
     * Set by downloadApk before it posts to updateHandler, so the handler builds the popup on this
     * activity.
     */
    static Activity currentActivity;
    /**
     * 检测登录
     * type:0:检测 1:检测并弹窗
     */
    public static boolean checkLogin(Activity context, int type) {
        SharedPreferences sp = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        // An empty token (also the default when none is stored), "pastdue" or "Unlogged operation"
        // all count as logged out; any type other than 1 only reports the result without a popup.
        if (token.equals("") || token.equals("pastdue") || token.equals("Unlogged operation")) {
            if (type == 1) showLoginPopup(context);
            return false;
        }
        return true;
    }

    private static void showLoginPopup(Activity activity) {
        PopupDialog popup = new PopupDialog.Builder(activity)
                .setLayoutId(R.layout.popup_tip_login)
                .setDimAmount(0.5f)
                .build();
        popup.showAtLocation(activity.getWindow().getDecorView().getRootView(), Gravity.CENTER, 0, 0);
        // Both buttons close the dialog, and only tv_login goes on to open MineActivity.
        popup.setOnClickListener(new int[]{R.id.tv_cancel,R.id.tv_login}, view -> {
            popup.dismiss();
            if (view.getId() == R.id.tv_login) {
                activity.startActivity(new Intent(activity, MineActivity.class));
            }
        });
    }

    public static PopupDialog showTaskPopup(Activity activity,String des,String title,String positive) {
        PopupDialog popup = new PopupDialog.Builder(activity)
                .setLayoutId(R.layout.popup_tip_task)
                .setDimAmount(0.5f)
                .build();
        popup.showAtLocation(activity.getWindow().getDecorView().getRootView(), Gravity.CENTER, 0, 0);
        ((TextView)popup.getView(R.id.tv_title)).setText(title);
        ((TextView)popup.getView(R.id.tv_des)).setText(des);
        // The login-button view is reused as the single positive button: its text is replaced, it
        // gets 20dp horizontal padding and its left drawable is cleared. No click listener is set
        // here, so the caller attaches one through the returned dialog.
        TextStrongView tvView = (TextStrongView) popup.getView(R.id.tv_login);
        tvView.setText(positive);
        tvView.setPadding(DensityUtils.dp2px(20.0F), 0, DensityUtils.dp2px(20.0F), 0);
        tvView.setDrawableLeft(null);
        return popup;
    }

    /**
     * Same layout as the login popup, but the description goes into tv_title and both button texts
     * come from the caller; only the positive button loses its drawable and gets the padding. No
     * listener is attached, so the caller handles clicks.
     */
    public static PopupDialog showLoginTipPopup(Activity activity, String des,String positive,String negative) {
        PopupDialog popup = new PopupDialog.Builder(activity)
                .setLayoutId(R.layout.popup_tip_login)
                .setDimAmount(0.5f)
                .build();
        popup.showAtLocation(activity.getWindow().getDecorView().getRootView(), Gravity.CENTER, 0, 0);
        ((TextView)popup.getView(R.id.tv_title)).setText(des);
        TextStrongView tvView = (TextStrongView) popup.getView(R.id.tv_login);
        tvView.setText(positive);
        ((TextStrongView)popup.getView(R.id.tv_cancel)).setText(negative);
        tvView.setPadding(DensityUtils.dp2px(20.0F), 0, DensityUtils.dp2px(20.0F), 0);
        tvView.setDrawableLeft(null);
        return popup;
    }

    /**
     * Built with setCancelable(true), unlike the busy, download and share popups, which pass
     * false.
     */
    public static PopupDialog showInformPopup(Activity activity,String des,String content) {
        PopupDialog popup = new PopupDialog.Builder(activity)
                .setLayoutId(R.layout.popup_tip_inform)
                .setCancelable(true)
                .setDimAmount(0.5f)
                .build();
        popup.showAtLocation(activity.getWindow().getDecorView().getRootView(), Gravity.CENTER, 0, 0);
        ((TextView)popup.getView(R.id.tv_title)).setText(des);
        ((TextView)popup.getView(R.id.tv_des)).setText(content);
        return popup;
    }

    /**
     * Fixed-text variant of showTaskPopup that also wires both buttons like showLoginPopup, so 去登录
     * dismisses and opens MineActivity while tv_cancel only dismisses.
     */
    public static void showExpiredPopup(Activity activity) {
        PopupDialog popup = new PopupDialog.Builder(activity)
                .setLayoutId(R.layout.popup_tip_task)
                .setDimAmount(0.5f)
                .build();
        popup.showAtLocation(activity.getWindow().getDecorView().getRootView(), Gravity.CENTER, 0, 0);
        ((TextView)popup.getView(R.id.tv_title)).setText("登录过期");
        ((TextView)popup.getView(R.id.tv_des)).setText("请重新登录");
        TextStrongView tvView = (TextStrongView) popup.getView(R.id.tv_login);
        tvView.setText("去登录");
        tvView.setPadding(DensityUtils.dp2px(20.0F), 0, DensityUtils.dp2px(20.0F), 0);
        tvView.setDrawableLeft(null);
        popup.setOnClickListener(new int[]{R.id.tv_cancel,R.id.tv_login}, view -> {
            popup.dismiss();
            if (view.getId() == R.id.tv_login) {
                activity.startActivity(new Intent(activity, MineActivity.class));
            }
        });
    }

    /**
     * Not cancelable, so the caller keeps the returned reference and dismisses it when its work
     * ends or fails.
     */
    public static PopupDialog showBusyPopup(Activity activity, String tip) {
        PopupDialog popup = new PopupDialog.Builder(activity)
                .setCancelable(false)
                .setLayoutId(R.layout.popup_busy)
                .setDimAmount(0.5f)
                .build();
        popup.showAtLocation(activity.getWindow().getDecorView().getRootView(), Gravity.CENTER, 0, 0);
        ((TextView)popup.getView(R.id.tv_title)).setText(tip);
        return popup;
    }

    /**
     * Same pattern as showBusyPopup with its own layout and a caller-chosen cancelable flag.
     */
    public static PopupDialog showBusyHintPopup(Activity activity, String title,boolean cancelable) {
        PopupDialog popup = new PopupDialog.Builder(activity)
                .setCancelable(cancelable)
                .setLayoutId(R.layout.popup_busy_hint)
                .setDimAmount(0.5f)
                .build();
        popup.showAtLocation(activity.getWindow().getDecorView().getRootView(), Gravity.CENTER, 0, 0);
        ((TextView)popup.getView(R.id.tv_title)).setText(title);
        return popup;
    }

    /**
     * Created by updateHandler during downloadApk; it gets no text or listeners here, and
     * downloadApk does not dismiss it.
     */
    public static PopupDialog showDownloadPopup(Activity activity) {
        PopupDialog popup = new PopupDialog.Builder(activity)
                .setCancelable(false)
                .setLayoutId(R.layout.popup_download)
                .setDimAmount(0.5f)
                .build();
        popup.showAtLocation(activity.getWindow().getDecorView().getRootView(), Gravity.CENTER, 0, 0);
        return popup;
    }

    public static void showSharePopup(Activity activity,Bitmap bmp) {
        PopupDialog popup = new PopupDialog.Builder(activity)
                .setCancelable(false)
                .setLayoutId(R.layout.popup_share)
                .setDimAmount(0.5f)
                .build();
        popup.showAtLocation(activity.getWindow().getDecorView().getRootView(), Gravity.CENTER, 0, 0);
        // Only the two share buttons have listeners; each dismisses the dialog first, then sends
        // bmp to WeChat Moments (share_circle) or to a chat (share_friend).
        popup.setOnClickListener(new int[]{R.id.share_circle,R.id.share_friend}, view -> {
            popup.dismiss();
            switch (view.getId()){
                case R.id.share_circle:
                    shareImage(bmp, SendMessageToWX.Req.WXSceneTimeline);
                    break;
                case R.id.share_friend:
                    shareImage(bmp, SendMessageToWX.Req.WXSceneSession);
                    break;
            }

        });

    }
    /**
     *  分享图片
     * flag：0:表示发送到会话 1:表示发送到朋友圈，WXSceneTimeline
     */
    public static void shareImage(Bitmap bitmap, int flag) {
        // The same bitmap supplies both the full image and the thumbnail bytes, the latter through
        // ScreenshotHelper.bmpToByteArray.
        WXImageObject wxImageObject = new WXImageObject(bitmap);
        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        wxMediaMessage.mediaObject = wxImageObject;
        ScreenshotHelper screenshotHelper = new ScreenshotHelper();
        wxMediaMessage.thumbData = screenshotHelper.bmpToByteArray(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is "img" plus the current millisecond time, e.g. 12345 gives
        // "img12345", so requests get distinct ids unless sent in the same millisecond.
        req.transaction = buildTransactionId("img");
        req.message = wxMediaMessage;
        // flag is passed through unchanged as the scene, so callers pass a SendMessageToWX.Req
        // scene constant.
        req.scene = flag;
        // The request goes through the static wxApi held by MyApplication.
        MyApplication.wxApi.sendReq(req);
    }

    /**
     * A null name yields just the millisecond time; otherwise the name becomes the prefix.
     */
    private static String buildTransactionId(String transactionName) {
        if (transactionName == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return transactionName + System.currentTimeMillis();
        }
    }
    /**
     * Runs on the main looper, so the download popup is created on the UI thread whichever thread
     * calls downloadApk; the empty message only serves as a trigger.
     */
    @SuppressLint("HandlerLeak")
    static Handler updateHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if(popup==null){
                popup = showDownloadPopup(currentActivity);
            }
        }
    };
    public static String downloadApk(ResponseBody body, Activity context) {
        // Target is DingDongCorpus.apk in the app's external files directory; an earlier file
        // there is overwritten because FileOutputStream opens it without append.
        String path = context.getExternalFilesDir("") + File.separator + "DingDongCorpus.apk";
        currentActivity = context;
        // Posted before the blocking copy so the dialog can appear while bytes are still
        // streaming.
        updateHandler.sendMessage(new Message());
        Log.e("检查更新","下载路径"+path);
        InputStream is = null;
        byte[] buf = new byte[4096];
        int len = 0;
        FileOutputStream fos = null;
        try {
            is = body.byteStream();
            // contentLength() is -1 when the length is unknown, and the progress log then shows
            // -1/10, which is 0, as the total.
            long total = body.contentLength();
            File file = new File(path);
            fos = new FileOutputStream(file);
            long sum = 0;
            // Copies up to 4096 bytes per read until read returns -1 at end of stream; sum counts
            // the bytes written so far.
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                Log.e("检查更新",(sum/10)+":"+(total/10));
            }
            fos.flush();
        } catch (IOException e) {
            // A read or write failure, or a failure closing either stream below, makes the method
            // return the string "false" instead of a path, so callers compare against it before
            // calling installApk.
            path = "false";
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output be closed.
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                path = "false";
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                path = "false";
            }
        }
        return path;
    }
    public static void installApk(Context context, String filePath)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePath);
        //android 7.0 及以上通过 FileProvider 获取安装包 Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".fileprovider", which has to match a
            // FileProvider declared in the manifest whose paths cover this file, or getUriForFile
            // throws IllegalArgumentException.
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                    file);
            // Gives the installer temporary read access to the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        }
        else
        {
            // Below 7.0 a plain file Uri is passed, and NEW_TASK lets a non-activity context start
            // the installer.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }
}
