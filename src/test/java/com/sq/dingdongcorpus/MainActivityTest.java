/*
 * Drives the home screen and the pages it opens against the stub server. Each test builds
 * MainActivity, waits with until for the list to fill, then taps or drags and checks the started
 * intent, the popup text or the log. The @Before step publishes version 1.0.0 as not forced, and
 * the update tests publish 1.0.1 and 1.0.2 instead. Profiles are written to the USER preferences
 * before the screen is built.
 */
package com.sq.dingdongcorpus;

import static com.sq.dingdongcorpus.Screens.drag;
import static com.sq.dingdongcorpus.Screens.popup;
import static com.sq.dingdongcorpus.Screens.popupText;
import static com.sq.dingdongcorpus.Screens.prefs;
import static com.sq.dingdongcorpus.Screens.tap;
import static com.sq.dingdongcorpus.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sq.dingdongcorpus.activity.MineActivity;
import com.sq.dingdongcorpus.activity.RecordingActivity;
import com.sq.dingdongcorpus.activity.ServiceAgreementActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashMap;

public class MainActivityTest extends ServerTest {

    @Before
    public void noUpdate() {
        server.publishVersion("1.0.0", false);
        // FileProvider keeps the first test's files folder in a static cache; each test has its own
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /**
     * Builds and sets up the activity with the given intent (null for a plain launch). It returns
     * only once the adapter has an item, so callers can read rows straight away, and it fails
     * through until after ten seconds.
     */
    private static MainActivity open(Intent intent) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView list = home.findViewById(R.id.rv_list);
        until(() -> list.getAdapter().getItemCount() > 0);
        return home;
    }

    /**
     * getChildAt counts laid-out children, so it can return null for a row off screen; rows 3 and
     * 4 are reached by scrolling and findViewHolderForAdapterPosition instead.
     */
    private static View item(MainActivity home, int position) {
        return ((RecyclerView) home.findViewById(R.id.rv_list)).getChildAt(position);
    }

    /**
     * Returns the text of the first visible badge, checked in a fixed order, or null when none
     * shows. The tests compare it with the reason a package does or does not fit.
     */
    private static String label(View item) {
        for (int id : new int[]{R.id.rv_red_packet, R.id.rv_accomplish, R.id.rv_rennumber}) {
            if (item.findViewById(id).getVisibility() == View.VISIBLE) {
                return ((TextView) item.findViewById(id)).getText().toString();
            }
        }
        return null;
    }

    /**
     * Stores the four values under token, user_sage, user_sexi and region in one synchronous
     * commit, before open builds the screen.
     */
    private static void profile(String token, String age, String sex, String region) {
        prefs().edit().putString("token", token).putString("user_sage", age).putString("user_sexi", sex).putString("region", region).commit();
    }

    @Test
    public void homeListLoadsNoticesAndPagesByPulling() {
        MainActivity home = open(null);
        RecyclerView list = home.findViewById(R.id.rv_list);
        // The first page holds three packages and two notices. A pull up from 600 to 100 loads the
        // next page to reach five, and a pull down from 100 to 600 refreshes back to the first
        // three.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(2, ((ViewFlipper) home.findViewById(R.id.view_flipped)).getChildCount());
        assertEquals("普通话日常用语", ((TextView) item(home, 0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("已参与：13/50", ((TextView) item(home, 0).findViewById(R.id.tv_p_number)).getText().toString());

        View refresh = home.findViewById(R.id.refresh);
        drag(refresh, 600, 100);
        until(() -> list.getAdapter().getItemCount() == 5);
        drag(refresh, 100, 600);
        until(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void unreachableServerShowsTheEmptyState() {
        // Points the app at port 1 on the loopback address instead of the stub, so its requests
        // fail. The finally block puts the stub's URL back for the remaining tests of the class.
        System.setProperty("server.url", "http://127.0.0.1:1/");
        try {
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            until(() -> home.findViewById(R.id.not_context).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, home.findViewById(R.id.rv_list).getVisibility());
        } finally {
            System.setProperty("server.url", server.url());
        }
    }

    @Test
    public void noticeTapShowsItsTitleAndContent() {
        MainActivity home = open(null);
        // Child 1 is the second notice; its tap opens a popup that popupText reads.
        tap(((ViewFlipper) home.findViewById(R.id.view_flipped)).getChildAt(1));
        assertEquals("提现说明", popupText(R.id.tv_title));
        assertTrue(popupText(R.id.tv_des).startsWith("完善个人资料并完成微信授权后"));
    }

    @Test
    public void eligibleItemOpensRecordingForItsPackage() {
        // Age 30, sex 1 and a Guangdong region fit the first package, so the tap starts recording
        // with its id 1 rather than showing a gate popup.
        profile("token", "30", "1", "广东省-深圳市-南山区");
        MainActivity home = open(null);
        tap(item(home, 0));
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(RecordingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("id", 0));
    }

    @Test
    public void itemsShowWhyTheyDoNotFit() {
        profile("token", "30", "1", "广东省-深圳市-南山区");
        MainActivity home = open(null);
        assertEquals("抢红包", label(item(home, 1)));        // Guangdong only: the province fits
        assertEquals("性别不符合", label(item(home, 2)));     // women of 18 to 35
        assertTrue(item(home, 2).findViewById(R.id.recycler_context).isClickable());
        drag(home.findViewById(R.id.refresh), 600, 100);
        until(() -> ((RecyclerView) home.findViewById(R.id.rv_list)).getAdapter().getItemCount() == 5);
        ((RecyclerView) home.findViewById(R.id.rv_list)).scrollToPosition(4);
        // Idling the main looper lets the list lay out rows 3 and 4 after the scroll, so their
        // view holders exist.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView list = home.findViewById(R.id.rv_list);
        assertEquals("地区不符合", label(list.findViewHolderForAdapterPosition(3).itemView));
        assertEquals("参与人数已满", label(list.findViewHolderForAdapterPosition(4).itemView));
    }

    @Test
    public void gatesStopTheTapWithTheirPopup() {
        // Each row holds a token, an age and the expected message. An empty token and the Unlogged
        // operation token give the same sign-in prompt, and age 0 gives the empty-profile prompt.
        String[][] cases = {
                {"", "30", "您还未注册或者未登录，不能进行操作！"},
                {"Unlogged operation", "30", "您还未注册或者未登录，不能进行操作！"},
                {"token", "0", "您的信息为空，不能进行操作!!"},
        };
        for (String[] c : cases) {
            profile(c[0], c[1], "1", "广东省-深圳市-南山区");
            MainActivity home = open(null);
            tap(item(home, 0));
            assertEquals(c[2], popupText(R.id.tv_des));
            // In every case the popup's confirm button must open MineActivity.
            tap(popup(R.id.tv_login));
            assertEquals(MineActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // An expired token is told apart by the popup title, not the description.
        profile("pastdue", "30", "1", "广东省-深圳市-南山区");
        MainActivity home = open(null);
        tap(item(home, 0));
        assertEquals("登录过期", popupText(R.id.tv_title));
    }

    @Test
    public void fullPackageIsRefused() {
        profile("token", "30", "1", "广东省-深圳市-南山区");
        MainActivity home = open(null);
        drag(home.findViewById(R.id.refresh), 600, 100);
        RecyclerView list = home.findViewById(R.id.rv_list);
        until(() -> list.getAdapter().getItemCount() == 5);
        list.scrollToPosition(4);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(list.findViewHolderForAdapterPosition(4).itemView);
        assertEquals("参与人数已满,不能参与哦!!", popupText(R.id.tv_des));
        // A full package shows its popup and starts no activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void pagesLoadTheirUrls() {
        MainActivity home = open(null);
        tap(home.findViewById(R.id.main_aboutus));
        Intent about = shadowOf(home).getNextStartedActivity();
        assertEquals("aboutus", about.getStringExtra("type"));
        String[][] pages = {{"aboutus", "关于我们"}, {"useragreement", "用户协议和隐私策略"}, {"usinghelp", "使用帮助"}, {"register", "用户隐私协议"}};
        for (String[] page : pages) {
            // Each type gets its own screen. The expected WebView URL is the string resource named
            // after the type, and the toolbar title is the second column.
            ServiceAgreementActivity screen = Robolectric.buildActivity(ServiceAgreementActivity.class,
                    new Intent(home, ServiceAgreementActivity.class).putExtra("type", page[0])).setup().get();
            int url = screen.getResources().getIdentifier(page[0], "string", screen.getPackageName());
            assertEquals(screen.getString(url), shadowOf((android.webkit.WebView) screen.findViewById(R.id.qmui_web)).getLastLoadedUrl());
            assertEquals(page[1], ((TextView) screen.findViewById(R.id.tb_title)).getText().toString());
        }
    }

    @Test
    public void newVersionOffersTheDownloadPageOrTheInstaller() {
        server.publishVersion("1.0.1", false);
        MainActivity home = open(null);
        // With 1.0.1 published as not forced, a dialog asks first. Its manual button opens the
        // server's download page in a VIEW intent.
        until(() -> "发现新版本!".equals(popupText(R.id.tv_title)));
        assertEquals("手动下载", popupText(R.id.tv_cancel));
        tap(popup(R.id.tv_cancel));
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(server.url() + "download", page.getDataString());

        // A second launch shows the dialog again; its other button downloads in the background and
        // must end at the installer.
        home = open(null);
        until(() -> "后台升级".equals(popupText(R.id.tv_login)));
        tap(popup(R.id.tv_login));
        assertInstallerStarted(home);
    }

    @Test
    public void forcedUpdateDownloadsWithoutAsking() {
        // A forced version needs no tap: opening the screen alone must start the installer.
        server.publishVersion("1.0.2", true);
        assertInstallerStarted(open(null));
    }

    /**
     * Waits for any started activity, then checks its package-archive type and its fileprovider
     * content URI. It also checks that the downloaded APK in the external files dir is not empty.
     */
    private static void assertInstallerStarted(MainActivity home) {
        until(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.sq.dingdongcorpus.fileprovider/apk/DingDongCorpus.apk", install.getDataString());
        assertTrue(new File(home.getExternalFilesDir(""), "DingDongCorpus.apk").length() > 0);
    }

    @Test
    public void wakeUpIntentsGoToOpenInstall() {
        // The first wake-up comes with the launch intent and the second through newIntent; the
        // third intent has no data, so exactly two log lines are expected. Parameters other than
        // channel end up in the JSON data, and none gives {}.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dingdong://open?channel=poster&code=DD1"))).setup();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("dingdong://open?channel=friend")));
        controller.newIntent(new Intent());
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OpenInstall")) {
            log.append(item.msg).append('\n');
        }
        assertEquals("wake-up: channel=poster data={\"code\":\"DD1\"}\nwake-up: channel=friend data={}\n", log.toString());
    }
}
