/*
 * Tests the profile page: opening, the field rules checked before any request, refusals from the
 * server shown in a popup, binding a phone with an SMS code, and the links and logout. Each test
 * first sets a login state, either through MineActivityTest.logIn, through a WeChat login from
 * MineActivity, or not at all. open() then builds the page and waits for its first load before
 * interacting. Saved values are read back through prefs().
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

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sq.dingdongcorpus.R;
import com.sq.dingdongcorpus.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class UserInfoActivityTest extends ServerTest {

    private static UserInfoActivity open() {
        UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Waits for any one of three signs that loading ended: the nickname is filled, not_context
        // is shown, or a phone is stored in prefs.
        until(() -> ((EditText) page.findViewById(R.id.et_name)).getText().length() > 0
                || page.findViewById(R.id.not_context).getVisibility() == View.VISIBLE
                || prefs().contains("phone"));
        return page;
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(UserInfoActivity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    @Test
    public void completesTheProfile() {
        MineActivityTest.logIn("13800000021");
        UserInfoActivity page = open();
        // The hint keeps the first five of the eleven digits and masks the rest.
        assertEquals("13800******", ((EditText) page.findViewById(R.id.et_phone)).getHint().toString());
        assertEquals("版本: 1.0.0", ((TextView) page.findViewById(R.id.tv_versionnumber)).getText().toString());

        tap(page.findViewById(R.id.tv_edit));
        // Saving is blocked until the agreement is accepted.
        assertEquals("未同意协议不能保存信息!", ShadowToast.getTextOfLatestToast());
        tap(page.findViewById(R.id.butt_consent));
        assertEquals(R.drawable.success, shadowOf(((ImageView) page.findViewById(R.id.butt_consent_img)).getDrawable()).getCreatedFromResId());

        type(page, R.id.et_name_real, "李四");
        // Sixteen digits is neither 15 nor 18, so the length rule rejects the number before any
        // request.
        type(page, R.id.et_crad, "1101011995030715");
        tap(page.findViewById(R.id.tv_edit));
        assertEquals("身份证不能是空，一代身份证15位，二代身份证18位！", ShadowToast.getTextOfLatestToast());

        type(page, R.id.et_name, "小李");
        type(page, R.id.et_crad, "110101199513071520");   // no 13th month: the server refuses it
        tap(page.findViewById(R.id.tv_edit));
        until(() -> "身份证号不正确！".equals(popupText(R.id.tv_title)));
        // After the refusal the nickname "小李" was not stored. The value shown matches the last
        // four digits of the login phone.
        assertEquals("用户0021", prefs().getString("username", ""));
        tap(popup(R.id.tv_cancel));

        type(page, R.id.et_crad, "110101199503071520");
        tap(page.findViewById(R.id.tv_edit));
        until(() -> "保存成功！".equals(popupText(R.id.tv_title)));
        // A successful save sets real_status to "1", and confirming the popup finishes the page.
        assertEquals("1", prefs().getString("real_status", ""));
        tap(popup(R.id.tv_login));
        assertTrue(page.isFinishing());

        UserInfoActivity again = open();
        until(() -> "李四".equals(((EditText) again.findViewById(R.id.et_name_real)).getText().toString()));
        // The hint keeps the first 8 of the 18 ID digits and masks the other 10.
        assertEquals("11010119**********", ((EditText) again.findViewById(R.id.et_crad)).getHint().toString());
    }

    @Test
    public void everyRuleRefusesAnEmptyProfile() {
        // Stores txstatus before the login so that logout can later be checked to keep it.
        prefs().edit().putString("txstatus", "1").commit();
        // The property is set only around the login tap and cleared in finally, so later tests do
        // not see it.
        System.setProperty("wechat.openid", "o-rules");
        try {
            MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
            tap(mine.findViewById(R.id.mine_loginorregister));
            // A token longer than 20 characters marks the login as done.
            until(() -> prefs().getString("token", "").length() > 20);
        } finally {
            System.clearProperty("wechat.openid");
        }
        UserInfoActivity page = open();
        // With no phone bound, the SMS code field is shown.
        assertEquals(View.VISIBLE, page.findViewById(R.id.et_sms_view).getVisibility());
        tap(page.findViewById(R.id.butt_consent));
        tap(page.findViewById(R.id.tv_edit));
        // A single save shows a toast for every failing rule. showedToast checks all toasts shown,
        // not just the latest one.
        for (String rule : new String[]{"手机号不能是空,不能小于11位！", "昵称不能是空！", "真实姓名不能是空！", "身份证不能是空，一代身份证15位，二代身份证18位！"}) {
            assertTrue(rule, ShadowToast.showedToast(rule));
        }
        // With the phone filled in, the missing-code rule applies next.
        type(page, R.id.et_phone, "13800000031");
        tap(page.findViewById(R.id.tv_edit));
        assertTrue(ShadowToast.showedToast("验证码不能是空!"));
    }

    @Test
    public void aSaveBeforeTheProfileHasLoadedKeepsTheRules() {
        MineActivityTest.logIn("13800000022");
        // The page cannot finish loading meanwhile, yet the local checks still apply.
        synchronized (server) {   // the server holds its answers back meanwhile
            UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
            type(page, R.id.et_phone, "13800000023");
            assertEquals(View.VISIBLE, page.findViewById(R.id.et_sms_view).getVisibility());
            tap(page.findViewById(R.id.tv_edit));
            assertEquals("未同意协议不能保存信息!", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void bindsANewPhoneWithItsCode() {
        MineActivityTest.logIn("13800138000");
        UserInfoActivity page = open();
        tap(page.findViewById(R.id.butt_consent));
        // Typing a phone that differs from the logged-in one reveals the code field.
        type(page, R.id.et_phone, "13800138001");
        assertEquals(View.VISIBLE, page.findViewById(R.id.et_sms_view).getVisibility());
        tap(page.findViewById(R.id.tv_get_sms));
        until(() -> server.sentCode("13800138001") != null);

        // Picks a code that is sure to differ from the one sent, so the save fails.
        type(page, R.id.et_sms, "000000".equals(server.sentCode("13800138001")) ? "111111" : "000000");
        tap(page.findViewById(R.id.tv_edit));
        until(() -> "验证码错误！".equals(popupText(R.id.tv_title)));
        tap(popup(R.id.tv_cancel));

        String first = server.sentCode("13800138001");
        tap(page.findViewById(R.id.tv_get_sms));
        // A second request issues a new code, which the test waits for and then uses.
        until(() -> !first.equals(server.sentCode("13800138001")));
        type(page, R.id.et_sms, server.sentCode("13800138001"));
        tap(page.findViewById(R.id.tv_edit));
        // The binding succeeds once the stored phone changes to the new number.
        until(() -> "13800138001".equals(prefs().getString("phone", "")));
    }

    @Test
    public void linksAndLogout() {
        MineActivityTest.logIn("13800000041");
        prefs().edit().putString("txstatus", "1").commit();
        UserInfoActivity page = open();
        int[] links = {R.id.tv_aboutus, R.id.tv_usinghelp, R.id.tv_useragreement};
        String[] types = {"aboutus", "usinghelp", "useragreement"};
        for (int i = 0; i < links.length; i++) {
            tap(page.findViewById(links[i]));
            // Each link starts a page whose "type" extra names it.
            assertEquals(types[i], shadowOf(page).getNextStartedActivity().getStringExtra("type"));
        }
        tap(page.findViewById(R.id.tv_versionnumber));
        assertEquals("无新版本!", ShadowToast.getTextOfLatestToast());

        assertEquals(View.VISIBLE, page.findViewById(R.id.tsv_logout).getVisibility());
        tap(page.findViewById(R.id.tsv_logout));
        // Logout clears the token but keeps txstatus, then finishes the page.
        assertEquals("", prefs().getString("token", ""));
        assertEquals("1", prefs().getString("txstatus", ""));
        assertTrue(page.isFinishing());
    }
}
