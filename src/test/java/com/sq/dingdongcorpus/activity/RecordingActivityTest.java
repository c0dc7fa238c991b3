/*
 * Drives the recording task page end to end under Robolectric, against the server it shares
 * through ServerTest. Each test logs in with its own phone number, opens the page for a task id
 * and works it with taps and synthetic touch events on the record button. device() runs before
 * every test and replaces the microphone and the media player with fakes, so recording and
 * playback finish in bounded time. press() and record() build each gesture from one down time and
 * a fixed x of 10, and they idle the main looper after every event so that posted work runs before
 * the next assertion.
 */
package com.sq.dingdongcorpus.activity;

import static com.sq.dingdongcorpus.Screens.popup;
import static com.sq.dingdongcorpus.Screens.popupText;
import static com.sq.dingdongcorpus.Screens.tap;
import static com.sq.dingdongcorpus.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.sq.dingdongcorpus.MyApplication;
import com.sq.dingdongcorpus.R;
import com.sq.dingdongcorpus.ServerTest;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class RecordingActivityTest extends ServerTest {

    @Before
    public void device() {
        // The RECORD_AUDIO grant lets the runtime permission check pass when the page starts
        // recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the microphone: a tone, delivered in real time
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // Sleeps one millisecond for every 32 requested bytes, so reads are paced like
                    // a live microphone: a 3200-byte read takes 100 ms. An interrupt ends the
                    // sleep early and restores the thread's interrupt flag.
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Fills only the requested window, with a sawtooth of 0, 8, ..., 120 that repeats
                // every 16 bytes, so the recorded bytes are not all zero.
                for (int i = offset; i < offset + size; i++) {
                    data[i] = (byte) (i % 16 * 8);
                }
                // Always reports the full request as read, so callers get no short reads.
                return size;
            }
        });
        // Every source reports an 800 ms duration and no preparation delay, so a playback finishes
        // within a one-second idle of the main looper.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(800, 0));
    }

    /**
     * Logs in as the given phone and passes the task id as the "id" extra. It then waits until the
     * list has rows, so that selected() and the row lookups find views.
     */
    private static RecordingActivity open(String phone, int id) {
        MineActivityTest.logIn(phone);
        RecordingActivity page = Robolectric.buildActivity(RecordingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecordingActivity.class).putExtra("id", id)).setup().get();
        until(() -> ((RecyclerView) page.findViewById(R.id.rv_list)).getChildCount() > 0);
        return page;
    }

    private static String text(RecordingActivity page, int id) {
        return text(page.getWindow().getDecorView(), id);
    }

    /**
     * findViewById returns the first match in the hierarchy, so passing the RecyclerView as the
     * parent reads the first row that has that id.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The task row shown as selected. */
    private static String selected(RecordingActivity page) {
        RecyclerView list = page.findViewById(R.id.rv_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row counts as selected when its ll_stateview has a background. The method returns
            // null when no attached row has one.
            if (list.getChildAt(i).findViewById(R.id.ll_stateview).getBackground() != null) {
                return text(list.getChildAt(i), R.id.tv_title);
            }
        }
        return null;
    }

    private static void press(View button, long downTime, int action, float y, long at) {
        // The event time is downTime + at, so "at" is how long the finger has been down as the
        // view sees it, independent of the real clock. Only y changes between events, which lets a
        // gesture slide up or down.
        button.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + at, action, 10, y, 0));
        // Runs whatever the touch posted to the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Holds the record button for real time and releases it; returns the upload's answer. */
    private static String record(RecordingActivity page) throws InterruptedException {
        View button = page.findViewById(R.id.tv_record);
        long down = SystemClock.uptimeMillis();
        press(button, down, MotionEvent.ACTION_DOWN, 10, 0);
        assertEquals("手指上滑，取消发送", popupText(R.id.tv_rc_status));
        // A real sleep, because the fake microphone paces itself in real time and not on the
        // looper clock, so audio is delivered meanwhile.
        Thread.sleep(300);
        // The release comes 1500 ms after the down, which is long enough to upload. Compare the
        // 200 ms release in the cancel test, which is refused.
        press(button, down, MotionEvent.ACTION_UP, 10, 1500);
        // Advances the main looper 300 ms so that work delayed after the release runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        until(() -> popupText(R.id.tv_title) != null && popupText(R.id.tv_title).startsWith("上传成功"));
        String answer = popupText(R.id.tv_title);
        // Closes the upload popup with its tv_login button, so the next recording starts with no
        // dialog open.
        tap(popup(R.id.tv_login));
        return answer;
    }

    @Test
    public void recordsUploadsAndReceivesTheRedEnvelope() throws Exception {
        RecordingActivity page = open("13800000061", 4);
        assertEquals("北京东城方言", text(page, R.id.tv_title));
        // The count before this user records. It rises to 4 after the first upload.
        assertEquals("已参与：3/10", text(page, R.id.tv_number));
        assertEquals("性别: 不限\t\t地区: 北京市市辖区\t\t年龄: 不限", text(page, R.id.tv_districtagesex));
        assertEquals("完成要求的录入条数，且合格者参与80元均分红包！", text(page, R.id.tv_priceamount));
        // On opening, the first sentence of task 4 is the selected row.
        assertEquals("您吃了吗？今儿个天儿不错。", selected(page));

        assertEquals("上传成功，已录1/2遍", record(page));
        until(() -> "1/2遍".equals(text(page.findViewById(R.id.rv_list), R.id.tv_count)));
        assertEquals("已参与：4/10", text(page, R.id.tv_number));

        tap(page.findViewById(R.id.im_playback));
        // While playing, the playback button shows the zanting drawable. After one second, past
        // the 800 ms duration, it returns to guijihuifang.
        assertEquals(R.drawable.zanting, shadowOf(((ImageView) page.findViewById(R.id.im_playback)).getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.guijihuifang, shadowOf(((ImageView) page.findViewById(R.id.im_playback)).getDrawable()).getCreatedFromResId());

        assertEquals("上传成功，已录2/2遍", record(page));
        // The envelope button appears only once the count reaches 2/2.
        until(() -> page.findViewById(R.id.tv_receiveenvelope).getVisibility() == View.VISIBLE);
        tap(page.findViewById(R.id.tv_receiveenvelope));
        // The amount 8.00 equals the 80 in the prize text split evenly over the 10 places in the
        // count.
        until(() -> "8.00".equals(popupText(R.id.tv_title)));
        assertEquals(View.GONE, popup(R.id.iv_affirm).getVisibility());
        tap(popup(R.id.iv_sure));
        // Confirming opens the withdrawal page.
        assertEquals(WithdrawDepositActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals("已领取红包", text(page, R.id.tv_receiveenvelope));
        // back from the withdrawal page: the share card keeps its referral line
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(page);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(page);
        until(() -> "8.00".equals(text(page, R.id.tv_money)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_referral).getVisibility());
    }

    @Test
    public void slidingAwayCancelsAndAShortPressIsAnError() {
        RecordingActivity page = open("13800000062", 4);
        View button = page.findViewById(R.id.tv_record);
        long down = SystemClock.uptimeMillis();
        press(button, down, MotionEvent.ACTION_DOWN, 10, 0);
        // A y three button heights above the top counts as slid away, so the status switches to
        // the cancel prompt.
        press(button, down, MotionEvent.ACTION_MOVE, -3 * button.getHeight(), 500);
        assertEquals("松开手指，取消发送", popupText(R.id.tv_rc_status));
        // Sliding back onto the button restores the normal prompt. What counts is where the finger
        // is on release.
        press(button, down, MotionEvent.ACTION_MOVE, 10, 800);
        assertEquals("手指上滑，取消发送", popupText(R.id.tv_rc_status));
        press(button, down, MotionEvent.ACTION_MOVE, -3 * button.getHeight(), 1000);
        // Releasing while slid away cancels, and no upload is made.
        press(button, down, MotionEvent.ACTION_UP, -3 * button.getHeight(), 1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("您取消了录音!", ShadowToast.getTextOfLatestToast());

        down = SystemClock.uptimeMillis();
        press(button, down, MotionEvent.ACTION_DOWN, 10, 0);
        // A release 200 ms after the down is too short to record.
        press(button, down, MotionEvent.ACTION_UP, 10, 200);
        assertEquals("说话时间太短", popupText(R.id.tv_rc_status));
        // After two seconds the status popup has been dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, popup(R.id.tv_rc_status));
        // Neither gesture uploaded anything, so the count stays at 0/2.
        until(() -> "0/2遍".equals(text(page.findViewById(R.id.rv_list), R.id.tv_count)));
    }

    @Test
    public void previousAndNextWrapAround() {
        RecordingActivity page = open("13800000063", 1);
        assertEquals("今天天气真好，我们去公园散步吧。", selected(page));
        // operation_onb moves to the next row. Three taps bring back the first row, so the list
        // wraps after its third row.
        tap(page.findViewById(R.id.operation_onb));
        assertEquals("请问去火车站怎么走？", selected(page));
        tap(page.findViewById(R.id.operation_onb));
        tap(page.findViewById(R.id.operation_onb));
        assertEquals("今天天气真好，我们去公园散步吧。", selected(page));
        // operation_ona moves back from the first row to the last.
        tap(page.findViewById(R.id.operation_ona));
        assertEquals("打开客厅的空调，温度调到二十六度。", selected(page));
    }

    @Test
    public void playsTheExampleAndRefusesTheEnvelopeBeforeTheCountsAreMet() {
        RecordingActivity page = open("13800000064", 1);
        tap(page.findViewById(R.id.im_playback));
        // Before anything has been recorded, the playback button only shows this toast.
        assertEquals("无播放文件 !", ShadowToast.getTextOfLatestToast());
        ImageView example = page.findViewById(R.id.recording_example);
        // A 2000 ms preparation delay for every source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(800, 2000));   // a slow network
        long before = SystemClock.uptimeMillis();
        tap(example);
        // The looper clock moves only when the test idles it, so an unchanged uptime shows that
        // the tap did not wait on the main thread.
        assertEquals(before, SystemClock.uptimeMillis());   // the tap does not wait for the sound
        assertEquals(R.drawable.zanting, shadowOf(example.getDrawable()).getCreatedFromResId());
        // Three seconds cover the 2 s preparation and the 0.8 s sound, after which the example
        // icon is restored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(R.drawable.bofanghuif, shadowOf(example.getDrawable()).getCreatedFromResId());

        tap(page.findViewById(R.id.ll_submit));
        assertEquals("您确定要提交任务吗？", popupText(R.id.tv_title));
        tap(popup(R.id.tv_login));
        // Confirming the submit with nothing recorded is refused, and the reason appears in
        // tv_des.
        until(() -> "还未完成全部录入，不能领取红包！".equals(popupText(R.id.tv_des)));
    }

    @Test
    public void submittingLoggedOutOffersTheLogin() {
        // No logIn happens here. The page is built and submitted while this test holds the server
        // lock.
        synchronized (server) {   // the server holds the package back meanwhile
            RecordingActivity page = Robolectric.buildActivity(RecordingActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), RecordingActivity.class).putExtra("id", 1)).setup().get();
            tap(page.findViewById(R.id.ll_submit));
            tap(popup(R.id.tv_login));
            assertEquals(MineActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void sharesTheShareCardToWechat() {
        RecordingActivity page = open("13800000065", 1);
        List<SendMessageToWX.Req> sent = new ArrayList<>();
        // WeChat on the device: records what the app hands it
        MyApplication.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((SendMessageToWX.Req) args[0]);
                    }
                    // Methods that return boolean get TRUE, so calls appear to succeed. All other
                    // methods return null.
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        // The share icon is tapped again before each choice, so each choice is made in a freshly
        // opened share popup.
        tap(page.findViewById(R.id.tb_right_icon1));
        tap(popup(R.id.share_friend));
        tap(page.findViewById(R.id.tb_right_icon1));
        tap(popup(R.id.share_circle));

        assertEquals(2, sent.size());
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.get(0).scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.get(1).scene);
        assertTrue(sent.get(0).message.mediaObject instanceof WXImageObject);
        // checkArgs is the SDK's own validation of the request.
        assertTrue(sent.get(0).checkArgs());
    }
}
