/*
 * Checks the feedback, withdrawal and promotion screens against the stub server. Each test first
 * signs in through MineActivityTest.logIn with a phone of its own, so each works on a separate
 * account. Answers are read from popup text or the USER preferences, and WeChat authorisation
 * comes from the wechat.openid property, which is cleared in finally.
 */
package com.sq.dingdongcorpus.activity;

import static com.sq.dingdongcorpus.Screens.popup;
import static com.sq.dingdongcorpus.Screens.popupText;
import static com.sq.dingdongcorpus.Screens.prefs;
import static com.sq.dingdongcorpus.Screens.tap;
import static com.sq.dingdongcorpus.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sq.dingdongcorpus.R;
import com.sq.dingdongcorpus.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Feedback, withdrawal and promotion, each signed in through the Mine screen. */
public class AccountScreensTest extends ServerTest {

    @Test
    public void feedbackChecksLengthsAndReachesTheServer() {
        MineActivityTest.logIn("13800000051");
        UserCoupleActivity page = Robolectric.buildActivity(UserCoupleActivity.class).setup().get();
        EditText title = page.findViewById(R.id.et_title);
        EditText content = page.findViewById(R.id.et_context);
        title.setText("反馈 问题");
        content.setText("录音按钮不灵敏，请看看");
        // The test expects spaces to be ignored. This title has four characters without its space,
        // under the five-character minimum, and the server later receives the second title without
        // its space.
        tap(page.findViewById(R.id.tv_savedata));
        assertEquals("标题不能是空,或者低于5个字", popupText(R.id.tv_title));
        tap(popup(R.id.tv_login));

        title.setText("录音 有问题");
        content.setText("按住说话 没反应");
        // Seven characters without the space, under the ten-character minimum for content.
        tap(page.findViewById(R.id.tv_savedata));
        assertEquals("内容不能是空,或者低于10个字！", popupText(R.id.tv_title));
        tap(popup(R.id.tv_login));

        content.setText("按住说话以后没有任何反应");
        tap(page.findViewById(R.id.tv_savedata));
        // The third content has twelve characters, so both checks pass and the request reaches the
        // server, which records the entry read back below.
        until(() -> "提交成功，感谢您的反馈！".equals(popupText(R.id.tv_title)));
        assertEquals("录音有问题", server.feedback().get(0).get("title"));
        assertEquals("按住说话以后没有任何反应", server.feedback().get(0).get("content"));
    }

    @Test
    public void withdrawalNeedsARealNameFirst() {
        // A new account has no real-name status, so the tap shows the explanation popup whose
        // confirm opens UserInfoActivity.
        MineActivityTest.logIn("13800000052");
        WithdrawDepositActivity page = Robolectric.buildActivity(WithdrawDepositActivity.class).setup().get();
        // Waits until the balance has loaded, so the tap acts on a loaded account.
        until(() -> ((TextView) page.findViewById(R.id.et_withdrawmoney)).getText().length() > 0);
        tap(page.findViewById(R.id.tv_sure));
        assertTrue(popupText(R.id.tv_des).startsWith("因为语音有方言"));
        tap(popup(R.id.tv_login));
        assertEquals(UserInfoActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withdrawalAuthorisesWechatThenChecksTheAmount() {
        // This account holds 3.00 and starts without WeChat authorisation, so the first tap asks
        // for it.
        MineActivityTest.logIn("13800138002");
        WithdrawDepositActivity page = Robolectric.buildActivity(WithdrawDepositActivity.class).setup().get();
        TextView balance = page.findViewById(R.id.et_withdrawmoney);
        until(() -> "当前可提现金额：3.00".equals(balance.getText().toString()));

        tap(page.findViewById(R.id.tv_sure));
        assertEquals("您还未进行微信授权，授权后钱才能到账！", popupText(R.id.tv_des));
        // The WeChat login reads wechat.openid, so setting it before the tap makes authorisation
        // succeed. Clearing it in finally leaves later tests with no WeChat account.
        System.setProperty("wechat.openid", "o-withdraw");
        try {
            tap(popup(R.id.tv_login));
            until(() -> "微信授权成功！".equals(popupText(R.id.tv_title)));
        } finally {
            System.clearProperty("wechat.openid");
        }
        assertEquals("1", prefs().getString("txstatus", ""));

        EditText money = page.findViewById(R.id.et_money);
        // An empty amount puts the under-one-yuan message into the hint. Both 0.5 and a lone dot
        // are cleared without any popup.
        tap(page.findViewById(R.id.tv_sure));
        assertEquals("提现的金额小于1元,不能提现", money.getHint().toString());
        money.setText("0.5");
        tap(page.findViewById(R.id.tv_sure));
        assertEquals("", money.getText().toString());
        money.setText(".");
        tap(page.findViewById(R.id.tv_sure));
        assertEquals("", money.getText().toString());

        // 5 is over the 3.00 balance and gets the insufficient popup. 2 passes, and the success
        // text shows it with two decimals as 2.00.
        money.setText("5");
        tap(page.findViewById(R.id.tv_sure));
        until(() -> "可提现余额不足！".equals(popupText(R.id.tv_title)));
        tap(popup(R.id.tv_cancel));
        money.setText("2");
        tap(page.findViewById(R.id.tv_sure));
        until(() -> "提现成功，2.00元已转入微信零钱".equals(popupText(R.id.tv_title)));
        tap(popup(R.id.tv_login));
        assertTrue(page.isFinishing());
    }

    @Test
    public void promotionShowsTheInvitationCodeAndTheQrImage() {
        MineActivityTest.logIn("13800000053");
        // The invitation code arrives after sign-in, so the test waits for it in preferences
        // before building the screen. The QR URL is stored under download and points at the stub's
        // files path.
        until(() -> prefs().contains("invitation_code"));
        GeneralizeActivity page = Robolectric.buildActivity(GeneralizeActivity.class).setup().get();
        assertEquals("我的邀请码：" + prefs().getString("invitation_code", ""),
                ((TextView) page.findViewById(R.id.tv_invitation_code)).getText().toString());
        assertEquals(server.url() + "files/qr.png", prefs().getString("download", ""));
        ImageView qr = page.findViewById(R.id.iv_download);
        until(() -> qr.getDrawable() != null);
    }
}
