/*
 * Shows and edits the signed-in user's profile: nickname, real name, ID number and phone, plus
 * links to agreement pages, a version label and logout. onCreate wires the views and calls
 * loadUserInfo, which fetches the profile into the shared userInfo field and fills the form,
 * masking phone and ID as hints. The save button merges non-blank edits into userInfo and
 * validates them with checkInput. It then either submits directly with submitUserInfo or first
 * binds the phone with a text-message code through bindPhone, which can chain into submitUserInfo.
 * Getting a code calls requestSmsCode and runs a 30-second SmsCountDownTimer that locks the phone
 * field and button until it finishes or the request fails.
 */
package com.sq.dingdongcorpus.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.sq.dingdongcorpus.R;
import com.sq.dingdongcorpus.base.BaseActivity;
import com.sq.dingdongcorpus.bean.Code;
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
import com.sq.dingdongcorpus.widget.TextStrongView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class UserInfoActivity extends BaseActivity {

    @BindView(R.id.tb_back)
    ImageView tbBack;//返回
    @BindView(R.id.tb_title)
    TextView tbTitle;//标题
    @BindView(R.id.tb_layout)
    RelativeLayout tbLayout;//页面
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_name_real)
    EditText etNameReal;
    @BindView(R.id.et_crad)
    EditText etCrad;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_sms)
    EditText etSms;
    @BindView(R.id.tv_edit)
    TextStrongView tvEdit;
    @BindView(R.id.tv_get_sms)
    TextStrongView tvGetSms;
    @BindView(R.id.tv_aboutus)
    TextView aboutus;
    @BindView(R.id.tv_usinghelp)
    TextView usinghelp;
    @BindView(R.id.tv_useragreement)
    TextView useragreement;
    @BindView(R.id.tsv_logout)
    TextStrongView logout;
    @BindView(R.id.sms_view)
    FrameLayout sms_view;
    @BindView(R.id.no_info_view)
    LinearLayout notcontext;
    @BindView(R.id.yes_info_view)
    LinearLayout yescontext;
    @BindView(R.id.not_info_view)
    TextView nottext;
    @BindView(R.id.tv_versionnumber)
    TextView versionnumber;
    @BindView(R.id.butt_consent)
    ImageView consentimg;
    /**
     * Set when a save finds a changed nickname, real name or ID number; it decides whether a
     * successful phone bind also submits the profile. Nothing in this class sets it back to false,
     * so after one such change every later bind also submits.
     */
    boolean infoChanged = false;
    /**
     * Profile being shown and edited; null until loadUserInfo succeeds or a save on an empty page
     * builds one. checkInput, submitUserInfo and the phone watcher all read it.
     */
    private PerfectData.Info userInfo;
    /**
     * Toggled by the consent image; checkInput refuses every save while it is false.
     */
    private boolean consentAgreed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ButterKnife.bind(this);
        // Both preferences and smsTimer must exist before any click or network callback runs,
        // since those handlers use them without null checks.
        preferences = getSharedPreferences("USER", MODE_PRIVATE);
        // 30 000 ms in total with 1000 ms ticks, so the button counts down about thirty seconds
        // before it can be pressed again.
        smsTimer = new SmsCountDownTimer(30 * 1000, 1000);

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The code field appears only for an 11-character number that differs from the
                // stored phone, or for any such number while no profile is loaded. Retyping the
                // current number hides it again.
                if (s.toString().length() == 11 && (userInfo == null || !userInfo.getPhone().equals(s.toString()))) {
                    sms_view.setVisibility(View.VISIBLE);
                } else {
                    sms_view.setVisibility(View.GONE);
                }
            }
        });
        useragreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        usinghelp.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        aboutus.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        versionnumber.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        versionnumber.setText("版本: " + getVersionName());
        // Logout is offered only when PopupUtils.checkLogin(context, 0) returns true.
        if (PopupUtils.checkLogin(context, 0)) {
            logout.setVisibility(View.VISIBLE);
        } else {
            logout.setVisibility(View.GONE);
        }
        // Runs last so the listeners and views above are ready when the response fills them.
        loadUserInfo();
    }

    @OnClick({R.id.tv_aboutus, R.id.tv_usinghelp, R.id.tv_useragreement, R.id.tsv_logout, R.id.tb_back, R.id.tv_edit, R.id.tv_get_sms,
            R.id.tv_versionnumber, R.id.butt_consent})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tb_back:
                finish();
                break;
            case R.id.tv_aboutus:
                // The three text links open the same ServiceAgreementActivity, told which page to
                // show by the type extra.
                startActivity(new Intent(context, ServiceAgreementActivity.class).putExtra("type", "aboutus"));
                break;
            case R.id.tv_useragreement:
                startActivity(new Intent(context, ServiceAgreementActivity.class).putExtra("type", "useragreement"));
                break;
            case R.id.tv_usinghelp:
                startActivity(new Intent(context, ServiceAgreementActivity.class).putExtra("type", "usinghelp"));
                break;
            case R.id.tv_get_sms:
                // All whitespace is stripped first, so "123 4567 8901" counts as 11 characters.
                // The field and button are locked and the countdown started before the request is
                // sent; requestSmsCode unlocks them early only on error.
                if (etPhone.getText().toString().replaceAll("\\s*", "").length() == 11) {
                    etPhone.setEnabled(false);
                    tvGetSms.setClickable(false);
                    smsTimer.start();
                    requestSmsCode(etPhone.getText().toString().replaceAll("\\s*", ""));//提交手机号获取验证码
                } else {
                    Toast.makeText(context, "手机号填入不正确！", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tv_edit:
                // Edit of a loaded profile: each text field replaces the stored value only when it
                // is non-blank after removing whitespace and differs from it, so leaving a field
                // empty keeps the stored value.
                if (userInfo != null) {
                    // replaceAll removes inner spaces too, so a nickname typed as "a b" is stored
                    // and compared as "ab".
                    if (etName.getText().toString().replaceAll("\\s*", "").length() != 0 && !userInfo.getNickname().equals(etName.getText().toString().replaceAll("\\s*", ""))) {
                        infoChanged = true;
                        userInfo.setNickname(etName.getText().toString().replaceAll("\\s*", ""));
                    }
                    if (etNameReal.getText().toString().replaceAll("\\s*", "").length() != 0 && !userInfo.getReal_name().equals(etNameReal.getText().toString().replaceAll("\\s*", ""))) {
                        infoChanged = true;
                        userInfo.setReal_name(etNameReal.getText().toString().replaceAll("\\s*", ""));
                    }
                    if (etCrad.getText().toString().replaceAll("\\s*", "").length() != 0 && !userInfo.getId_number().equals(etCrad.getText().toString().replaceAll("\\s*", ""))) {
                        infoChanged = true;
                        userInfo.setId_number(etCrad.getText().toString().replaceAll("\\s*", ""));
                    }
                    // The raw text is compared but the stripped text is stored; a phone change
                    // does not set infoChanged because the phone is saved through bindPhone
                    // instead.
                    if (etPhone.getText().toString().replaceAll("\\s*", "").length() == 11 && !etPhone.getText().toString().equals(userInfo.getPhone())) {
                        userInfo.setPhone(etPhone.getText().toString().replaceAll("\\s*", ""));
                    }
                    if (checkInput()) {
                        // An empty phone field means the stored phone stays, so only the profile
                        // is submitted; checkInput has already required that stored phone to be 11
                        // characters. Otherwise the phone is bound with the typed code, and the
                        // profile is submitted afterwards only if a text field changed.
                        if (etPhone.getText().toString().length() == 0) {
                            submitUserInfo();
                        } else {
                            userInfo.setPhone(etPhone.getText().toString().replaceAll("\\s*", ""));
                            bindPhone(userInfo.getPhone(), etSms.getText().toString().replaceAll("\\s*", ""), infoChanged);
                        }

                    }
                } else {
                    // With no loaded profile, a new one is built from the raw fields. It must pass
                    // checkInput (else it is dropped again), is then always submitted after a
                    // successful bind, and only if the phone field holds 11 raw characters.
                    userInfo = new PerfectData.Info();
                    userInfo.setNickname(etName.getText().toString().replaceAll("\\s*", ""));
                    userInfo.setReal_name(etNameReal.getText().toString().replaceAll("\\s*", ""));
                    userInfo.setId_number(etCrad.getText().toString().replaceAll("\\s*", ""));
                    userInfo.setPhone(etPhone.getText().toString().replaceAll("\\s*", ""));
                    // Clearing userInfo on failure keeps the page in its no-profile state, so the
                    // next save attempt rebuilds it from the fields.
                    if (!checkInput()) {
                        userInfo = null;
                    } else if (etPhone.getText().toString().length() == 11) {
                        bindPhone(userInfo.getPhone(), etSms.getText().toString().replaceAll("\\s*", ""), true);
                    } else {
                        showTipPopup("需要正确的手机号才能保存哦！");
                    }
                }

                break;
            case R.id.tsv_logout:
                LoginUtil.logout(context);
                finish();
                break;
            case R.id.tv_versionnumber:
                // No update check is made here; the toast always reports no new version.
                showToast("无新版本!");
                break;
            case R.id.butt_consent:
                // The image is the only visible state: public_checklist when not agreed, success
                // when agreed.
                if (consentAgreed) {
                    consentimg.setImageResource(R.drawable.public_checklist);
                    consentAgreed = false;
                } else {
                    consentAgreed = true;
                    consentimg.setImageResource(R.drawable.success);

                }
                break;
        }
    }

    private SharedPreferences preferences;

    //加载个人信息
    private void loadUserInfo() {
        HashMap<String, Object> params = new HashMap<>();
        // Each request builds its own Retrofit client with the token added through
        // addToken(context); the params map is sent empty.
        RetrofitFactory retrofit = new RetrofitFactory.RetrofitFactoryBuilder("https://www.server.example/")
                .addToken(context)
                .build();
        ApiService api = retrofit.createService(ApiService.class);
        Observable<HttpResult<PerfectData>> observer = api.perfectData(params);
        observer.compose(RxSchedulers.applySchedulers(context))
                .subscribe(new Observer<HttpResult<PerfectData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HttpResult<PerfectData> perfectDataHttpResult) {
                        onUserInfoLoaded(perfectDataHttpResult);
                    }

                    // A failed load hides the form and the save button and shows a failure message
                    // in their place, so no save can start without loaded data.
                    @Override
                    public void onError(Throwable e) {
                        showToast(e.getMessage());
                        yescontext.setVisibility(View.GONE);
                        tvEdit.setVisibility(View.GONE);
                        notcontext.setVisibility(View.VISIBLE);
                        nottext.setText("初始化数据失败!");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Fills the form from the response. Any exception inside, for example from a
                    // null value read from the data, is swallowed and leaves the views as laid
                    // out.
                    public void onUserInfoLoaded(HttpResult<PerfectData> perfectData) {
                        try {
                            // finish() only schedules the close, so the lines below still run on
                            // the same response.
                            if (perfectData.getCode() == -13) {
                                showToast(perfectData.getMsg());
                                finish();
                            }
                            userInfo = perfectData.getData().getInfo();
                            etName.setText(userInfo.getNickname());
                            etNameReal.setText(userInfo.getReal_name());
                            // No stored phone: the code field is shown at once, since any number
                            // typed must be bound with a code.
                            if (userInfo.getPhone().equals("")) {
                                sms_view.setVisibility(View.VISIBLE);
                            }
                            // The phone read from the server is cached in preferences even when it
                            // is empty.
                            preferences.edit().putString("phone", userInfo.getPhone()).apply();
                            // Only the first five characters show in the hint; 12345678901 becomes
                            // 12345******, still 11 characters. The field text itself stays empty,
                            // which the save path reads as keeping the stored phone.
                            if (userInfo.getPhone().length() == 11) {
                                String phonePrefix = userInfo.getPhone().substring(0, 5);
                                etPhone.setHint(phonePrefix + "******");
                            }
                            // An 18-character ID keeps its first 8 characters plus 10 stars; a
                            // 15-character one gets no hint.
                            if (userInfo.getId_number().length() == 18) {
                                String idPrefix = userInfo.getId_number().substring(0, 8);
                                etCrad.setHint(idPrefix + "**********");
                            }

                            // The form and save button appear only after every read above finished
                            // without an exception.
                            yescontext.setVisibility(View.VISIBLE);
                            notcontext.setVisibility(View.GONE);
                            tvEdit.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }
                    }
                });

    }

    /**
     * Validates userInfo after the edits have been merged into it, so callers must set userInfo
     * first. Without consent it only shows the consent toast. Otherwise every rule is checked and
     * each failing one shows its own toast, so several toasts can queue up; the result is true
     * only when no rule fails.
     */
    private boolean checkInput() {
        boolean ret = false;
        if (!consentAgreed) {
            showToast("未同意协议不能保存信息!");
        } else {
            ret = true;
            // A full 11-character phone field needs a code, since that path goes on to bindPhone.
            if (etPhone.getText().toString().length() == 11 && etSms.getText().toString().replaceAll("\\s*", "").length() == 0) {
                showToast("验证码不能是空!");
                ret = false;
            }
            if (userInfo.getPhone().length() != 11) {
                showToast("手机号不能是空,不能小于11位！");
                ret = false;
            }
            if (userInfo.getNickname().length() == 0) {
                showToast("昵称不能是空！");
                ret = false;
            }
            if (userInfo.getReal_name().replaceAll("\\s*", "").length() == 0) {
                showToast("真实姓名不能是空！");
                ret = false;
            }
            // ID length after removing whitespace must be 15 or 18; 17 characters fails, as does
            // an empty ID.
            int idLength = userInfo.getId_number().replaceAll("\\s*", "").length();
            if (idLength != 15 && idLength != 18) {
                showToast("身份证不能是空，一代身份证15位，二代身份证18位！");
                ret = false;
            }
            return ret;
        }
        return ret;
    }

    /**
     * Posts the five profile values, with sex sent as held in userInfo since this page has no
     * field for it.
     */
    private void submitUserInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("nickname", userInfo.getNickname());
        params.put("phone", userInfo.getPhone());
        params.put("sex", userInfo.getSex());
        params.put("real_name", userInfo.getReal_name());
        params.put("id_number", userInfo.getId_number());

        RetrofitFactory retrofit = new RetrofitFactory.RetrofitFactoryBuilder("https://www.server.example/")
                .addToken(context)
                .build();
        ApiService api = retrofit.createService(ApiService.class);
        Observable<HttpResult<OauthLogin>> observer = api.savePerfectData(params);
        observer.compose(RxSchedulers.applySchedulers(context))
                .subscribe(new Observer<HttpResult<OauthLogin>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HttpResult<OauthLogin> oauthLoginHttpResult) {
                        onSubmitResult(oauthLoginHttpResult);
                    }

                    // A transport failure shows the error text and unlocks the phone field and
                    // code button.
                    @Override
                    public void onError(Throwable e) {
                        showTipPopup(e.getMessage());
                        etPhone.setEnabled(true);
                        tvGetSms.setClickable(true);
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void onSubmitResult(HttpResult<OauthLogin> httpResult) {
                        // The whole response is logged as JSON before it is handled.
                        LogUtil.error("个人信息 参数", new Gson().toJson(httpResult) + "");
                        // These preferences are written from the local userInfo only once the server
                        // accepts the save, and only for a loaded profile: one built on this page
                        // holds no token or other account data. Each apply() is its own edit.
                        if (httpResult.getCode() == 1 && userInfo.getToken() != null) {
                            preferences.edit().putString("txstatus", userInfo.getTxStatus() + "").apply();
                            preferences.edit().putString("username", userInfo.getNickname()).apply();
                            preferences.edit().putString("userid", userInfo.getId() + "").apply();
                            preferences.edit().putString("token", userInfo.getToken()).apply();
                            preferences.edit().putString("commission", userInfo.getCommission()).apply();
                            preferences.edit().putString("cash_withdrawal", userInfo.getCash_withdrawal()).apply();//累计提现
                            preferences.edit().putString("head_img", userInfo.getHead_img()).apply();
                            preferences.edit().putString("real_status", userInfo.getStatus() + "").apply();
                            preferences.edit().putString("user_sage", userInfo.getAge() + "").apply();
                            // Sex is stored twice: as a label under user_sex (1 gives 男, 2 gives
                            // 女, 0 or any other value gives "0"), and as the raw number under
                            // user_sexi.
                            preferences.edit().putString("user_sex", userInfo.getSex() == 0 ? "0" : userInfo.getSex() == 1 ? "男" : userInfo.getSex() == 2 ? "女" : "0").apply();
                            preferences.edit().putString("user_sexi", userInfo.getSex() + "").apply();
                            // Region joins three parts with hyphens, so province A, city B and
                            // area C give "A-B-C".
                            preferences.edit().putString("region", userInfo.getProvince() + "-" + userInfo.getCity() + "-" + userInfo.getArea()).apply();
                            preferences.edit().putString("download", userInfo.getDownload()).apply();
                            preferences.edit().putString("invitation_code", userInfo.getInvitation_code()).apply();
                        }
                        // Success is code 1 only. The popup text 保存成功！ is what showTipPopup
                        // matches to close the page on confirm, and LoginUtil.setInfoIncomplete is
                        // told the profile is now complete.
                        if (httpResult.getCode() == 1) {
                            showTipPopup("保存成功！");
                            preferences.edit().putString("real_status", "1").apply();
                            LoginUtil.setInfoIncomplete(UserInfoActivity.this, false);
                        } else if (httpResult.getCode() == -13) {
                            showToast(httpResult.getMsg());
                            finish();
                        } else {
                            // Any other code unlocks the phone field and code button so the user
                            // can retry.
                            etPhone.setEnabled(true);
                            tvGetSms.setClickable(true);
                            showTipPopup(httpResult.getMsg());
                        }
                    }
                });
    }

    /**
     * Binds phone with the code sms; phone is final because the callback writes it to preferences.
     */
    private void bindPhone(final String phone, String sms, boolean submit) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", sms);
        RetrofitFactory retrofit = new RetrofitFactory.RetrofitFactoryBuilder("https://www.server.example/")
                .addToken(context)
                .build();
        ApiService api = retrofit.createService(ApiService.class);
        Observable<HttpResult> observer = api.customerflow(params);
        observer.compose(RxSchedulers.applySchedulers(context))
                .subscribe(new Observer<HttpResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HttpResult httpResult) {
                        onBindResult(httpResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        etPhone.setEnabled(true);
                        tvGetSms.setClickable(true);
                        showTipPopup("手机号绑定失败！");
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void onBindResult(HttpResult httpResult) {
                        // Any negative code counts as a refused bind. Zero or a positive code
                        // counts as success: the phone is stored, real_status is set to 1 and,
                        // when submit is true, submitUserInfo runs next.
                        if (httpResult.getCode() < 0) {
                            showTipPopup(httpResult.getMsg());
                            etPhone.setEnabled(true);
                            tvGetSms.setClickable(true);
                        } else {
                            preferences.edit().putString("phone", phone).apply();
                            preferences.edit().putString("real_status", "1").apply();
                            if (submit) {
                                submitUserInfo();
                            }
                        }
                    }
                });
    }

    private void requestSmsCode(String phoneNumber) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phoneNumber);
        RetrofitFactory retrofit = new RetrofitFactory.RetrofitFactoryBuilder("https://www.server.example/")
                .addToken(context)
                .build();
        ApiService api = retrofit.createService(ApiService.class);
        Observable<HttpResult<Code>> observer = api.getCode(params);
        observer.compose(RxSchedulers.applySchedulers(context))
                .subscribe(new Observer<HttpResult<Code>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HttpResult<Code> codeHttpResult) {
                        onCodeResult(codeHttpResult);
                    }

                    // On error the phone field and button unlock at once, while the countdown
                    // keeps changing the button text until onFinish.
                    @Override
                    public void onError(Throwable e) {
                        etPhone.setEnabled(true);
                        tvGetSms.setClickable(true);
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    // A successful code request needs no handling here; the running countdown
                    // alone reopens the button when it ends.
                    public void onCodeResult(HttpResult<Code> httpResult) {

                    }
                });
    }

    /**
     * Builds a fresh dimmed popup on each call, centred over the window; the login tip layout is
     * reused with its button relabelled 确定 and its left drawable removed.
     */
    private void showTipPopup(String msg) {
        PopupDialog popupDialog = new PopupDialog.Builder(context)
                .setLayoutId(R.layout.popup_tip_login)
                .setDimAmount(0.5f)
                .build();

        popupDialog.showAtLocation(getWindow().getDecorView().getRootView(), Gravity.CENTER, 0, 0);

        TextView tvTitle = (TextView) popupDialog.getView(R.id.tv_title);
        tvTitle.setText(msg);

        TextStrongView tvLogin = (TextStrongView) popupDialog.getView(R.id.tv_login);
        tvLogin.setText("确定");
        tvLogin.setPadding(DensityUtils.dp2px(20f), 0, DensityUtils.dp2px(20f), 0);
        tvLogin.setDrawableLeft(null);

        // Cancel and confirm both dismiss the popup; only confirm can also close the page.
        popupDialog.setOnClickListener(new int[]{R.id.tv_cancel, R.id.tv_login}, (view) -> {
            // leave the page once a successful save has been confirmed
            if ("保存成功！".equals(msg) && view.getId() == R.id.tv_login) {
                finish();
            }
            popupDialog.dismiss();
        });
    }

    private SmsCountDownTimer smsTimer;

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching the views after the page is gone.
        smsTimer.cancel();
        super.onDestroy();
    }

    /**
     * Inner rather than static, so its callbacks can reach tvGetSms, etPhone and context of the
     * enclosing page.
     */
    class SmsCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    表示以毫秒为单位 倒计时的总数
         *                          <p>
         *                          例如 millisInFuture=1000 表示1秒
         * @param countDownInterval 表示 间隔 毫秒
         *                          <p>
         *                          例如 countDownInterval=1000; 表示每1000毫秒调用一次onTick()
         */
        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds by integer division: 29 500 ms left shows 29秒. The button is greyed
            // while counting.
            tvGetSms.setText(millisUntilFinished / 1000 + "秒");
            tvGetSms.setDrawableSelected(false);
            tvGetSms.setTextColor(ContextCompat.getColor(context, R.color.text_deputy));
        }

        @Override
        public void onFinish() {
            // Unlocks the phone field and button that the get-code click locked, and restores the
            // button label and colour.
            tvGetSms.setClickable(true);
            etPhone.setEnabled(true);
            tvGetSms.setText("发送验证码");
            tvGetSms.setDrawableSelected(false);
            tvGetSms.setTextColor(ContextCompat.getColor(context, R.color.bg_lanshe));//获取验证码结束
        }
    }

    //获取版本号
    private String getVersionName() {
        // 获取packagemanager的实例
        String version = "";
        // Any failure leaves the empty string, so the label then reads only "版本: ".
        try {
            PackageManager packageManager = getPackageManager();
            // getPackageName()是你当前类的包名，
            // 0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packInfo.versionName;
        } catch (Exception e) {
        }
        return version;
    }
}
