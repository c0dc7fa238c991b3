/*
 * Runs one voice-recording corpus task screen: it loads the task's details from the server, lets
 * the user pick a sub-task, record audio for it and upload the recording, and then claim a red
 * envelope reward. Data flows from loadCorpusInfo into corpusDetail, infoList and taskIds. Binding
 * the list rows then records the selected row's count, language and sample URL, which uploadVoice
 * and the sample player read. selectedTaskId is shared state: loadCorpusInfo picks it, the
 * previous/next buttons move it, and a successful upload resets it to 0 so the next load picks a
 * fresh task. Every network call is followed by a dialog, a toast or a reload that refreshes the
 * screen.
 */
package com.sq.dingdongcorpus.activity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.sq.dingdongcorpus.R;
import com.sq.dingdongcorpus.base.BaseActivity;
import com.sq.dingdongcorpus.bean.CorpusInfo;
import com.sq.dingdongcorpus.bean.CorpusInfoAnswer;
import com.sq.dingdongcorpus.bean.Envelopes;
import com.sq.dingdongcorpus.net.ApiService;
import com.sq.dingdongcorpus.net.HttpResult;
import com.sq.dingdongcorpus.net.RetrofitFactory;
import com.sq.dingdongcorpus.net.RxSchedulers;
import com.sq.dingdongcorpus.utils.AudioRecorder;
import com.sq.dingdongcorpus.utils.DensityUtils;
import com.sq.dingdongcorpus.utils.LoginUtil;
import com.sq.dingdongcorpus.utils.PopupDialog;
import com.sq.dingdongcorpus.utils.PopupUtils;
import com.sq.dingdongcorpus.utils.ScreenshotHelper;
import com.sq.dingdongcorpus.widget.CenterLayoutManager;
import com.sq.dingdongcorpus.widget.MarqueeTextView;
import com.sq.dingdongcorpus.widget.RecordAudioButton;
import com.sq.dingdongcorpus.widget.RecordVoicePopWindow;
import com.sq.dingdongcorpus.widget.TextStrongView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RecordingActivity extends BaseActivity {

    @BindView(R.id.tb_back)
    ImageView tbBack;
    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.tb_right_edit)
    TextView tbRightEdit;
    @BindView(R.id.tb_right_icon1)
    ImageView tbRightIcon1;
    @BindView(R.id.tb_right_icon2)
    ImageView tbRightIcon2;
    @BindView(R.id.ll_right_icon_1)
    FrameLayout llRightIcon1;
    @BindView(R.id.tb_layout)
    RelativeLayout tbLayout;
    @BindView(R.id.tv_title)
    MarqueeTextView tvTitle;
    @BindView(R.id.tv_p_number)
    TextView tvPNumber;
    @BindView(R.id.tv_record)
    RecordAudioButton tvRecord;
    @BindView(R.id.tv_receiveenvelope)
    TextStrongView receiveenvelope;
    @BindView(R.id.ll_recordview)
    LinearLayout recordview;
    @BindView(R.id.ll_refresh)
    LinearLayout refresh;
    @BindView(R.id.ll_submit)
    LinearLayout llsubmit;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.im_submit)
    ImageView submitimg;
    @BindView(R.id.im_playback)
    ImageView playback;
    @BindView(R.id.rv_List)
    RecyclerView rvList;
    @BindView(R.id.recording_notyesdata)
    LinearLayout yescontext;
    @BindView(R.id.recording_notnodata)
    LinearLayout notcontext;
    @BindView(R.id.recording_notnodata_tv)
    TextView nottext;
    @BindView(R.id.recording_qrcodeimg)
    ImageView qrcodeimg;
    @BindView(R.id.recording_example)
    ImageView example;
    @BindView(R.id.tv_sharemoney)
    TextView sharemoney;
    @BindView(R.id.ll_shareview)
    FrameLayout shareview;
    @BindView(R.id.tv_sharereferral)
    TextView sharereferral;
    @BindView(R.id.tv_districtagesex)
    TextView tvdistrictagesex;
    @BindView(R.id.tv_priceamount)
    TextView priceamount;

    /**
     * List adapter over infoList. notifyDataSetChanged on it re-runs convert, which also refreshes
     * the selected-task fields below.
     */
    private BaseQuickAdapter taskAdapter;
    /**
     * Null until the first response with code 1. The row binder, the previous/next buttons and
     * receiveRedEnvelope all read it.
     */
    private CorpusInfo.InfoBeanX corpusDetail;
    private SharedPreferences userPrefs;                             //用户工具
    private CenterLayoutManager layoutManager;                     //自定义布局
    private PopupDialog loadingDialog;                             //等待动画
    private RecordVoicePopWindow recordPopWindow;                 //录音动画
    private String statusText = "";
    /**
     * Owns the recording file. getFilePath is read both for playback and for the upload body.
     */
    private AudioRecorder audioRecorder = new AudioRecorder();  //录音工具
    private List<CorpusInfoAnswer.DataList> answerList = new ArrayList<>();
    /**
     * Backing list of the adapter. It is cleared and refilled in place on each successful load, so
     * the adapter keeps the same list object.
     */
    private List<CorpusInfo.InfoBeanX.InfoBean> infoList = new ArrayList<>();   //任务列表集合
    /**
     * Task id sent as "cid" when loading and as "id" when uploading or claiming. It stays 0 when
     * no id extra is present.
     */
    private int corpusId = 0;
    /**
     * Id of the highlighted sub-task. 0 means none is selected, which lets loadCorpusInfo choose
     * the first unfinished one.
     */
    private int selectedTaskId = 0;
    /**
     * Set while binding the selected row to its success count plus one and sent as "number" with
     * the upload.
     */
    private int successCount = 0;
    private String language = "";
    private String recordedFilePath = "";       // 录音文件路径
    private String pendingNote = "";
    /**
     * Ids of sub-tasks with status 1 or 3, in server order. The previous and next buttons step
     * through only these ids.
     */
    private List<Integer> taskIds = new ArrayList<>();
    /**
     * Sample audio URL of the selected row. It is set during binding and played by the
     * recording_example button.
     */
    private String exampleAudioUrl;
    private Bundle intentExtras;
    /**
     * Copied from the "real_status" preference on every resume. It decides which button the reward
     * dialog shows.
     */
    private String realStatus="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording);
        // Views must be bound before initTitleBar and every later call that touches a view field.
        ButterKnife.bind(this);
        initTitleBar();

        // The id can arrive as a String extra or as an int extra. The String form is tried first
        // and parsed with Integer.valueOf, which throws on non-numeric text. Without extras the
        // int lookup falls back to 0.
        intentExtras = getIntent().getExtras();

        if (intentExtras != null) {
            if (intentExtras.getString("id") == null) {
                corpusId = getIntent().getIntExtra("id", 0);
            } else {
                corpusId = Integer.valueOf(intentExtras.getString("id"));
            }
        } else {
            corpusId = getIntent().getIntExtra("id", 0);
        }

        // Sets up the adapter with the still-empty infoList. No row is bound until a load fills
        // it, so convert never runs before corpusDetail is set.
        initTaskList();

        audioRecorder.init(this);

        //初始化录音
        initRecordButton();

        // Must be assigned before onResume, which reads the QR code URL and real_status from it.
        userPrefs = getSharedPreferences("USER", MODE_PRIVATE);

        // These settings run after initTitleBar and override it: the share icon becomes visible
        // and the title changes.
        tbBack.setVisibility(View.VISIBLE);
        tbRightIcon2.setVisibility(View.GONE);
        tbRightIcon1.setVisibility(View.VISIBLE);
        tbRightEdit.setVisibility(View.GONE);
        tbTitle.setVisibility(View.VISIBLE);
        tbTitle.setText("语音录入详情");
        tbTitle.setTextColor(Color.WHITE);
        tbRightIcon1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.fenxiang));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the QR image whose URL is stored under "download" in the share area that the share
        // button captures.
        Glide.with(context).load(userPrefs.getString("download", "")).into(qrcodeimg);
        realStatus = userPrefs.getString("real_status", "");
        // Reloading on every resume refreshes the task state after returning from UserInfoActivity
        // or the reward screens.
        loadCorpusInfo();
        audioRecorder.checkRecordPermission(context);
    }

    /**
     * Connects the press-and-hold record button to the recorder and to the popup that shows the
     * recording, cancel and error tips.
     */
    private void initRecordButton() {
        recordPopWindow = new RecordVoicePopWindow(context);

        tvRecord.setOnVoiceButtonCallBack(new RecordAudioButton.RecordVoiceCallback() {

            @Override
            public void onStartRecord() {
                try {
                    // Recording starts only when the permission check passes. Otherwise stopRecord
                    // is called and no popup is shown.
                    if (audioRecorder.checkRecordPermission(context)) {
                        if (recordPopWindow != null) recordPopWindow.showRecordingTip();
                        recordPopWindow.showAsDropDown(refresh);
                        audioRecorder.startRecord(context);
                    } else {
                        audioRecorder.stopRecord();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onStopRecord(boolean isFinished) {

                // Dismissal, stopping and the follow-up all run 300 ms after release, on a Handler
                // bound to the calling thread's looper.
                new Handler().postDelayed(() -> {
                    if (recordPopWindow != null) recordPopWindow.dismiss();

                    audioRecorder.stopRecord();

                    // A cancelled recording only reloads the task. A finished one is uploaded
                    // right away.
                    if (!isFinished) {
                        showToast("您取消了录音!");
                        loadCorpusInfo();
                    } else {
                        recordedFilePath = audioRecorder.getFilePath();

                        // uploadVoice reads the path from audioRecorder again, so the upload uses
                        // the same file that recordedFilePath now holds.
                        uploadVoice();
                    }

                }, 300);
            }

            @Override
            public void onWillCancelRecord() {

                if (recordPopWindow != null) recordPopWindow.showCancelTip();

            }

            @Override
            public void onContinueRecord() {
                if (recordPopWindow != null) recordPopWindow.showRecordingTip();
            }

            @Override
            public void onRecordError() {
                // The error tip stays up for 2 seconds before the popup is dismissed. Recording is
                // stopped and the task reloaded at once.
                if (recordPopWindow != null) {
                    recordPopWindow.showErrorTip();
                    audioRecorder.stopRecord();
                    loadCorpusInfo();
                    new Handler().postDelayed(() -> {
                        recordPopWindow.dismiss();
                    }, 2000);
                }
            }
        });
    }

    //初始化标题
    private void initTitleBar() {
        tbBack.setVisibility(View.VISIBLE);
        tbRightIcon2.setVisibility(View.GONE);
        tbRightIcon1.setVisibility(View.GONE);
        tbRightEdit.setVisibility(View.GONE);
        tbTitle.setVisibility(View.VISIBLE);
        tbTitle.setText("录音");
        tbTitle.setTextColor(Color.WHITE);
        tbLayout.setBackgroundColor(Color.parseColor("#FF042862"));
    }

    //初始化任务列表
    private void initTaskList() {

        // Each row shows the title, done/total count and recording requirements. Binding the
        // selected row also writes successCount, language and exampleAudioUrl, so these fields
        // only change when that row is bound.
        taskAdapter = new BaseQuickAdapter<CorpusInfo.InfoBeanX.InfoBean, BaseViewHolder>(R.layout.recycler_task_details, infoList) {
            @Override
            protected void convert(BaseViewHolder helper, CorpusInfo.InfoBeanX.InfoBean item) {
                TextView mTitle = helper.getView(R.id.tv_title);
                TextView mCount = helper.getView(R.id.tv_count);
                TextView mReq = helper.getView(R.id.tv_require);
                LinearLayout ll_state = helper.getView(R.id.ll_stateview);

                mTitle.setText(item.getTitle());
                mCount.setText(item.getNumber_success() + "/" + item.getNumber() + "遍");
                mReq.setText(item.getVolume() + "\n" + item.getSpeech_rate() + "\n" + item.getAmbient());
                mTitle.setTextColor(ContextCompat.getColor(context, R.color.white));
                if (item.getId() == selectedTaskId) {
                    // For example, a selected row with 2 of 5 done gives successCount 3, the
                    // number sent with the next upload.
                    successCount = item.getNumber_success() + 1;
                    language = item.getLanguage();
                    exampleAudioUrl = item.getCase_sounds();
                    mTitle.setTextColor(ContextCompat.getColor(context, R.color.main));
                    ll_state.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_yellow_bg));
                } else {
                    ll_state.setBackground(null);
                }

                TextStrongView tvstate1 = helper.getView(R.id.tv_state1);
                TextStrongView tvstate2 = helper.getView(R.id.tv_state2);
                TextStrongView tvstate3 = helper.getView(R.id.tv_state3);

                // Status 1, 2 and 3 each show exactly one of the three state badges.
                if (item.getStatus() == 1) {
                    tvstate1.setVisibility(View.VISIBLE);
                    tvstate2.setVisibility(View.GONE);
                    tvstate3.setVisibility(View.GONE);
                }
                if (item.getStatus() == 2) {
                    tvstate1.setVisibility(View.GONE);
                    tvstate2.setVisibility(View.VISIBLE);
                    tvstate3.setVisibility(View.GONE);
                }
                if (item.getStatus() == 3) {
                    tvstate1.setVisibility(View.GONE);
                    tvstate2.setVisibility(View.GONE);
                    tvstate3.setVisibility(View.VISIBLE);
                }
                // A whole-task status of 3 overrides the row status and always shows the third
                // badge.
                if (corpusDetail.getStatus() == 3){
                    tvstate1.setVisibility(View.GONE);
                    tvstate2.setVisibility(View.GONE);
                    tvstate3.setVisibility(View.VISIBLE);
                }
            }
        };

        /**
         * 使子项居中
         */
        layoutManager = new CenterLayoutManager(context);
        // CenterLayoutManager is kept in a field so smoothScrollToPosition can center the selected
        // row later.
        rvList.setLayoutManager(layoutManager);
        rvList.setAdapter(taskAdapter);
    }

    /**
     * Single click handler for the back, share, playback, submit, previous, next, sample and
     * envelope buttons, dispatched on the view id.
     */
    @OnClick({R.id.tb_back, R.id.tb_right_icon1, R.id.im_playback, R.id.ll_submit, R.id.operation_ona, R.id.operation_onb, R.id.recording_example, R.id.tv_receiveenvelope})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tb_back:
                finish();
                break;
            case R.id.tb_right_icon1:
                // Shares a bitmap of the share area, which holds the QR image and the reward text
                // set in loadCorpusInfo.
                ScreenshotHelper screenshotHelper = new ScreenshotHelper();
                Bitmap bitmap = screenshotHelper.captureView(shareview);
                PopupUtils.showSharePopup(context, bitmap);
                break;
            //播放
            case R.id.im_playback:
                // The button is disabled while playing and re-enabled on completion or error,
                // which prevents overlapping players.
                playback.setClickable(false);
                String audioPath = audioRecorder.getFilePath();
                // A path without ".wav" counts as having no recording yet.
                if (!audioPath.contains(".wav")) {
                    showToast("无播放文件 !");
                    playback.setClickable(true);
                } else {
                    playback.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.zanting));
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(audioPath);
                        // The local file is prepared synchronously, so start follows at once.
                        mediaPlayer.prepare(); // 准备
                        mediaPlayer.start();      // 播放
                        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                            playback.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.guijihuifang));
                            showToast("播放错 !");
                            playback.setClickable(true);
                            // Returning false from the error listener makes MediaPlayer call the
                            // completion listener, which releases the player.
                            return false;
                        });
                        mediaPlayer.setOnCompletionListener(mp -> {
                            mp.release();
                            playback.setClickable(true);
                            playback.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.guijihuifang));
                        });
                    } catch (IOException e) {
                        mediaPlayer.release();
                        playback.setClickable(true);
                        playback.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.guijihuifang));
                        showToast("播放错 !");
                    }
                }
                break;
            //提交任务
            case R.id.ll_submit:
                // Submitting requires a login check. Confirming the dialog claims the red envelope
                // rather than uploading audio.
                if (PopupUtils.checkLogin(context, 1)) showSubmitConfirm();
                break;
            //上一个
            case R.id.operation_ona:
                // Steps to the previous id in taskIds, wrapping around. With taskIds [4, 7, 9],
                // selected 4 is at i = 0, so 9 is chosen, while selected 7 moves to 4. If the
                // current id is not in taskIds, such as a status-2 task, nothing changes.
                if (taskIds.size() != 0) {
                    for (int i = 0; i <= taskIds.size() - 1; i++) {
                        if (selectedTaskId == taskIds.get(i)) {
                            if (i - 1 < 0) {
                                selectedTaskId = taskIds.get(taskIds.size() - 1);

                                // taskIds skips some rows, so the adapter position is found by
                                // matching the id in the full corpusInfo list. The rebind then
                                // moves the highlight and the derived fields, and the list scrolls
                                // there.
                                for (int j = 0; j <= corpusDetail.getCorpusInfo().size() - 1; j++) {
                                    if (selectedTaskId == corpusDetail.getCorpusInfo().get(j).getId()) {
                                        taskAdapter.notifyDataSetChanged();
                                        layoutManager.smoothScrollToPosition(rvList, new RecyclerView.State(), j);
                                        break;
                                    }
                                }
                            } else {
                                selectedTaskId = taskIds.get(i - 1);

                                for (int j = 0; j <= corpusDetail.getCorpusInfo().size() - 1; j++) {
                                    if (selectedTaskId == corpusDetail.getCorpusInfo().get(j).getId()) {
                                        taskAdapter.notifyDataSetChanged();
                                        layoutManager.smoothScrollToPosition(rvList, new RecyclerView.State(), j);
                                        break;
                                    }
                                }
                            }
                            // Returning ends the search, so the id just chosen is not matched
                            // again later in the same loop.
                            return;
                        }
                    }
                }
                break;
            //下一个
            case R.id.operation_onb:
                // Mirror of the previous button. With taskIds [4, 7, 9], selected 9 has i + 1 = 3,
                // which is not below the size, so it wraps to 4.
                if (taskIds.size() != 0) {
                    for (int i = 0; i <= taskIds.size() - 1; i++) {
                        if (selectedTaskId == taskIds.get(i)) {
                            if (i + 1 >= taskIds.size()) {
                                selectedTaskId = taskIds.get(0);

                                for (int j = 0; j <= corpusDetail.getCorpusInfo().size() - 1; j++) {
                                    if (selectedTaskId == corpusDetail.getCorpusInfo().get(j).getId()) {
                                        taskAdapter.notifyDataSetChanged();
                                        layoutManager.smoothScrollToPosition(rvList, new RecyclerView.State(), j);
                                        break;
                                    }
                                }
                            } else {
                                selectedTaskId = taskIds.get(i + 1);

                                for (int j = 0; j <= corpusDetail.getCorpusInfo().size() - 1; j++) {
                                    if (selectedTaskId == corpusDetail.getCorpusInfo().get(j).getId()) {
                                        taskAdapter.notifyDataSetChanged();
                                        layoutManager.smoothScrollToPosition(rvList, new RecyclerView.State(), j);
                                        break;
                                    }
                                }
                            }
                            return;
                        }
                    }
                }
                break;
            //范音播放
            case R.id.recording_example:
                example.setClickable(false);
                // Only a value containing "http" is played. Anything else, including null, shows
                // the no-sample toast.
                if (exampleAudioUrl != null && exampleAudioUrl.contains("http")) {
                    example.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.zanting));
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(exampleAudioUrl);
                        // The network URL is prepared asynchronously. Playback starts from the
                        // prepared callback, so the UI thread is not blocked.
                        mediaPlayer.setOnPreparedListener(MediaPlayer::start); // 准备好后播放
                        mediaPlayer.prepareAsync(); // 准备
                        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                            example.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bofanghuif));
                            example.setClickable(true);
                            showToast("播放出错 !");
                            return false;
                        });
                        mediaPlayer.setOnCompletionListener(mp -> {
                            mp.release();
                            example.setClickable(true);
                            example.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bofanghuif));
                        });
                    } catch (IOException e) {
                        mediaPlayer.release();
                        example.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bofanghuif));
                        showToast("播放出错 !");
                        example.setClickable(true);
                    }
                } else {
                    showToast("没有范音播放 !");
                    example.setClickable(true);
                }
                break;
            //领取红包
            case R.id.tv_receiveenvelope:
                // The state is read from the button's own text, which loadCorpusInfo and the
                // reward dialog set after a claim. A claimed task closes the screen, first opening
                // UserInfoActivity if the profile is incomplete. Otherwise the click claims the
                // envelope.
                if (receiveenvelope.getText().equals("已领取红包")){
                    if (LoginUtil.isInfoIncomplete(this)){
                        showToast("您还未完善个人信息!");
                        Intent intent = new Intent(this,UserInfoActivity.class);
                        startActivity(intent);
                    }
                    finish();
                }else {
                    receiveRedEnvelope();
                }
                break;
        }
    }

    /**
     * 显示弹框
     */
    private void showTipDialog(String msg,int type) {
        // Message dialog used after an upload. Messages longer than 10 characters drop to 12sp
        // text.
        PopupDialog dialog = new PopupDialog.Builder(context)
                .setLayoutId(R.layout.popup_tip_login)
                .setDimAmount(0.5f)
                .build();


        dialog.showAtLocation(getWindow().getDecorView().getRootView(), Gravity.CENTER, 0, 0);

        TextView tv_title = (TextView) dialog.getView(R.id.tv_title);
        tv_title.setText(msg);
        if (msg != null && msg.length() > 10) {
            tv_title.setTextSize(12);
        } else {
            tv_title.setTextSize(18);
        }
        TextStrongView tv_login = (TextStrongView) dialog.getView(R.id.tv_login);
        tv_login.setText("确定");
        tv_login.setPadding(DensityUtils.dp2px(20), 0, DensityUtils.dp2px(20), 0);
        tv_login.setDrawableLeft(null);

        // Both buttons reload the task. Confirming with type 0 also uploads the current recording
        // again, while any other type only reloads.
        dialog.setOnClickListener(new int[]{R.id.tv_cancel, R.id.tv_login}, v -> {
            dialog.dismiss();
            switch (v.getId()) {
                case R.id.tv_login:
                    loadCorpusInfo();
                    if (type==0){
                        uploadVoice();
                    }
                    break;
                case R.id.tv_cancel:
                    loadCorpusInfo();
                    break;
            }
        });
    }

    /**
     * Sends the recording with the task id, the selected sub-task id and the next success number.
     * For example, corpusId 12, selectedTaskId 34 and successCount 3 post id=12, cid=34, number=3
     * plus the file part.
     */
    private void uploadVoice() {
        loadingDialog = PopupUtils.showBusyPopup(context, "处理中.....");

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("id", "" + corpusId)
                .addFormDataPart("cid", "" + selectedTaskId)
                .addFormDataPart("number", "" + successCount);

        File file = new File(audioRecorder.getFilePath());
        // The file is streamed from the recorder's current path, so a later recording would
        // overwrite what a retry sends.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        builder.addFormDataPart("file", file.getName(), requestFile);

        // The multipart body is built only to collect its parts, which the upload endpoint
        // receives as a list.
        List<MultipartBody.Part> parts = builder.build().parts();

        new RetrofitFactory.RetrofitFactoryBuilder("https://www.app-server.example/")
                .addToken(context)
                .build()
                .createService(ApiService.class)
                .uploadVoice(parts)
                .compose(RxSchedulers.applySchedulers(context))
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((HttpResult) o);
                    }

                    public void handleResult(HttpResult datas) {
                        // The busy popup is dismissed before any dialog is shown, on both success
                        // and error.
                        if (loadingDialog != null) loadingDialog.dismiss();

                        // The result dialog's buttons trigger the reload that refreshes counts and
                        // the selection.
                        showTipDialog(datas.getMsg(),1);

                        // Clearing the selection lets the next load pick the first unfinished
                        // sub-task again. An error leaves the selection as it was.
                        selectedTaskId = 0;
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (loadingDialog != null) loadingDialog.dismiss();

                        showTipDialog(e.getMessage(),1);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the recorder's resources when the screen is destroyed.
        audioRecorder.release();
    }

    /**
     * 获取任务详情
     */
    private void loadCorpusInfo() {
        // Requests the task's details and rebuilds the header, the reward text, the action area,
        // the row list and taskIds from the response.
        Map<String, Object> map = new HashMap<>();
        map.put("cid", corpusId);
        // taskIds is emptied before the request returns, so previous/next do nothing until the
        // response refills it.
        taskIds.clear();

        new RetrofitFactory.RetrofitFactoryBuilder("https://www.app-server.example/")
                .addToken(context)
                .build()
                .createService(ApiService.class)
                .corpusInfo(map)
                .compose(RxSchedulers.applySchedulers(context))
                .subscribe(new Observer() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((HttpResult) o);
                    }

                    public void handleResult(HttpResult<CorpusInfo> datas) {
                        Log.e("语料详情 结果", "" + new Gson().toJson(datas));
                        try {
                            // Code 1 means success. A message containing the profile-completion
                            // wording offers to open UserInfoActivity, code -13 shows a toast and
                            // closes, and any other code shows the message and closes when either
                            // button is tapped.
                            if (datas.getCode() == 1) {
                                corpusDetail = datas.getData().getInfo();
                                tvTitle.setText(datas.getData().getInfo().getTitle());
                                tvPNumber.setText("已参与：" + corpusDetail.getSurplus_number() + "/" + corpusDetail.getParticipants_number());
                                // Sex 0, 1, 2 map to any, male, female, and any other value to
                                // any. City "0" shows the province alone. Age start 0 means any.
                                // Start 18 with end 0 reads as from 18, and start 18 with end 30
                                // as a range.
                                tvdistrictagesex.setText("性别: "+(corpusDetail.getSex()==0?"不限":corpusDetail.getSex()==1?"男":corpusDetail.getSex()==2?"女":"不限")
                                        +"\t\t地区: "+(corpusDetail.getCity().equals("0")?corpusDetail.getProvince():corpusDetail.getProvince()+corpusDetail.getCity())
                                        +"\t\t年龄: "+(corpusDetail.getAge_start()==0?"不限":(corpusDetail.getAge_end()==0?corpusDetail.getAge_start()+"岁起":corpusDetail.getAge_start()+"到"+corpusDetail.getAge_end()+"之间")));
                                // A reward of "0" puts the invite text in the large field at 15sp
                                // and hides the second line. Otherwise the amount is shown at 40sp
                                // with the invite text below it.
                                if (corpusDetail.getRedMoney().getMoney().equals("0")){
                                    sharemoney.setTextSize(15);
                                    sharemoney.setText("邀请好友，可分享对方每次10%的佣金!");
                                    sharereferral.setVisibility(View.GONE);
                                }else {
                                    sharemoney.setText(corpusDetail.getRedMoney().getMoney());
                                    sharemoney.setTextSize(40);
                                    sharereferral.setText("邀请好友，可分享对方每次10%的佣金!");
                                    sharereferral.setVisibility(View.VISIBLE);
                                }


                                // 设置选中的任务
                                for (CorpusInfo.InfoBeanX.InfoBean corpus : corpusDetail.getCorpusInfo()) {
                                    // Only the first unfinished sub-task is chosen, and only when
                                    // nothing is selected. For example, rows A 5/5, B 2/5, C 0/5
                                    // with selectedTaskId 0 give B, while a non-zero selection is
                                    // kept.
                                    if (corpus.getNumber() != corpus.getNumber_success() && selectedTaskId == 0) {
                                        selectedTaskId = corpus.getId();
                                    }
                                }
                                priceamount.setText("完成要求的录入条数，且合格者参与"+corpusDetail.getRemuneration_money()+"元均分红包！");
                                // A receive_status of "1" means the envelope is already claimed:
                                // recording is hidden and the button shows the claimed text, and a
                                // task status of 0 also prompts for profile info. A status of 2
                                // shows the claim button instead of recording. Any other value
                                // shows the recording controls.
                                if (corpusDetail.getReceive_status().equals("1")){
                                    if (corpusDetail.getStatus() == 0){
                                        showCompleteInfoDialog();
                                    }
                                    recordview.setVisibility(View.GONE);
                                    receiveenvelope.setVisibility(View.VISIBLE);
                                    receiveenvelope.setText("已领取红包");
                                }else if (corpusDetail.getStatus() == 2){
                                    recordview.setVisibility(View.GONE);
                                    receiveenvelope.setVisibility(View.VISIBLE);
                                }else {
                                    recordview.setVisibility(View.VISIBLE);
                                    receiveenvelope.setVisibility(View.GONE);
                                }
                                // Refilling in place keeps the adapter bound to the same list
                                // before notifyDataSetChanged below.
                                infoList.clear();
                                infoList.addAll(corpusDetail.getCorpusInfo());

                                // Only status 1 and 3 rows are reachable by the previous and next
                                // buttons.
                                for (CorpusInfo.InfoBeanX.InfoBean item : corpusDetail.getCorpusInfo()) {
                                    switch (item.getStatus()) {
                                        case 1:
                                        case 3:
                                            taskIds.add(item.getId());
                                            break;
                                    }
                                }
                            } else if (datas.getMsg().contains("完善")) {
                                PopupDialog dialog = PopupUtils.showTaskPopup(context, datas.getMsg(), "提示", "去完善");
                                dialog.setOnClickListener(new int[]{R.id.tv_cancel, R.id.tv_login}, view -> {
                                    dialog.dismiss();
                                    if (view.getId() == R.id.tv_cancel) {
                                        finish();
                                    }
                                    if (view.getId() == R.id.tv_login) {
                                        startActivity(new Intent(context, UserInfoActivity.class));
                                    }
                                });
                            } else if (datas.getCode() == -13) {
                                showToast(datas.getMsg());
                                finish();
                            } else {
                                PopupDialog dialog = PopupUtils.showTaskPopup(context, datas.getMsg(), "提示", "确认");
                                dialog.setOnClickListener(new int[]{R.id.tv_cancel, R.id.tv_login}, view -> {
                                    dialog.dismiss();
                                    finish();
                                });
                            }
                            // Reached after every response branch that does not throw, so the
                            // content panel replaces the failure panel.
                            yescontext.setVisibility(View.VISIBLE);
                            notcontext.setVisibility(View.GONE);

                            // Rebinding also sets successCount, language and exampleAudioUrl from
                            // the selected row.
                            taskAdapter.notifyDataSetChanged();

                            // Scrolls to the selected row's position in the full list so it is
                            // centered.
                            for (int j = 0; j <= corpusDetail.getCorpusInfo().size() - 1; j++) {
                                if (selectedTaskId == corpusDetail.getCorpusInfo().get(j).getId()) {
                                    layoutManager.smoothScrollToPosition(rvList, new RecyclerView.State(), j);
                                }
                            }
                        }catch (Exception e){
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure hides the content and shows the failure panel with the
                        // error as a toast.
                        yescontext.setVisibility(View.GONE);
                        notcontext.setVisibility(View.VISIBLE);
                        nottext.setText("初始化数据失败!");
                        showToast(e.getMessage());
                        Log.e("语料详情 错误", "" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * 确认提交任务弹框
     */
    private void showSubmitConfirm() {
        // Confirmation before claiming. Only the confirm button calls receiveRedEnvelope, and
        // cancel just closes.
        PopupDialog dialog = new PopupDialog.Builder(context)
                .setLayoutId(R.layout.popup_tip_task)
                .setDimAmount(0.5f)
                .build();

        dialog.showAtLocation(getWindow().getDecorView().getRootView(), Gravity.CENTER, 0, 0);
        TextView tv_title = (TextView) dialog.getView(R.id.tv_title);
        tv_title.setText("您确定要提交任务吗？");
        TextStrongView tv_login = (TextStrongView) dialog.getView(R.id.tv_login);
        tv_login.setText("确定");
        tv_login.setPadding(DensityUtils.dp2px(20), 0, DensityUtils.dp2px(20), 0);
        tv_login.setDrawableLeft(null);

        dialog.setOnClickListener(new int[]{R.id.tv_cancel, R.id.tv_login}, view -> {
            dialog.dismiss();

            if (view.getId() == R.id.tv_login) {
                receiveRedEnvelope();
            }
        });
    }

    /**
     * 显示领取提示框
     */
    private void showCompleteInfoDialog() {
        // Shown on load when the envelope is claimed and the task status is 0. Its confirm button
        // opens UserInfoActivity.
        PopupDialog dialog = new PopupDialog.Builder(context)
                .setLayoutId(R.layout.popup_tip_task)
                .setDimAmount(0.5f)
                .build();

        dialog.showAtLocation(getWindow().getDecorView().getRootView(), Gravity.CENTER, 0, 0);
        TextView tv_title = (TextView) dialog.getView(R.id.tv_title);
        tv_title.setText("您已完成引流包，赶紧完善个人信息去提现吧！");
        TextStrongView tv_login = (TextStrongView) dialog.getView(R.id.tv_login);
        tv_login.setText("去完善");
        tv_login.setPadding(DensityUtils.dp2px(20), 0, DensityUtils.dp2px(20), 0);
        tv_login.setDrawableLeft(null);

        dialog.setOnClickListener(new int[]{R.id.tv_cancel, R.id.tv_login}, view -> {
            dialog.dismiss();

            if (view.getId() == R.id.tv_login) {
                startActivity(new Intent(context, UserInfoActivity.class));
            }
        });
    }

    /**
     * 红包领取
     */
    private void receiveRedEnvelope() {
        // Nothing is sent until a load has succeeded. The request carries the task id.
        if (corpusDetail != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", corpusId);

            new RetrofitFactory.RetrofitFactoryBuilder("https://www.app-server.example/")
                    .addToken(context)
                    .build()
                    .createService(ApiService.class)
                    .redEnvelopes(map)
                    .compose(RxSchedulers.applySchedulers(context))
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Object o) {
                            handleResult((HttpResult) o);
                        }

                        public void handleResult(HttpResult<Envelopes> datas) {
                            Log.e("提交语料 结果", "" + new Gson().toJson(datas));
                            try {
                                // A negative code shows the server message. Otherwise the returned
                                // amount opens the reward dialog.
                                if (datas.getCode() < 0) {
                                    PopupDialog dialog = PopupUtils.showTaskPopup(context, datas.getMsg(), "提示", "确认");
                                    dialog.setOnClickListener(new int[]{R.id.tv_cancel, R.id.tv_login}, view -> {
                                        dialog.dismiss();
                                    });
                                } else {
                                    showRedEnvelopeDialog(datas.getData().getMoney());
                                }
                            }catch (Exception e){
                                // If reading the amount throws, for example because data is
                                // missing, the server message is shown instead.
                                PopupDialog dialog = PopupUtils.showTaskPopup(context, datas.getMsg(), "提示", "确认");
                                dialog.setOnClickListener(new int[]{R.id.tv_cancel, R.id.tv_login}, view -> {
                                    dialog.dismiss();
                                });
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            showToast("提交错误!Error:" + e.getMessage());
                            // After a failed claim the task is reloaded so the action area matches
                            // the server state.
                            loadCorpusInfo();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * 领取红包弹框
     */
    private void showRedEnvelopeDialog(String reward) {
        // Shows the claimed amount. A realStatus of "1" shows the image button leading to
        // MineActivity, and any other value shows the text button leading to
        // WithdrawDepositActivity.
        PopupDialog dialog = new PopupDialog.Builder(context)
                .setLayoutId(R.layout.popup_red)
                .setDimAmount(0.5f)
                .build();
        dialog.showAtLocation(getWindow().getDecorView().getRootView(), Gravity.CENTER, 0, 0);

        final TextView money = (TextView) dialog.getView(R.id.tv_title);
        final TextView sure = (TextView) dialog.getView(R.id.iv_sure);
        final ImageView affirm = (ImageView) dialog.getView(R.id.iv_affirm);

        if (realStatus.equals("1")){
            affirm.setVisibility(View.VISIBLE);
            sure.setVisibility(View.GONE);
        }else {
            affirm.setVisibility(View.GONE);
            sure.setVisibility(View.VISIBLE);
        }
        money.setText(reward);

        dialog.setOnClickListener(new int[]{R.id.iv_sure,R.id.iv_affirm}, view -> {
            dialog.dismiss();
            if (view.getId()== R.id.iv_sure){
                Intent intent = new Intent(context,WithdrawDepositActivity.class);
                startActivity(intent);
            }
            if (view.getId()== R.id.iv_affirm){
                Intent intent = new Intent(context, MineActivity.class);
                startActivity(intent);
            }
            // Whichever button is tapped, the screen switches to the claimed state, so a later tap
            // on the envelope button takes the claimed branch in onViewClicked.
            recordview.setVisibility(View.GONE);
            receiveenvelope.setVisibility(View.VISIBLE);
            receiveenvelope.setText("已领取红包");
        });
    }

}
