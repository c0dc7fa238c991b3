/*
 * Runs the user's own page, which shows a login form to visitors and, once logged in, an account
 * header and a paged list of corpus tasks split across three tabs. onResume decides which view to
 * show by checking login and reading the "USER" SharedPreferences. Logging in by phone code or
 * WeChat posts to the server, writes the returned profile into those same preferences and then
 * calls loadData. loadData, the pull-to-refresh listeners and the tab clicks share pageNumber,
 * listType and homeDataList, which also backs the adapter. onCreate must bind the views and build
 * the adapter and timer before onResume or any click uses them.
 */
package com.sq.dingdongcorpus.activity;

import io.reactivex.Observer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sq.dingdongcorpus.MyApplication;
import com.sq.dingdongcorpus.R;
import com.sq.dingdongcorpus.base.BaseActivity;
import com.sq.dingdongcorpus.bean.Code;
import com.sq.dingdongcorpus.bean.HomeData;
import com.sq.dingdongcorpus.bean.HomeDataList;
import com.sq.dingdongcorpus.bean.HomeDataListInfo;
import com.sq.dingdongcorpus.bean.OauthLogin;
import com.sq.dingdongcorpus.bean.PerfectData;
import com.sq.dingdongcorpus.net.ApiService;
import com.sq.dingdongcorpus.net.HttpResult;
import com.sq.dingdongcorpus.net.RetrofitFactory;
import com.sq.dingdongcorpus.net.RxSchedulers;
import com.sq.dingdongcorpus.utils.DensityUtils;
import com.sq.dingdongcorpus.utils.LogUtil;
import com.sq.dingdongcorpus.utils.LoginUtil;
import com.sq.dingdongcorpus.utils.PopupDialog;
import com.sq.dingdongcorpus.utils.PopupUtils;
import com.sq.dingdongcorpus.widget.RatingBarView;
import com.sq.dingdongcorpus.widget.TextStrongView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The views below are injected by ButterKnife.bind in onCreate, so none of them can be touched
 * before that call.
 */
public class MineActivity extends BaseActivity {
    @BindView(R.id.toolbar_layout)
    CollapsingToolbarLayout toolbarLayout;
    @BindView(R.id.headportrait)
    QMUIRadiusImageView headportrait;
    @BindView(R.id.username)
    TextView username;
    @BindView(R.id.landingtext)
    TextView landingtext;
    @BindView(R.id.wechatlanding)
    LinearLayout wechatlanding;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.buttsms)
    TextStrongView buttsms;
    @BindView(R.id.smscode)
    EditText smscode;
    @BindView(R.id.cellphonelanding)
    LinearLayout cellphonelanding;
    @BindView(R.id.useris)
    ImageView useris;
    @BindView(R.id.registerview)
    LinearLayout registerview;
    @BindView(R.id.tv_home)
    TextStrongView tvHome;
    @BindView(R.id.tv_user_info)
    TextStrongView tvUserInfo;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.commission)
    TextView commission;
    @BindView(R.id.withdrawal)
    TextView withdrawal;
    @BindView(R.id.hangintheair)
    TextView hangintheair;
    @BindView(R.id.offthestocks)
    TextView offthestocks;
    @BindView(R.id.toparticipatein)
    TextView toparticipatein;
    @BindView(R.id.not_itemview)
    LinearLayout notcontext;
    @BindView(R.id.rv_list)
    RecyclerView rvList;

    /**
     * Created in onCreate and never shown by the code here.
     */
    private ProgressDialog progressDialog;

    /**
     * Starts true, so the agreement checkbox starts checked; the phone login is refused while this
     * is false.
     */
    private boolean privacyAgreed = true;
    /**
     * Backed directly by homeDataList, so any change to that list must be followed by
     * notifyDataSetChanged to show up.
     */
    private BaseQuickAdapter adapter;
    /**
     * Assigned in onResume, which runs before any click, so loginByWechat and the tab and
     * withdrawal handlers can read it.
     */
    private SharedPreferences userPrefs;
    /**
     * Defaults to 1, so loadData never opens the first task on its own until a login or profile
     * response sets this to 0.
     */
    private int userStatus = 1;
    private List<HomeDataList> homeDataList = new ArrayList<>();
    /**
     * One of "participate", "complete_no" or "complete", set by the three tab clicks and sent as
     * the "type" request field.
     */
    private String listType = "participate";
    /**
     * The 1-based page sent as "p"; loadData resets it to 1 for a refresh and increments it for
     * load-more.
     */
    private int pageNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        ButterKnife.bind(this);
        progressDialog = new ProgressDialog(this);
        // 30000 ms in 1000 ms steps gives the 30-second resend lockout on the SMS button;
        // onDestroy cancels it.
        countDownTimer = new SmsCountDownTimer(30000, 1000);
        initRefreshListeners();
        initRecyclerView();
    }

    /**
     * 初始化刷新监听器
     */
    private void initRefreshListeners() {
        // 下拉刷新
        refresh.setOnRefreshListener(refreshLayout -> {
            // 刷新数据（下拉刷新）
            loadData(false);
        });

        // 上拉加载
        refresh.setOnLoadMoreListener(refreshLayout -> {
            // Load-more asks for the next page and appends it, while pull-down resets to page 1
            // and replaces the list.
            loadData(true);
        });
    }

    private void initRecyclerView() {
        // Each row binds one HomeDataList and builds its own nested list of up to six
        // HomeDataListInfo entries.
        adapter = new BaseQuickAdapter<HomeDataList, BaseViewHolder>(R.layout.recycler_main, homeDataList) {
            @Override
            protected void convert(BaseViewHolder helper, HomeDataList item) {
                TextView tv_title = helper.getView(R.id.tv_title);
                tv_title.setText(item.getTitle());

                TextStrongView tv_get_money = helper.getView(R.id.tv_get_money);
                tv_get_money.setText("报酬：" + item.getRemuneration_money());

                TextView tv_p_number = helper.getView(R.id.tv_p_number);
                // Shows getSurplus_number over getParticipants_number, for example 3 and 10 give
                // "3/10".
                tv_p_number.setText("已参与：" + item.getSurplus_number() + "/" + item.getParticipants_number());

                TextStrongView rv_red_packet = helper.getView(R.id.rv_red_packet);
                TextStrongView rv_accomplish = helper.getView(R.id.rv_accomplish);
                TextStrongView rv_rennumber = helper.getView(R.id.rv_rennumber);

                // Status 2 shows only the rv_accomplish badge, any other status shows only the
                // rv_red_packet badge, and rv_rennumber is hidden in both cases.
                if (item.getStatus() == 2) {
                    rv_red_packet.setVisibility(View.GONE);
                    rv_accomplish.setVisibility(View.VISIBLE);
                    rv_rennumber.setVisibility(View.GONE);
                }else {
                    rv_red_packet.setVisibility(View.VISIBLE);
                    rv_accomplish.setVisibility(View.GONE);
                    rv_rennumber.setVisibility(View.GONE);
                }

                RecyclerView rvInfo = helper.getView(R.id.rv_info);

                // Replaces the item's info list with its first six entries, so an item with 9
                // entries keeps entries 0 to 5 and later binds see the shortened list.
                if (item.getInfo().size() > 6) item.setInfo(item.getInfo().subList(0, 6));

                // A new adapter is built on each bind, so recycled rows never keep the previous
                // item's info list.
                BaseQuickAdapter adapterInfo = new BaseQuickAdapter<HomeDataListInfo, BaseViewHolder>(R.layout.recycler_main_info, item.getInfo()) {
                    @Override
                    protected void convert(BaseViewHolder helper, HomeDataListInfo item) {
                        TextView tv_title = helper.getView(R.id.tv_title);
                        tv_title.setText(item.getTitle());

                        RatingBarView rating = helper.getView(R.id.rating_bar_score);
                        rating.setStarRating(item.getQualified_success());
                    }
                };
                rvInfo.setLayoutManager(new LinearLayoutManager(activity));
                // Turning off nested scrolling lets the inner list move with the outer list
                // instead of scrolling by itself.
                rvInfo.setNestedScrollingEnabled(false);
                rvInfo.setAdapter(adapterInfo);
            }
        };

        adapter.setOnItemClickListener((adapter, view, position) -> {
            // The first row opens for every user, while any other row needs LoginUtil to report
            // the profile as complete; otherwise a popup offers to open UserInfoActivity.
            if (position == 0 || !LoginUtil.isInfoIncomplete(MineActivity.this)) {
                startActivity(new Intent(MineActivity.this, RecordingActivity.class).putExtra("id", homeDataList.get(position).getId()));
            } else {
                PopupDialog popupDialog = PopupUtils.showTaskPopup(MineActivity.this, "您还未完善个人资料,不能做其他语料包!",
                        "提示", "去完善");
                popupDialog.setOnClickListener(new int[]{R.id.tv_cancel, R.id.tv_login}, view1 -> {
                    popupDialog.dismiss();
                    if (view1.getId() == R.id.tv_login) {
                        // Only the tv_login button opens the profile screen; tv_cancel just
                        // dismisses the popup.
                        startActivity(new Intent(this, UserInfoActivity.class));

                    }
                });
            }
        });
        rvList.setLayoutManager(new LinearLayoutManager(activity));
        rvList.setNestedScrollingEnabled(true);
        rvList.setAdapter(adapter);
        // 添加间距
        rvList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = DensityUtils.dp2px(25);
                outRect.right = DensityUtils.dp2px(25);
                outRect.top = DensityUtils.dp2px(15);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so changes made by other screens, such as after logging out,
        // show up here.
        userPrefs = getSharedPreferences("USER", MODE_PRIVATE);

        // When logged in, the header is first filled from cached preferences and the list is
        // reloaded, and then loadPerfectData fetches fresh values that overwrite both.
        if (PopupUtils.checkLogin(activity, 0)) {
            commission.setText(userPrefs.getString("commission",""));
            withdrawal.setText(userPrefs.getString("cash_withdrawal",""));
            username.setText(userPrefs.getString("username",""));
            com.bumptech.glide.Glide.with(this).load(userPrefs.getString("head_img", "")).into(headportrait);

            loadData(false);

            registerview.setVisibility(View.GONE);
            refresh.setVisibility(View.VISIBLE);
            // autoRefresh runs the refresh header, and the listener from initRefreshListeners
            // answers by calling loadData(false) again.
            refresh.autoRefresh();

            loadPerfectData();
        }else {
            commission.setText("");
            withdrawal.setText("");
            username.setText("未登录");
            com.bumptech.glide.Glide.with(this).load(R.drawable.ic_user_avatar_default).into(headportrait);

            registerview.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.GONE);
            // Only the backing list is cleared here; the adapter is not notified, and the list is
            // hidden while logged out.
            homeDataList.clear();
        }

        // txstatus is stored by the login and profile handlers; when it is missing it reads as
        // "0", which shows the phone and SMS form instead of the one-tap WeChat login.
        if (userPrefs.getString("txstatus", "0").equals("0")) {
            cellphonelanding.setVisibility(View.VISIBLE);
            wechatlanding.setVisibility(View.GONE);
            landingtext.setText("请登录或者注册");
        } else {
            landingtext.setText("一键登录");
            cellphonelanding.setVisibility(View.GONE);
            wechatlanding.setVisibility(View.VISIBLE);
        }

    }

    /**
     * A single handler serves every listed view id; the switch picks the branch by the id of the
     * view that was clicked.
     */
    @OnClick({R.id.userprivacyagreement_is, R.id.tv_get_sms, R.id.mine_phonelogin, R.id.mine_loginorregister, R.id.tv_home, R.id.tv_user_info, R.id.tv_user_coupleback, R.id.userprivacyagreement, R.id.tv_user_generalize, R.id.tv_user_withdrawal, R.id.userprivacyagreement_text, R.id.mine_hangintheair, R.id.mine_offthestocks, R.id.mine_toparticipatein})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.userprivacyagreement:
                startActivity(new Intent(activity, ServiceAgreementActivity.class).putExtra("type", "register"));
                break;

            case R.id.tv_user_coupleback:
                startActivity(new Intent(activity, UserCoupleActivity.class));
                break;

            case R.id.mine_hangintheair:
                // Clicking a tab empties the list, highlights the clicked tab with bg_lanshe and
                // the other two with bg, sets listType and reloads page 1.
                homeDataList.clear();

                toparticipatein.setTextColor(ContextCompat.getColor(activity, R.color.bg));
                hangintheair.setTextColor(ContextCompat.getColor(activity, R.color.bg_lanshe));
                offthestocks.setTextColor(ContextCompat.getColor(activity, R.color.bg));
                listType = "complete_no";
                loadData(false);
                break;
            case R.id.mine_offthestocks:
                homeDataList.clear();

                toparticipatein.setTextColor(ContextCompat.getColor(activity, R.color.bg));
                hangintheair.setTextColor(ContextCompat.getColor(activity, R.color.bg));
                offthestocks.setTextColor(ContextCompat.getColor(activity, R.color.bg_lanshe));
                listType = "complete";
                loadData(false);
                break;
            case R.id.mine_toparticipatein:
                homeDataList.clear();

                toparticipatein.setTextColor(ContextCompat.getColor(activity, R.color.bg_lanshe));
                hangintheair.setTextColor(ContextCompat.getColor(activity, R.color.bg));
                offthestocks.setTextColor(ContextCompat.getColor(activity, R.color.bg));
                listType = "participate";
                loadData(false);
                break;
            case R.id.userprivacyagreement_text:
            case R.id.userprivacyagreement_is:
                // The checkbox and its text both toggle the same flag, and the icon follows the
                // new value.
                privacyAgreed = !privacyAgreed;

                if (privacyAgreed) {
                    useris.setImageResource(R.drawable.ic_danxuan_xuanzhong);
                } else {
                    useris.setImageResource(R.drawable.ic_danxuan);
                }
                break;

            case R.id.tv_home:
                finish();
                break;

            case R.id.tv_get_sms:
                // The only check is a length of exactly 11 characters; the field is locked and the
                // button disabled until SmsCountDownTimer.onFinish turns them back on.
                if (phone.getText().toString().length() == 11) {
                    phone.setEnabled(false);
                    buttsms.setClickable(false);
                    // The countdown starts before the request is sent and runs whatever the
                    // response is, since sendSmsCode only logs the result.
                    countDownTimer.start();

                    sendSmsCode(phone.getText().toString());
                } else {
                    showToast("手机号填入不正确！");
                }
                break;

            case R.id.mine_loginorregister:
                loginByWechat();
                break;
            case R.id.mine_phonelogin:
                // The checks run in order (agreement, phone length of 11, code length of at least
                // 3), and the first one that fails shows a toast and returns before any request.
                if (!privacyAgreed) {
                    showToast("请同意用户隐私协议!");
                    return;
                }
                if (!(phone.getText().toString().length() == 11)) {
                    showToast("请输入正确手机号!");
                    return;
                }
                if (!(smscode.getText().toString().length() >= 3)) {
                    showToast("验证码位数错误!");
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("phone", phone.getText().toString());
                map.put("code", smscode.getText().toString());
                phoneLogin(map);
                break;

            case R.id.tv_user_info:
                if (PopupUtils.checkLogin(activity, 0)) {
                    startActivity(new Intent(activity, UserInfoActivity.class));
                }else {
                    showToast("未登录哦，请先登录！");
                }
                break;
            case R.id.tv_user_withdrawal:
                if (PopupUtils.checkLogin(activity, 0)) {
                    // A stored real_status of "0" means the profile is incomplete; all three login
                    // and profile handlers write it from the info status.
                    if (userPrefs.getString("real_status", "").equals("0")) {
                        PopupDialog popupDialog = PopupUtils.showTaskPopup(activity, "您还未完善个人资料！",
                                "提示", "去完善");

                        popupDialog.setOnClickListener(new int[]{R.id.tv_cancel, R.id.tv_login}, view1 -> {
                            popupDialog.dismiss();
                            if (view1.getId() == R.id.tv_login) {
                                startActivity(new Intent(activity, UserInfoActivity.class));
                            }
                        });
                    }else {
                        String withdrawalText = withdrawal.getText().toString();
                        // Uses the amount shown on screen, and empty text counts as 0; for example
                        // "0.5" is blocked because it is under 1, while "12.30" opens
                        // WithdrawDepositActivity.
                        float amount = Float.parseFloat(withdrawalText.length() == 0 ? "0" : withdrawalText);

                        if (amount < 1) {
                            showToast("可提现的金额小于1元,不能提现！");
                        }else {
                            startActivity(new Intent(activity, WithdrawDepositActivity.class));
                        }

                    }
                }else {
                    showToast("未登录哦，请先登录！");
                }
                break;

            case R.id.tv_user_generalize:
                if (PopupUtils.checkLogin(activity, 0)) {
                    startActivity(new Intent(activity, GeneralizeActivity.class));
                }else {
                    showToast("未登录哦，请先登录！");
                }
                break;
        }
    }

    /**
     * Works out the page, posts the request with the stored token, and then either replaces or
     * appends homeDataList depending on loadMore.
     */
    private void loadData(boolean loadMore) {
        Map<String, Object> map = new HashMap<>();
        if (loadMore) {
            // For example, two load-mores after a refresh request pages 2 and then 3.
            pageNumber++;
        } else {
            pageNumber = 1;
        }
        map.put("p", pageNumber);
        map.put("type", listType);

        new RetrofitFactory
                .RetrofitFactoryBuilder("https://www.app-server.example/")
                .addToken(activity)
                .build()
                .createService(ApiService.class)
                .userInfo(map)
                .compose(RxSchedulers.applySchedulers(activity))
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object o) {
                        // The observer is untyped, so the result is cast to HttpResult and handed
                        // to the typed handleResult below.
                        handleResult((HttpResult) o);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    }

                    /**
                     * @param result 封装泛型后的数据
                     */
                    public void handleResult(HttpResult<HomeData> result) {
                        Log.e("用户动态", ":" + new Gson().toJson(result));

                        // Only code 1 counts as success; any other code shows the server message
                        // and ends the refresh with no more data.
                        if (result.getCode() == 1) {
                            if (!loadMore) {
                                // A refresh replaces the list; load-more keeps the earlier pages
                                // and appends.
                                homeDataList.clear();
                            }

                            if (result.getData().getList() != null && result.getData().getList().size() > 0) {
                                homeDataList.addAll(result.getData().getList());

                                // The first task opens on its own only if the last login or
                                // profile response set status 0, the participate tab is active,
                                // and its first count is below its second, for example 3 below 10.
                                if (userStatus == 0 && listType.equals("participate") && homeDataList.get(0).getSurplus_number() < homeDataList.get(0).getParticipants_number()) {
                                    startActivity(new Intent(activity, RecordingActivity.class).putExtra("id", homeDataList.get(0).getId()));
                                }
                                // If a page comes back empty, load-more ends in the no-more-data
                                // state, which stops further load-more requests.
                                finishRefresh(loadMore, true);
                            }else {
                                finishRefresh(loadMore, false);
                            }

                            registerview.setVisibility(View.GONE);
                            refresh.setVisibility(View.VISIBLE);
                        } else {
                            showToast(result.getMsg());
                            finishRefresh(loadMore, false);
                        }
                        adapter.notifyDataSetChanged();

                        // The empty view and the list swap based on the combined list after this
                        // page, not on this page alone.
                        if (homeDataList.size() == 0) {
                            notcontext.setVisibility(View.VISIBLE);
                            rvList.setVisibility(View.GONE);
                        }else {
                            notcontext.setVisibility(View.GONE);
                            rvList.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (loadMore) {
                            // A failed load-more undoes its increment, so after page 3 fails the
                            // counter is back at 2 and the next pull asks for page 3 again.
                            pageNumber--;
                        }
                        notcontext.setVisibility(View.VISIBLE);
                        rvList.setVisibility(View.GONE);
                        finishRefresh(loadMore, false);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 结束加载
     */
    private void finishRefresh(boolean loadMore, boolean hasMore) {
        // The refresh path ignores hasMore; only load-more tells SmartRefreshLayout whether more
        // pages exist.
        if (loadMore) {
            if (hasMore) {
                refresh.finishLoadMore();
            } else {
                refresh.finishLoadMoreWithNoMoreData();
            }
        } else {
            refresh.finishRefresh();
        }
    }

    /**
     * 微信授权登陆
     */
    private void loginByWechat() {
        // Asks UMShareAPI for the WeChat profile, which requires WeChat to be installed and logged
        // in, as the error toast says.
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Map<String, Object> map = new HashMap<>();

                // The WeChat name, avatar URL and openid are both sent to the server and cached in
                // preferences before the server replies.
                map.put("nickname", data.get("name"));
                map.put("head_img", data.get("profile_image_url"));
                map.put("openid", data.get("openid"));
                map.put("type", "wx");

                userPrefs.edit().putString("nickname", data.get("name")).apply();
                userPrefs.edit().putString("head_img", data.get("profile_image_url")).apply();
                userPrefs.edit().putString("openid", data.get("openid")).apply();

                // The login call sends no token, because the token comes back in the response.
                oauthLogin(map);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                showToast(throwable.getMessage() + ",需安装微信并登录微信!");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
            }
        });
    }


    private void oauthLogin(Map<String, Object> map) {
        // This local copy hides the field of the same name, but it opens the same "USER" file, so
        // the writes below land where onResume reads them.
        SharedPreferences userPrefs = getSharedPreferences("USER", MODE_PRIVATE);
        new RetrofitFactory
                .RetrofitFactoryBuilder("https://www.app-server.example/")
                .build()
                .createService(ApiService.class)
                .oauthLogin(map)
                .compose(RxSchedulers.applySchedulers(activity))
                .subscribe(new Observer() {

                    @Override
                    public void onNext(Object o) {
                        handleResult((HttpResult) o);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    }

                    /**
                     * @param result 封装泛型后的数据
                     */
                    public void handleResult(HttpResult<OauthLogin> result) {
                        try {
                            // If data or info is null, the access below throws, and the catch
                            // block resets the page to the logged-out view.
                            OauthLogin.Info info = result.getData().getInfo();
                            // Status 2 or code -13 shows the account-disabled popup, and either
                            // button logs out and closes the activity. The popup does not return
                            // early, so the profile is still saved and shown until a button is
                            // tapped.
                            if (info.getStatus() == 2 || result.getCode() == -13) {

                                PopupDialog popupDialog = PopupUtils.showTaskPopup(activity, "您的账户已被系统禁用！",
                                        "提示", "确定");
                                popupDialog.setOnClickListener(new int[]{R.id.tv_cancel, R.id.tv_login}, view1 -> {
                                    LoginUtil.logout(MyApplication.getAppContext());
                                    popupDialog.dismiss();
                                    finish();
                                });
                            }

                            // Stored so that loadData's check can open the first participate task
                            // on its own for status 0.
                            userStatus = info.getStatus();

                            // Every write uses its own editor and apply, so the keys are saved one
                            // at a time and asynchronously.
                            userPrefs.edit().putString("txstatus", "" + info.getTxStatus()).apply();
                            userPrefs.edit().putString("username", info.getNickname()).apply();
                            userPrefs.edit().putString("userid", "" + info.getId()).apply();
                            userPrefs.edit().putString("token", info.getToken()).apply();
                            userPrefs.edit().putString("commission", info.getCommission()).apply();
                            userPrefs.edit().putString("cash_withdrawal", info.getCash_withdrawal()).apply();
                            userPrefs.edit().putString("head_img", info.getHead_img()).apply();
                            userPrefs.edit().putString("real_status", "" + info.getStatus()).apply();
                            userPrefs.edit().putString("user_sage", "" + info.getAge()).apply();

                            // Sex 1 and 2 map to the two text labels and any other value to "0",
                            // while user_sexi keeps the raw number.
                            String sex = info.getSex() == 0 ? "0" : info.getSex() == 1 ? "男" :
                                    info.getSex() == 2 ? "女" : "0";

                            userPrefs.edit().putString("user_sex", sex).apply();
                            userPrefs.edit().putString("user_sexi", "" + info.getSex()).apply();
                            // The region is kept as province-city-area joined with dashes, for
                            // example "A-B-C".
                            userPrefs.edit().putString("region", info.getProvince() + "-" + info.getCity() + "-" + info.getArea()).apply();
                            userPrefs.edit().putString("download", info.getDownload()).apply();
                            userPrefs.edit().putString("invitation_code", info.getInvitation_code()).apply();

                            commission.setText(info.getCommission());
                            withdrawal.setText(info.getCash_withdrawal());
                            username.setText(info.getNickname());
                            com.bumptech.glide.Glide.with(MineActivity.this).load(info.getHead_img()).into(headportrait);

                            registerview.setVisibility(View.GONE);
                            refresh.setVisibility(View.VISIBLE);

                            // Reloads page 1 of the current tab now that a token is stored.
                            loadData(false);

                            if (info.getStatus() == 0) {
                                showToast("您还未完善个人资料！");
                                // This flag is what the row click listener checks before opening
                                // any task other than the first.
                                LoginUtil.setInfoIncomplete(MineActivity.this, true);
                            } else {
                                LoginUtil.setInfoIncomplete(MineActivity.this, false);
                            }

                        } catch (Exception e) {
                            // Any exception in the handler, including a missing data block, shows
                            // the server message and returns the screen to the logged-out layout.
                            showToast(result.getMsg() + "!");
                            commission.setText("");
                            withdrawal.setText("");
                            username.setText("");
                            com.bumptech.glide.Glide.with(MineActivity.this).load(R.drawable.ic_user_avatar_default).into(headportrait);

                            registerview.setVisibility(View.VISIBLE);
                            refresh.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport failure clears the header and shows the login form again,
                        // just as the catch block does.
                        showToast(e.getMessage());
                        commission.setText("");
                        withdrawal.setText("");
                        username.setText("");
                        com.bumptech.glide.Glide.with(MineActivity.this).load(R.drawable.ic_user_avatar_default).into(headportrait);

                        registerview.setVisibility(View.VISIBLE);
                        refresh.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }


    private void phoneLogin(Map<String, Object> map) {
        // Same flow as oauthLogin but with the phone and code map; the response is handled the
        // same way.
        SharedPreferences userPrefs = getSharedPreferences("USER", MODE_PRIVATE);

        new RetrofitFactory
                .RetrofitFactoryBuilder("https://www.app-server.example/")
                .build()
                .createService(ApiService.class)
                .phoneCodeLogin(map)
                .compose(RxSchedulers.applySchedulers(activity))
                .subscribe(new Observer() {

                    @Override
                    public void onNext(Object o) {
                        handleResult((HttpResult) o);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    }

                    /**
                     * @param result 封装泛型后的数据
                     */
                    public void handleResult(HttpResult<OauthLogin> result) {
                        // the response carries the login token, so only code and message are logged
                        LogUtil.log("注册或登录 参数", "" + result.getCode() + " " + result.getMsg());

                        try {
                            // Same parsing, disabled-account popup and preference writes as in
                            // oauthLogin, so a change to one should be made to both.
                            OauthLogin.Info info = result.getData().getInfo();
                            if (info.getStatus() == 2 || result.getCode() == -13) {

                                PopupDialog popupDialog = PopupUtils.showTaskPopup(activity, "您的账户已被系统禁用！",
                                        "提示", "确定");
                                popupDialog.setOnClickListener(new int[]{R.id.tv_cancel, R.id.tv_login}, view1 -> {
                                    LoginUtil.logout(MyApplication.getAppContext());
                                    popupDialog.dismiss();
                                    finish();
                                });
                            }

                            userStatus = info.getStatus();

                            userPrefs.edit().putString("txstatus", "" + info.getTxStatus()).apply();
                            userPrefs.edit().putString("username", info.getNickname()).apply();
                            userPrefs.edit().putString("userid", "" + info.getId()).apply();
                            userPrefs.edit().putString("token", info.getToken()).apply();
                            userPrefs.edit().putString("commission", info.getCommission()).apply();
                            userPrefs.edit().putString("cash_withdrawal", info.getCash_withdrawal()).apply();
                            userPrefs.edit().putString("head_img", info.getHead_img()).apply();
                            userPrefs.edit().putString("real_status", "" + info.getStatus()).apply();
                            userPrefs.edit().putString("user_sage", "" + info.getAge()).apply();

                            String sex = info.getSex() == 0 ? "0" : info.getSex() == 1 ? "男" :
                                    info.getSex() == 2 ? "女" : "0";

                            userPrefs.edit().putString("user_sex", sex).apply();
                            userPrefs.edit().putString("user_sexi", "" + info.getSex()).apply();
                            userPrefs.edit().putString("region", info.getProvince() + "-" + info.getCity() + "-" + info.getArea()).apply();
                            userPrefs.edit().putString("download", info.getDownload()).apply();
                            userPrefs.edit().putString("invitation_code", info.getInvitation_code()).apply();

                            commission.setText(info.getCommission());
                            withdrawal.setText(info.getCash_withdrawal());
                            username.setText(info.getNickname());
                            com.bumptech.glide.Glide.with(MineActivity.this).load(info.getHead_img()).into(headportrait);

                            registerview.setVisibility(View.GONE);
                            refresh.setVisibility(View.VISIBLE);

                            loadData(false);

                            if (info.getStatus() == 0) {
                                showToast("您还未完善个人资料！");
                                LoginUtil.setInfoIncomplete(MineActivity.this, true);
                            } else {
                                LoginUtil.setInfoIncomplete(MineActivity.this, false);
                            }

                        } catch (Exception e) {
                            // Unlike the WeChat path, the message is shown here without an added
                            // suffix.
                            showToast(result.getMsg());
                            commission.setText("");
                            withdrawal.setText("");
                            username.setText("");
                            com.bumptech.glide.Glide.with(MineActivity.this).load(R.drawable.ic_user_avatar_default).into(headportrait);

                            registerview.setVisibility(View.VISIBLE);
                            refresh.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast(e.getMessage());
                        commission.setText("");
                        withdrawal.setText("");
                        username.setText("");
                        com.bumptech.glide.Glide.with(MineActivity.this).load(R.drawable.ic_user_avatar_default).into(headportrait);

                        registerview.setVisibility(View.VISIBLE);
                        refresh.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * 请求网络 个人资料
     */
    private void loadPerfectData() {
        // Sends an empty map, so the request is identified only by the token that addToken
        // attaches.
        HashMap<String, Object> map = new HashMap<>();
        new RetrofitFactory
                .RetrofitFactoryBuilder("https://www.app-server.example/")
                .addToken(activity)
                .build()
                .createService(ApiService.class)
                .perfectData(map)
                .compose(RxSchedulers.applySchedulers(activity))
                .subscribe(new Observer() {

                    @Override
                    public void onNext(Object o) {
                        handleResult((HttpResult) o);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    }

                    /**
                     * @param result 封装泛型后的数据
                     */
                    public void handleResult(HttpResult<PerfectData> result) {
                        // the response carries the login token, so only code and message are logged
                        LogUtil.log("getData 参数", "" + result.getCode() + " " + result.getMsg());

                        try {
                            PerfectData.Info info = result.getData().getInfo();
                            // Uses the same disabled-account rule as the login handlers, with
                            // status 2 or code -13.
                            if (info.getStatus() == 2 || result.getCode() == -13) {

                                PopupDialog popupDialog = PopupUtils.showTaskPopup(activity, "您的账户已被系统禁用！",
                                        "提示", "确定");
                                popupDialog.setOnClickListener(new int[]{R.id.tv_cancel, R.id.tv_login}, view1 -> {
                                    LoginUtil.logout(MyApplication.getAppContext());
                                    popupDialog.dismiss();
                                    finish();
                                });
                            }

                            userStatus = info.getStatus();

                            userPrefs.edit().putString("txstatus", "" + info.getTxStatus()).apply();
                            userPrefs.edit().putString("username", info.getNickname()).apply();
                            userPrefs.edit().putString("userid", "" + info.getId()).apply();
                            userPrefs.edit().putString("token", info.getToken()).apply();
                            userPrefs.edit().putString("commission", info.getCommission()).apply();
                            userPrefs.edit().putString("cash_withdrawal", info.getCash_withdrawal()).apply();
                            userPrefs.edit().putString("head_img", info.getHead_img()).apply();
                            userPrefs.edit().putString("real_status", "" + info.getStatus()).apply();
                            userPrefs.edit().putString("user_sage", "" + info.getAge()).apply();

                            String sex = info.getSex() == 0 ? "0" : info.getSex() == 1 ? "男" :
                                    info.getSex() == 2 ? "女" : "0";

                            userPrefs.edit().putString("user_sex", sex).apply();
                            userPrefs.edit().putString("user_sexi", "" + info.getSex()).apply();
                            userPrefs.edit().putString("region", info.getProvince() + "-" + info.getCity() + "-" + info.getArea()).apply();
                            userPrefs.edit().putString("download", info.getDownload()).apply();
                            userPrefs.edit().putString("invitation_code", info.getInvitation_code()).apply();

                            // The list is reloaded only when the status is not 0, while onResume
                            // has already requested it once.
                            if (info.getStatus() == 0) {
                                showToast("您还未完善个人资料！");
                                LoginUtil.setInfoIncomplete(MineActivity.this, true);
                            }else {
                                LoginUtil.setInfoIncomplete(MineActivity.this, false);
                                loadData(false);
                            }
                            // The header is filled after the preference writes, so it shows the
                            // server values and not the cached ones from onResume.
                            commission.setText(info.getCommission());
                            withdrawal.setText(info.getCash_withdrawal());
                            username.setText(info.getNickname());
                            com.bumptech.glide.Glide.with(MineActivity.this).load(info.getHead_img()).into(headportrait);

                        } catch (Exception e) {
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed profile fetch is only logged and leaves the screen as onResume
                        // set it.
                        LogUtil.log("getData Throwable", "" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Posts the phone number for a verification code; the response is only logged, and the UI
     * depends only on the countdown.
     */
    private void sendSmsCode(String phone) {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);

        new RetrofitFactory
                .RetrofitFactoryBuilder("https://www.app-server.example/")
                .addToken(activity)
                .build()
                .createService(ApiService.class)
                .getCode(map)
                .compose(RxSchedulers.applySchedulers(activity))
                .subscribe(new Observer() {

                    @Override
                    public void onNext(Object o) {
                        handleResult((HttpResult) o);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    }

                    /**
                     * @param result 封装泛型后的数据
                     */
                    public void handleResult(HttpResult<Code> result) {
                        LogUtil.log("Phone 注册或登录 Code", "" + new Gson().toJson(result));

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.log("注册或登录 Throwable参数", "" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private SmsCountDownTimer countDownTimer;

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from updating views after the activity is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Drives the SMS button during the lockout, showing the seconds left on each tick and
     * restoring the button and phone field when it finishes.
     */
    class SmsCountDownTimer extends CountDownTimer {
        /**
         * 参数 millisInFuture 表示以毫秒为单位 倒计时的总数
         * 参数 countDownInterval 表示 间隔 多少毫秒 调用一次 onTick 方法
         */
        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enables the controls that the tv_get_sms branch disabled, so a new code can be
            // requested.
            buttsms.setClickable(true);
            phone.setEnabled(true);
            buttsms.setText("发送验证码");
            buttsms.setDrawableSelected(false);
            buttsms.setTextColor(ContextCompat.getColor(activity, R.color.bg_lanshe));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds, so 29400 ms left shows as 29.
            buttsms.setText(millisUntilFinished / 1000 + "秒");
            buttsms.setDrawableSelected(false);
            buttsms.setTextColor(ContextCompat.getColor(activity, R.color.text_deputy));
        }
    }
}
