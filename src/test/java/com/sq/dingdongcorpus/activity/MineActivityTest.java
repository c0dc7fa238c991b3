/*
 * Tests the Mine screen: phone and WeChat sign-in, the agreement tick, the package tabs, the
 * buttons, and the withdrawal and disabled-account gates. logIn, also used by AccountScreensTest,
 * requests an SMS code, reads the code the stub server recorded for that phone, submits it, and
 * returns once the registration view is gone. Each test uses its own phone number; 13800138000 and
 * 13900000009 are accounts whose balance, packages or disabled state the tests rely on.
 */
package com.sq.dingdongcorpus.activity;

import static com.sq.dingdongcorpus.Screens.drag;
import static com.sq.dingdongcorpus.Screens.popup;
import static com.sq.dingdongcorpus.Screens.popupText;
import static com.sq.dingdongcorpus.Screens.prefs;
import static com.sq.dingdongcorpus.Screens.tap;
import static com.sq.dingdongcorpus.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sq.dingdongcorpus.R;
import com.sq.dingdongcorpus.ServerTest;
import com.sq.dingdongcorpus.utils.LoginUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MineActivityTest extends ServerTest {

    private static String text(MineActivity mine, int id) {
        return ((TextView) mine.findViewById(id)).getText().toString();
    }

    /** Signs in on the Mine screen with the phone and the SMS code the server sends it. */
    static MineActivity logIn(String phone) {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        ((EditText) mine.findViewById(R.id.et_phone)).setText(phone);
        tap(mine.findViewById(R.id.tv_get_sms));
        // The code is sent in the background, so reading it before the stub records it would give
        // null.
        until(() -> server.sentCode(phone) != null);
        ((EditText) mine.findViewById(R.id.et_sms)).setText(server.sentCode(phone));
        tap(mine.findViewById(R.id.mine_phonelogin));
        // The registration view goes away only after sign-in succeeds, which marks the end of
        // logIn.
        until(() -> mine.findViewById(R.id.mine_registerview).getVisibility() == View.GONE);
        return mine;
    }

    private static RecyclerView list(MineActivity mine) {
        return mine.findViewById(R.id.rv_list);
    }

    /**
     * Returns null for a row that is not laid out yet, so until conditions keep waiting instead of
     * throwing.
     */
    private static String title(MineActivity mine, int position) {
        View item = list(mine).getChildAt(position);
        return item == null ? null : ((TextView) item.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void phoneLoginSendsTheCodeAndSignsIn() {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        until(() -> ((ImageView) mine.findViewById(R.id.mine_headportrait)).getDrawable() != null);
        EditText phone = mine.findViewById(R.id.et_phone);
        // Seven digits fail the phone check with a toast. Eleven digits send the code and disable
        // the phone field during the countdown.
        phone.setText("1380000");
        tap(mine.findViewById(R.id.tv_get_sms));
        assertEquals("手机号填入不正确！", ShadowToast.getTextOfLatestToast());

        phone.setText("13800000011");
        tap(mine.findViewById(R.id.tv_get_sms));
        assertFalse(phone.isEnabled());
        until(() -> server.sentCode("13800000011") != null);
        // Two seconds after the send, the label must still show a two-digit count starting with 2,
        // such as 28.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(text(mine, R.id.tv_get_sms).matches("2\\d秒"));

        tap(mine.findViewById(R.id.userprivacyagreement_is));   // untick
        tap(mine.findViewById(R.id.mine_phonelogin));
        assertEquals("请同意用户隐私协议!", ShadowToast.getTextOfLatestToast());
        tap(mine.findViewById(R.id.userprivacyagreement_text)); // tick again
        ((EditText) mine.findViewById(R.id.et_sms)).setText("12");
        // Two digits fail the code-length check with a toast.
        tap(mine.findViewById(R.id.mine_phonelogin));
        assertEquals("验证码位数错误!", ShadowToast.getTextOfLatestToast());

        ((EditText) mine.findViewById(R.id.et_sms)).setText(server.sentCode("13800000011"));
        tap(mine.findViewById(R.id.mine_phonelogin));
        // A new phone account is named after its last four digits, so 13800000011 gives 用户0011. It
        // has a 0.00 balance and a token longer than twenty characters.
        until(() -> "用户0011".equals(text(mine, R.id.mine_username)));
        assertEquals("0.00", text(mine, R.id.mine_withdrawal));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.mine_refresh).getVisibility());
        assertTrue(prefs().getString("token", "").length() > 20);
        assertTrue(LoginUtil.isInfoIncomplete(mine));   // a new account has no profile yet
    }

    @Test
    public void wechatLoginNeedsAWechatAccount() {
        // The test stores txstatus 1 before building the screen and expects the WeChat login view
        // to be visible.
        prefs().edit().putString("txstatus", "1").commit();
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.mine_wechatlanding).getVisibility());
        tap(mine.findViewById(R.id.mine_loginorregister));
        assertEquals("未安装微信,需安装微信并登录微信!", ShadowToast.getTextOfLatestToast());

        // The first tap, without wechat.openid, reports WeChat as missing. The two properties then
        // supply the account, and finally clears them for later tests.
        System.setProperty("wechat.openid", "o-test-1");
        System.setProperty("wechat.name", "微信用户甲");
        try {
            tap(mine.findViewById(R.id.mine_loginorregister));
            until(() -> "微信用户甲".equals(text(mine, R.id.mine_username)));
            assertTrue(LoginUtil.isInfoIncomplete(mine));
        } finally {
            System.clearProperty("wechat.openid");
            System.clearProperty("wechat.name");
        }
    }

    @Test
    public void agreementTickToggles() {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        ImageView tick = mine.findViewById(R.id.userprivacyagreement_is);
        tap(tick);
        // One tap shows ic_danxuan and the second brings back the selected drawable, so the screen
        // starts ticked.
        assertEquals(R.drawable.ic_danxuan, shadowOf(tick.getDrawable()).getCreatedFromResId());
        tap(tick);
        assertEquals(R.drawable.ic_danxuan_xuanzhong, shadowOf(tick.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void loggedInTabsPageAndOpenPackages() {
        // This account has a balance of 5.00 and three packages on the first page; the pull from
        // 900 up to 300 adds a fourth.
        MineActivity mine = logIn("13800138000");
        until(() -> list(mine).getAdapter().getItemCount() == 3);
        assertEquals("小叮", text(mine, R.id.mine_username));
        assertEquals("5.00", text(mine, R.id.mine_withdrawal));
        drag(mine.findViewById(R.id.mine_refresh), 900, 300);
        until(() -> list(mine).getAdapter().getItemCount() == 4);

        // Both tabs reload the list with two packages, so until also waits for the second row's
        // title to tell the tabs apart.
        tap(mine.findViewById(R.id.mine_offthestocks));
        until(() -> list(mine).getAdapter().getItemCount() == 2 && "北京东城方言".equals(title(mine, 1)));
        tap(mine.findViewById(R.id.mine_hangintheair));
        until(() -> list(mine).getAdapter().getItemCount() == 2 && "女声儿童故事".equals(title(mine, 1)));

        // The second row of this tab is package id 3, passed to RecordingActivity as the id extra.
        tap(list(mine).getChildAt(1));
        Intent recording = shadowOf(mine).getNextStartedActivity();
        assertEquals(RecordingActivity.class.getName(), recording.getComponent().getClassName());
        assertEquals(3, recording.getIntExtra("id", 0));

        // With the profile marked incomplete, the same tap shows a popup whose confirm opens
        // UserInfoActivity instead.
        LoginUtil.setInfoIncomplete(mine, true);
        tap(list(mine).getChildAt(1));
        assertEquals("您还未完善个人资料,不能做其他语料包!", popupText(R.id.tv_des));
        tap(popup(R.id.tv_login));
        assertEquals(UserInfoActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buttonsOpenTheirScreens() {
        MineActivity mine = logIn("13800138000");
        // The two arrays are parallel: the button at each index must start the screen class at the
        // same index.
        int[] buttons = {R.id.tv_user_info, R.id.tv_user_coupleback, R.id.tv_user_generalize, R.id.tv_user_withdrawal, R.id.userprivacyagreement};
        Class<?>[] screens = {UserInfoActivity.class, UserCoupleActivity.class, GeneralizeActivity.class, WithdrawDepositActivity.class, ServiceAgreementActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            tap(mine.findViewById(buttons[i]));
            assertEquals(screens[i].getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        }
        // tv_home finishes this screen rather than starting one.
        tap(mine.findViewById(R.id.tv_home));
        assertTrue(mine.isFinishing());
    }

    @Test
    public void withdrawalGates() {
        // A fresh account first meets the incomplete-profile popup. With real_status 1 stored, the
        // next gate is the under-one-yuan toast, and no screen opens.
        MineActivity fresh = logIn("13800000012");
        tap(fresh.findViewById(R.id.tv_user_withdrawal));
        assertEquals("您还未完善个人资料！", popupText(R.id.tv_des));
        tap(popup(R.id.tv_cancel));

        prefs().edit().putString("real_status", "1").commit();
        tap(fresh.findViewById(R.id.tv_user_withdrawal));
        assertEquals("可提现的金额小于1元,不能提现！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(fresh).getNextStartedActivity());
    }

    @Test
    public void disabledAccountIsSignedOut() {
        // This account is disabled: confirming its popup must clear the stored token and finish
        // the screen.
        MineActivity mine = logIn("13900000009");
        until(() -> "您的账户已被系统禁用！".equals(popupText(R.id.tv_des)));
        tap(popup(R.id.tv_login));
        assertEquals("", prefs().getString("token", ""));
        assertTrue(mine.isFinishing());
    }
}
