/*
 * Shows the home screen: a rotating notice banner above a paged, pull-to-refresh list of corpus
 * tasks loaded from the server, and a version check that runs on each resume. onResume reads the
 * token, sex, region and age from the "USER" preferences, then setupRefresh drives loadData.
 * loadData fills the shared dataList and notices lists in place, and the adapter and the flipper
 * render those same lists. The row renderer and the item click listener both judge each task
 * against the cached profile fields, so those fields are current only after onResume has run.
 */
package com.sq.dingdongcorpus;

import io.reactivex.Observer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sq.dingdongcorpus.activity.MineActivity;
import com.sq.dingdongcorpus.activity.RecordingActivity;
import com.sq.dingdongcorpus.activity.ServiceAgreementActivity;
import com.sq.dingdongcorpus.base.BaseActivity;
import com.sq.dingdongcorpus.bean.AppVersion;
import com.sq.dingdongcorpus.bean.HomeData;
import com.sq.dingdongcorpus.bean.HomeDataList;
import com.sq.dingdongcorpus.bean.HomeDataListInfo;
import com.sq.dingdongcorpus.net.ApiService;
import com.sq.dingdongcorpus.net.HttpResult;
import com.sq.dingdongcorpus.net.RetrofitFactory;
import com.sq.dingdongcorpus.net.RxSchedulers;
import com.sq.dingdongcorpus.utils.DensityUtils;
import com.sq.dingdongcorpus.utils.LogUtil;
import com.sq.dingdongcorpus.utils.PopupDialog;
import com.sq.dingdongcorpus.utils.PopupUtils;
import com.sq.dingdongcorpus.utils.ViewFlipperController;
import com.sq.dingdongcorpus.widget.RatingBarView;
import com.sq.dingdongcorpus.widget.TextStrongView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity {

    @BindView(R.id.rv_list)
    RecyclerView rvList;

    @BindView(R.id.tv_mine)
    TextStrongView tvMine;

    @BindView(R.id.view_flipped)
    ViewFlipper viewFlipped;

    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;

    @BindView(R.id.not_context)
    LinearLayout notcontext;



    /**
     * Built once in setupRecyclerView and bound to dataList; loadData calls notifyDataSetChanged
     * on it after appending rows.
     */
    private BaseQuickAdapter adapter;

    /**
     * The adapter holds this same list object, so it must be changed in place with clear and
     * addAll, never replaced. The click listener also indexes it by adapter position.
     */
    private List<HomeDataList> dataList = new ArrayList<>();

    private List<Integer> extraIds = new ArrayList<>();

    /**
     * Passed to the flipper in onCreate and again through updateItems after each successful load.
     * The banner's click handler reads title and content from it by index.
     */
    private List<HomeData.Notice> notices = new ArrayList<>();

    ViewFlipperController<HomeData.Notice> flipper;

    /**
     * Profile values refreshed from preferences on every resume. An empty string means not set.
     * The renderer and click listener treat "0", or "null-null-null" and "--" for region, as an
     * incomplete profile.
     */
    String sex = "";
    String region = "";
    String age = "";
    private SharedPreferences prefs;
    /**
     * Read in onResume and tested in the row renderer; the click listener reads the token from
     * prefs again instead of using this field.
     */
    private String token;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Private "USER" preferences hold the token and profile fields read in onResume and in the
        // click listener.
        prefs = getSharedPreferences("USER", MODE_PRIVATE);

        // The banner rolls to the next notice every 3000 ms using the roll_in and roll_out
        // animations.
        flipper = new ViewFlipperController<>(viewFlipped);
        flipper.setAnimations(R.anim.roll_in, R.anim.roll_out);
        flipper.setInterval(3000);
        // Called once per notice index to fill the item view; the index is captured so a later
        // click opens the matching notice.
        flipper.bindItems(R.layout.viewflipped_home, notices, (view, index) -> {
            TextStrongView tvTitle = view.findViewById(R.id.tv_title);
            tvTitle.setText(notices.get(index).getTitle());
            tvTitle.setOnClickListener(v -> {
                // The popup shows the same notice's title together with its full content.
                PopupUtils.showInformPopup(activity, notices.get(index).getTitle(), notices.get(index).getContent());
            });
        });
        flipper.startFlipping();

        setupRecyclerView();
        tvMine.setOnClickListener(v -> startActivity(new Intent(activity, MineActivity.class)));

        // Hands the launching intent to OpenInstall; onNewIntent does the same for intents
        // delivered to this existing instance.
        com.fm.openinstall.OpenInstall.getWakeUp(this.getIntent(), installListener);
    }


    /**
     * Receives wake-up data for both the launching intent and later intents.
     */
    com.fm.openinstall.listener.AppWakeUpAdapter installListener = new com.fm.openinstall.listener.AppWakeUpAdapter() {
        @Override
        public void onWakeUp(com.fm.openinstall.model.AppData appData) {
            appData.getChannel();
            appData.getData();
        }
    };



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity is reused here, so the new intent must be passed on explicitly or its
        // wake-up data would be missed.
        com.fm.openinstall.OpenInstall.getWakeUp(intent, installListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        installListener = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Missing keys default to "", which the renderer and click listener read as "not set"
        // rather than as "0".
        token = prefs.getString("token", "");
        sex = prefs.getString("user_sexi", "");
        region = prefs.getString("region", "");
        age = prefs.getString("user_sage", "");
        // Runs on every resume, so the list reloads from page one and rows are rebound with the
        // profile values just read.
        setupRefresh();
        // The version check also repeats on each resume, so a non-forced update prompt can appear
        // again every time the screen returns.
        checkUpdate();
    }



    @OnClick({R.id.main_aboutus})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.main_aboutus:
                // The "type" extra tells ServiceAgreementActivity which page to show.
                startActivity(new Intent(activity, ServiceAgreementActivity.class).putExtra("type", "aboutus"));
                break;
        }
    }

    private void setupRefresh() {
        // autoRefresh starts a refresh in code. Pull-down then reloads page one, and pull-up
        // appends the next page.
        refresh.autoRefresh();
        refresh.setOnRefreshListener(refreshLayout -> loadData(false));
        refresh.setOnLoadMoreListener(refreshLayout -> loadData(true));
    }

    private void setupRecyclerView() {
        // The row renderer applies its checks in a fixed order: completion status, age, region,
        // sex, incomplete profile, then participant limit. Each later check can overwrite the
        // labels and visibility set by an earlier one, so reordering these blocks changes what a
        // row shows.
        adapter = new BaseQuickAdapter<HomeDataList, BaseViewHolder>(R.layout.recycler_main, dataList) {
            @Override
            protected void convert(BaseViewHolder helper, HomeDataList item) {
                ((TextView) helper.getView(R.id.tv_title)).setText(item.getTitle());
                ((TextStrongView) helper.getView(R.id.tv_get_money)).setText("报酬：" + item.getRemuneration_money());

                TextStrongView rvRedPacket = (TextStrongView) helper.getView(R.id.rv_red_packet);
                TextStrongView rvAccomplish = (TextStrongView) helper.getView(R.id.rv_accomplish);
                TextStrongView rvRennumber = (TextStrongView) helper.getView(R.id.rv_rennumber);

                Log.e("159357", ":" + age + " : " + region + " : " + sex);

                // Status 2 shows the completed marker. Every other status starts from the
                // red-packet marker.
                if (item.getStatus() == 2) {
                    rvRedPacket.setVisibility(View.GONE);
                    rvRennumber.setVisibility(View.GONE);
                    rvAccomplish.setVisibility(View.VISIBLE);
                } else {
                    rvRedPacket.setVisibility(View.VISIBLE);
                    rvAccomplish.setVisibility(View.GONE);
                    rvRennumber.setVisibility(View.GONE);
                }
                // Rows are recycled, so clickable is reset here before any mismatch check sets it
                // again.
                helper.getView(R.id.recycler_context).setClickable(false);
                // An age range of "0" means the task has no age restriction
                if (!item.getAge_end().equals("0") && !item.getAge_start().equals("0")) {
                    // An empty user age skips the check. Example: user age "30" and a task range
                    // of 18–25 gives 30 > 25, so the age-mismatch label is shown.
                    if (!age.equals("")) {
                        try {
                            if (Integer.parseInt(age) < Integer.parseInt(item.getAge_start())) {
                                rvRedPacket.setVisibility(View.GONE);
                                rvAccomplish.setVisibility(View.GONE);
                                rvRennumber.setVisibility(View.VISIBLE);
                                rvRennumber.setText("年龄不符合");
                                helper.getView(R.id.recycler_context).setClickable(true);
                            } else if (Integer.parseInt(age) > Integer.parseInt(item.getAge_end())) {
                                rvRedPacket.setVisibility(View.GONE);
                                rvAccomplish.setVisibility(View.GONE);
                                rvRennumber.setVisibility(View.VISIBLE);
                                rvRennumber.setText("年龄不符合");
                                helper.getView(R.id.recycler_context).setClickable(true);
                            }
                        } catch (Exception e) {
                            // A non-numeric user age or task bound lands here and is shown as an
                            // age mismatch.
                            rvRedPacket.setVisibility(View.GONE);
                            rvAccomplish.setVisibility(View.GONE);
                            rvRennumber.setVisibility(View.VISIBLE);
                            rvRennumber.setText("年龄不符合");
                            helper.getView(R.id.recycler_context).setClickable(true);
                        }
                    }
                }

                // The saved region has the form "province-city-area"
                if (!region.equals("") && region.equals("--")) {
                    rvRedPacket.setVisibility(View.GONE);
                    rvAccomplish.setVisibility(View.GONE);
                    rvRennumber.setVisibility(View.VISIBLE);
                    rvRennumber.setText("抢红包");
                    helper.getView(R.id.recycler_context).setClickable(false);
                }
                else if (!item.getProvince().equals("0") && !item.getCity().equals("0") && !item.getArea().equals("0")) {
                    if (!region.equals("")) {
                        String itemRegion = item.getProvince() + item.getCity() + item.getArea();

                        if (!itemRegion.equals(region.replace("-", ""))) {
                            rvRedPacket.setVisibility(View.GONE);
                            rvAccomplish.setVisibility(View.GONE);
                            rvRennumber.setVisibility(View.VISIBLE);
                            rvRennumber.setText("地区不符合");
                            helper.getView(R.id.recycler_context).setClickable(true);
                        }
                    }
                }
                else if (!item.getProvince().equals("0") && item.getCity().equals("0") && item.getArea().equals("0")) {
                    if (!region.equals("")) {
                        String itemRegion = item.getProvince() ;

                        if (!itemRegion.equals(region.split("-")[0])) {
                            rvRedPacket.setVisibility(View.GONE);
                            rvAccomplish.setVisibility(View.GONE);
                            rvRennumber.setVisibility(View.VISIBLE);
                            rvRennumber.setText("地区不符合");
                            helper.getView(R.id.recycler_context).setClickable(true);
                        }
                    }
                }
                else if (!item.getProvince().equals("0") && !item.getCity().equals("0") && item.getArea().equals("0")) {
                    if (!region.equals("")) {
                        String itemRegion = item.getProvince() + item.getCity();
                        String[] regionParts = region.split("-");

                        if (!itemRegion.equals(regionParts[0]+regionParts[1])) {
                            rvRedPacket.setVisibility(View.GONE);
                            rvAccomplish.setVisibility(View.GONE);
                            rvRennumber.setVisibility(View.VISIBLE);
                            rvRennumber.setText("地区不符合");
                            helper.getView(R.id.recycler_context).setClickable(true);
                        }
                    }
                }

                // A task sex of "0" means no restriction. Otherwise the saved sex string must
                // equal the task's exactly, and an empty saved sex skips the check.
                if (!item.getSex().equals("0")) {
                    if (!sex.equals("")) {
                        if (!sex.equals(item.getSex())) {
                            rvRedPacket.setVisibility(View.GONE);
                            rvAccomplish.setVisibility(View.GONE);
                            rvRennumber.setVisibility(View.VISIBLE);
                            rvRennumber.setText("性别不符合");
                            helper.getView(R.id.recycler_context).setClickable(true);
                        }
                    }
                }


                // A logged-in user with an incomplete profile sees the default label
                if (age.equals("0") || region.equals("null-null-null") || sex.equals("0")) {
                    // This check runs after the age, region and sex checks. For a logged-in user
                    // it replaces any mismatch label with the default label and clears clickable;
                    // with an empty token the mismatch labels stay.
                    if (!token.equals("")) {
                        rvRedPacket.setVisibility(View.GONE);
                        rvAccomplish.setVisibility(View.GONE);
                        rvRennumber.setVisibility(View.VISIBLE);
                        rvRennumber.setText("抢红包");
                        helper.getView(R.id.recycler_context).setClickable(false);
                    }
                }
                else if (age.equals("") || region.equals("--") || sex.equals("")) {
                    if (!token.equals("")) {
                        rvRedPacket.setVisibility(View.GONE);
                        rvAccomplish.setVisibility(View.GONE);
                        rvRennumber.setVisibility(View.VISIBLE);
                        rvRennumber.setText("抢红包");
                        helper.getView(R.id.recycler_context).setClickable(false);
                    }
                }

                // The limit check is last and wins over every label except the completed marker.
                // Example: 10 of 10 joined gives 10 >= 10, so the full label is shown.
                if (item.getSurplus_number() >= item.getParticipants_number()) {
                    if (rvAccomplish.getVisibility() != View.VISIBLE) {
                        rvRedPacket.setVisibility(View.GONE);
                        rvAccomplish.setVisibility(View.GONE);
                        rvRennumber.setVisibility(View.VISIBLE);
                        rvRennumber.setText("参与人数已满");
                    }
                }
                ((TextView) helper.getView(R.id.tv_p_number)).setText("已参与：" + item.getSurplus_number() + "/" + item.getParticipants_number());
                RecyclerView rvInfo = (RecyclerView) helper.getView(R.id.rv_info);

                if (item.getInfo() != null) {
                    // The item's info list is cut to its first six entries and stored back, so
                    // later rebinds see the shorter list.
                    if (item.getInfo().size() > 6) {
                        item.setInfo(item.getInfo().subList(0, 6));
                    }
                    // A fresh inner adapter is built on every bind. It shows each info entry's
                    // title and a star rating taken from its qualified_success value.
                    BaseQuickAdapter baseQuickAdapter = new BaseQuickAdapter<HomeDataListInfo, BaseViewHolder>(R.layout.recycler_main_info, item.getInfo()) {
                        @Override
                        protected void convert(BaseViewHolder helper, HomeDataListInfo item) {
                            ((TextView) helper.getView(R.id.tv_title)).setText(item.getTitle());
                            ((RatingBarView) helper.getView(R.id.rating_bar_score)).setStarRating(item.getQualified_success());
                        }
                    };
                    rvInfo.setLayoutManager(new LinearLayoutManager(activity));
                    // Nested scrolling is turned off so the inner list does not scroll on its own
                    // inside the outer row.
                    rvInfo.setNestedScrollingEnabled(false);
                    rvInfo.setAdapter(baseQuickAdapter);
                }


            }
        };


        // The click listener checks, in order: a missing token, two sentinel token values, then
        // the participant limit, then profile completeness. Only after all of these does it open
        // the recording screen.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // The token is read again from prefs here, not from the field, so a login after the
            // last resume is seen.
            String savedToken = prefs.getString("token", "");
            if (!savedToken.equals("")) {
                switch (savedToken) {
                    // This sentinel token value gets the same register/login prompt as an empty
                    // token.
                    case "Unlogged operation": {
                        PopupDialog dialog = PopupUtils.showTaskPopup(activity, "您还未注册或者未登录，不能进行操作！", "提示", "去注册/登录");
                        dialog.setOnClickListener(new int[]{R.id.tv_cancel, R.id.tv_login}, view1 -> {
                            dialog.dismiss();
                            switch (view1.getId()) {
                                case R.id.tv_login:
                                    startActivity(new Intent(activity, MineActivity.class));
                                    break;
                            }
                        });
                        break;
                    }
                    case "pastdue":

                        // The "pastdue" token value shows the expired popup instead of opening the
                        // task.
                        PopupUtils.showExpiredPopup(activity);
                        break;
                    default:
                        // Same limit rule as the row renderer, applied to the tapped item in
                        // dataList.
                        if (dataList.get(position).getSurplus_number() >= dataList.get(position).getParticipants_number()) {
                            PopupDialog dialog = PopupUtils.showTaskPopup(activity, "参与人数已满,不能参与哦!!", "提示", "确认");
                            dialog.setOnClickListener(new int[]{R.id.tv_cancel, R.id.tv_login}, view1 -> dialog.dismiss());
                        } else {
                            // A profile with "0" values or a "null-null-null" region blocks the
                            // task with a prompt whose login button opens MineActivity.
                            if (age.equals("0") || region.equals("null-null-null") || sex.equals("0")) {
                                if (!savedToken.equals("")) {
                                    PopupDialog dialog = PopupUtils.showTaskPopup(activity, "您的信息为空，不能进行操作!!", "提示", "重新获取");
                                    dialog.setOnClickListener(new int[]{R.id.tv_cancel, R.id.tv_login}, view1 -> {
                                        dialog.dismiss();
                                        switch (view1.getId()) {
                                            case R.id.tv_login:
                                                startActivity(new Intent(activity, MineActivity.class));
                                                break;
                                        }
                                    });
                                } else {
                                    PopupDialog dialog = PopupUtils.showTaskPopup(activity, "您的信息为空，不能进行操作!!", "提示", "重新获取");
                                    dialog.setOnClickListener(new int[]{R.id.tv_cancel, R.id.tv_login}, view1 -> {
                                        dialog.dismiss();
                                        switch (view1.getId()) {
                                            case R.id.tv_login:
                                                startActivity(new Intent(activity, MineActivity.class));
                                                break;
                                        }
                                    });
                                }
                            } else if (age.equals("") || region.equals("--") || sex.equals("")) {
                                if (!savedToken.equals("")) {
                                    PopupDialog dialog = PopupUtils.showTaskPopup(activity, "您的信息为空，不能进行操作!!", "提示", "重新获取");
                                    dialog.setOnClickListener(new int[]{R.id.tv_cancel, R.id.tv_login}, view1 -> {
                                        dialog.dismiss();
                                        switch (view1.getId()) {
                                            case R.id.tv_login:
                                                startActivity(new Intent(activity, MineActivity.class));
                                                break;
                                        }
                                    });
                                } else {
                                    startActivity(new Intent(this, RecordingActivity.class).putExtra("id", dataList.get(position).getId()));
                                }
                            } else {
                                // A complete profile opens the recording screen and passes the
                                // tapped task's id as the "id" extra.
                                startActivity(new Intent(this, RecordingActivity.class).putExtra("id", dataList.get(position).getId()));
                            }
                        }
                        break;
                }
            } else {
                // With no saved token at all, the user is asked to register or log in. The login
                // button opens MineActivity, and the other button only dismisses.
                PopupDialog dialog = PopupUtils.showTaskPopup(activity, "您还未注册或者未登录，不能进行操作！", "提示", "去注册/登录");
                dialog.setOnClickListener(new int[]{R.id.tv_cancel, R.id.tv_login}, view1 -> {
                    dialog.dismiss();
                    switch (view1.getId()) {
                        case R.id.tv_login:
                            startActivity(new Intent(activity, MineActivity.class));
                            break;
                    }
                });
            }
        });

        rvList.setLayoutManager(new LinearLayoutManager(activity));

        rvList.setAdapter(adapter);

        // Every row gets 25 dp side margins and a 15 dp top gap.
        rvList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = DensityUtils.dp2px(25.0F);
                outRect.right = DensityUtils.dp2px(25.0F);
                outRect.top = DensityUtils.dp2px(15.0F);
            }
        });
    }

    /**
     * One-based page index sent as "p"; changed only by loadData, and moved back by onError on a
     * failed load-more.
     */
    private int pageNumber = 1;

    // true loads the next page, false starts again from the first page
    private void loadData(boolean loadMore) {
        Map<String, Object> params = new HashMap<>();
        // Example: after page 3 has loaded, load-more requests page 4, while any refresh requests
        // page 1.
        if (loadMore) {
            pageNumber++;
        } else {
            pageNumber = 1;
        }
        params.put("p", pageNumber);
        // Each call builds a new service with the saved token added, then applies the shared
        // scheduler transformer before subscribing.
        new RetrofitFactory.RetrofitFactoryBuilder("https://www.corpus-api.example/").addToken(activity).build().createService(ApiService.class).corpusList(params).compose(RxSchedulers.applySchedulers(activity)).subscribe(new Observer() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
            }

            @Override
            public void onNext(Object o) {
                // The observer is raw, so the emitted object is cast back to a typed result here.
                HttpResult<HomeData> result = (HttpResult) o;
                handleResult(result);
            }

            public void handleResult(HttpResult<HomeData> result) {
                LogUtil.log("语料列表 结果", "" + new com.google.gson.Gson().toJson(result));
                try {
                    if (result.getCode() == 1) {
                        // Notices are replaced on every successful response, including load-more
                        // pages.
                        notices.clear();
                        notices.addAll(result.getData().getNotice());

                        flipper.updateItems(notices);

                        // A refresh clears the old rows before this page is added; load-more keeps
                        // them and appends.
                        if (!loadMore) {
                            dataList.clear();
                        }
                        // A null or empty page ends loading. On load-more it marks that there is
                        // no more data; on refresh it only stops the spinner.
                        if (result.getData().getList() == null || result.getData().getList().size() <= 0) {
                            finishRefresh(loadMore, false);
                        } else {
                            dataList.addAll(result.getData().getList());
                            adapter.notifyDataSetChanged();
                            finishRefresh(loadMore, true);
                        }
                    } else {
                        // Any code other than 1 shows the server's message and stops loading
                        // without changing the rows.
                        showToast(result.getMsg());
                        finishRefresh(loadMore, false);
                    }

                    // The empty-state view and the list swap visibility based on whatever rows
                    // remain after this response.
                    if (dataList.size() == 0) {

                        notcontext.setVisibility(View.VISIBLE);
                        rvList.setVisibility(View.GONE);
                    } else {

                        notcontext.setVisibility(View.GONE);
                        rvList.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Any exception while handling the result, such as a null data or notice list,
                    // shows the empty state.
                    notcontext.setVisibility(View.VISIBLE);
                    rvList.setVisibility(View.GONE);
                    finishRefresh(loadMore, false);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (loadMore) {
                    // Undoes the increment so the next load-more asks for the same page again.
                    pageNumber--;
                }
                // A network or parse error always hides the list, even when earlier pages are
                // still held.
                notcontext.setVisibility(View.VISIBLE);
                rvList.setVisibility(View.GONE);
                showToast(e.getMessage());
                finishRefresh(loadMore, false);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Refreshes only stop the header. Load-more either stops the footer or, when hasMore is false,
     * marks that no more data exists.
     */
    private void finishRefresh(boolean loadMore, boolean hasMore) {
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

    private void checkUpdate() {

        new RetrofitFactory.RetrofitFactoryBuilder("https://www.corpus-api.example/").addToken(activity).build().createService(ApiService.class).getversion()
                .compose(RxSchedulers.applySchedulers(activity))
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

                    }

                    @Override
                    public void onNext(Object o) {
                        HttpResult<AppVersion> result = (HttpResult) o;
                        handleResult(result);
                    }

                    public void handleResult(HttpResult<AppVersion> result) {
                        Log.e("检查更新", getVersionName() + " next:" + new com.google.gson.Gson().toJson(result));

                        // A response without data is ignored, so no prompt or download happens.
                        if (result.getData() != null) {
                            AppVersion appVersion = result.getData();


                            Log.e("检查更新", "getVersion:" + appVersion.getVersion());
                            Log.e("检查更新", "getVersionName:" + getVersionName());

                            // A forced update starts the in-app download at once, with no prompt.
                            if (result.getData().getIs_forc()) {
                                downloadApk(appVersion.getDownload_android());
                            } else {
                                // Any string difference from the installed versionName prompts,
                                // not only a newer version. Because getVersionName returns "" on
                                // failure, every non-empty server version then differs.
                                if (!appVersion.getVersion().equals(getVersionName())) {
                                    PopupDialog dialog = PopupUtils.showLoginTipPopup(activity, "发现新版本!", "后台升级", "手动下载");
                                    dialog.setOnClickListener(new int[]{R.id.tv_cancel, R.id.tv_login}, view -> {
                                        dialog.dismiss();
                                        switch (view.getId()) {
                                            case R.id.tv_cancel:
                                                // tv_cancel opens the download link in another app
                                                // through ACTION_VIEW.
                                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(appVersion.getDownload()));
                                                startActivity(intent);
                                                break;
                                            case R.id.tv_login:
                                                // tv_login downloads the APK inside the app and
                                                // installs it.
                                                downloadApk(appVersion.getDownload_android());
                                                break;
                                        }
                                    });
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Update-check failures are only logged, so the user sees nothing.
                        Log.e("检查更新", "error:" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void downloadApk(String url) {
        ApiService apiService = new RetrofitFactory.RetrofitFactoryBuilder("https://www.corpus-api.example/").addToken(activity).build().createService(ApiService.class);
        // clone() gives a fresh, unexecuted call, and enqueue runs it asynchronously.
        Call<ResponseBody> call = apiService.downloadFileUrlSync(url).clone();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // The response body is written to a file on a new thread. A returned "false"
                    // means no file was produced, so nothing is installed.
                    new Thread(() -> {
                        String apkFile = PopupUtils.downloadApk(response.body(), activity);
                        if (!apkFile.equals("false")) {
                            PopupUtils.installApk(MainActivity.this, apkFile);
                        }
                    }).start();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only transport failures show a toast; an unsuccessful HTTP response is dropped
                // silently.
                showToast(t.getMessage());
            }
        });
    }

    /**
     * Returns the installed versionName, or "" if the package lookup throws.
     */
    private String getVersionName() {
        try {
            PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return packInfo.versionName;
        } catch (Exception e) {
            return "";
        }
    }


}
