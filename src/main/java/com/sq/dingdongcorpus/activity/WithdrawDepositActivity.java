/*
 * Lets the user withdraw their balance. On each resume it fetches the user's profile, writes its
 * fields into the "USER" shared preferences and shows the amount that can be withdrawn. A tap on
 * confirm reads real_status and txstatus from those preferences and picks one of three paths: ask
 * the user to complete their identity data, ask for WeChat authorisation through UMShareAPI, or
 * send the typed amount to the server. The confirm button is made unclickable at the start of a
 * tap. It becomes clickable again when a prompt is shown, when the amount is rejected, or when the
 * withdrawal request returns or fails. prefs is first assigned in onResume, so onViewClicked
 * relies on onResume having run.
 */
package com.sq.dingdongcorpus.activity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.sq.dingdongcorpus.MyApplication;
import com.sq.dingdongcorpus.R;
import com.sq.dingdongcorpus.base.BaseActivity;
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
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class WithdrawDepositActivity extends BaseActivity {

  @BindView(R.id.et_money)
  EditText money;
  @BindView(R.id.tv_sure)
  TextStrongView sure;
  @BindView(R.id.et_withdrawmoney)
  TextView withdrawmoney;
  /**
   * The "USER" preferences. loadUserInfo and the authorisation flow write to them, and the confirm
   * tap reads them.
   */
  private SharedPreferences prefs;
  /**
   * The busy popup for a withdrawal in flight. It is a field so both result handlers can dismiss
   * it.
   */
  private PopupDialog progressDialog;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_withdraw_deposit);
    ButterKnife.bind(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // loadUserInfo runs on every resume, so returning from UserInfoActivity or
    // from authorisation refreshes real_status and txstatus before the next tap.
    prefs = getSharedPreferences("USER", MODE_PRIVATE);
    loadUserInfo();
  }

  @OnClick({R.id.tb_back, R.id.tv_sure})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.tb_back:
        finish();
        break;
      case R.id.tv_sure:
        // Disabled first so taps during the checks or during the request do nothing. Each branch
        // that ends without a request turns it back on.
        sure.setClickable(false);

        // A missing key reads as "0", so until loadUserInfo has stored real_status the user is
        // sent to complete their identity data.
        if (prefs.getString("real_status", "0").equals("0")) {
          sure.setClickable(true);
          PopupDialog popupDialog = PopupUtils
              .showTaskPopup(activity, "因为语音有方言，年龄，性别特点，需要输入身份证信息后继续提现！", "提示", "去完善");

          // Only tv_login opens UserInfoActivity. Cancel just closes the popup.
          popupDialog.setOnClickListener(new int[]{
                  R.id.tv_cancel, R.id.tv_login
              },
              v1 -> {
                popupDialog.dismiss();
                switch (v1.getId()) {
                  case R.id.tv_login:
                    startActivity(new Intent(activity, UserInfoActivity.class));
                    break;
                  default:
                    break;
                }

              });
          return;
        }
        // As above, a missing txstatus reads as "0" and leads to the authorisation prompt.
        if (prefs.getString("txstatus", "0").equals("0")) {
          sure.setClickable(true);
          PopupDialog popupDialog = PopupUtils
              .showTaskPopup(activity, "您还未进行微信授权，授权后钱才能到账！", "微信授权", "去授权");

          // Cancel closes the whole screen, while tv_login starts WeChat authorisation. The two
          // switches test the ids one after the other, and each handles one of them.
          popupDialog.setOnClickListener(new int[]{
                  R.id.tv_cancel, R.id.tv_login
              },
              v1 -> {
                popupDialog.dismiss();
                switch (v1.getId()) {
                  case R.id.tv_cancel:
                    finish();
                    break;
                  default:
                    break;
                }
                switch (v1.getId()) {
                  case R.id.tv_login:
                    authorizeWechat();
                    break;
                  default:
                    break;
                }

              });
          return;
        }

        // Any txstatus other than "0" or "1" does nothing and falls to the break below.
        if (prefs.getString("txstatus", "").equals("1")) {
          // An empty field keeps its empty text and shows the minimum hint; break leaves the
          // switch.
          if (money.getText().length() == 0) {
            sure.setClickable(true);
            money.setHint("提现的金额小于1元,不能提现");
            break;
          }
          // The typed text is sent as is, not the parsed float. For example, "0.5" is below the
          // minimum of 1, so the field is cleared with a hint, while "12.5" is sent as "12.5".
          // Text that is no number, such as a lone ".", counts as 0.
          float amount;
          try {
            amount = Float.parseFloat(money.getText().toString());
          } catch (NumberFormatException e) {
            amount = 0;
          }
          // The limit is inclusive, so "1" passes while "0.99" is cleared.
          if (amount >= 1) {
            progressDialog = PopupUtils.showBusyPopup(activity, "提现中");
            requestWithdraw(money.getText().toString());
          } else {
            sure.setClickable(true);
            money.setText("");
            money.setHint("提现的金额小于1元,不能提现");
          }
        }

        break;
    }
  }

  /**
   * Posts the amount under the key "money" with the user's token. Each answer, success or not,
   * ends in a tip dialog that shows the server's message.
   */
  private void requestWithdraw(String amount) {

    Map<String, Object> params = new HashMap<>();
    params.put("money", amount);
    RetrofitFactory retrofitFactory = new RetrofitFactory.RetrofitFactoryBuilder(
        "https://www.api.example/")
        .addToken(activity)
        .build();
    retrofitFactory.createService(ApiService.class)
        .wxPayTransfers(params)
        .compose(RxSchedulers.applySchedulers(activity))
        .subscribe(new Observer() {
          @Override
          public void onSubscribe(Disposable d) {

          }

          @Override
          public void onNext(Object httpResult) {
            // The Observer is raw, so each item is cast to HttpResult here.
            handleResult((HttpResult) httpResult);
          }

          public void handleResult(HttpResult httpResult) {
            LogUtil.log("用户动态 错误", "" + new Gson().toJson(httpResult));
            // Code -13 shows a toast and closes the screen. The lines after this still run for
            // that code.
            if (httpResult.getCode() == -13) {
              showToast(httpResult.getMsg());
              finish();
            }
            if (progressDialog != null) {
              progressDialog.dismiss();
            }
            showTipDialog(httpResult.getMsg());
            sure.setClickable(true);
          }

          @Override
          public void onError(Throwable e) {
            if (progressDialog != null) {
              progressDialog.dismiss();
            }
            // A failed request shows the exception message and turns the button back on, so the
            // user can retry.
            showTipDialog(e.getMessage());
            LogUtil.log("用户动态 错误", "" + e.getMessage());
            sure.setClickable(true);
          }

          @Override
          public void onComplete() {

          }
        });
  }

  /**
   * Shows msg in a centred popup with the background dimmed by half. Text longer than 10
   * characters is set at 12sp, so an 11-character message gets 12sp, while shorter text or null
   * gets 18sp.
   */
  private void showTipDialog(String msg) {
    PopupDialog popupDialog = new PopupDialog.Builder(activity)
        .setLayoutId(R.layout.popup_tip_login)
        .setDimAmount(0.5f)
        .build();
    popupDialog.showAtLocation(getWindow().getDecorView().getRootView(), Gravity.CENTER, 0, 0);

    TextView tvTitle = (TextView) popupDialog.getView(R.id.tv_title);
    tvTitle.setText(msg);
    if (msg != null && msg.length() > 10) {
      tvTitle.setTextSize(12f);
    } else {
      tvTitle.setTextSize(18f);
    }
    TextStrongView tvLogin = (TextStrongView) popupDialog.getView(R.id.tv_login);
    tvLogin.setText("确定");
    // The confirm button gets 20dp of side padding and loses its left drawable, so it shows only
    // the text set above.
    tvLogin.setPadding(DensityUtils.dp2px(20), 0, DensityUtils.dp2px(20), 0);
    tvLogin.setDrawableLeft(null);

    popupDialog.setOnClickListener(new int[]{
            R.id.tv_cancel, R.id.tv_login
        },
        v1 -> {
          popupDialog.dismiss();
          switch (v1.getId()) {
            case R.id.tv_cancel:
              break;
            // Confirming the tip closes the screen, while cancel just dismisses the popup.
            case R.id.tv_login:
              finish();
              break;
          }
        });
  }

  /**
   * Fetches the WeChat profile through UMShareAPI. On success it stores nickname, head_img and
   * openid and sends them with type "wx" to loginWithOauth. Cancelling does nothing.
   */
  private void authorizeWechat() {
    UMShareAPI umShareAPI = UMShareAPI.get(activity);
    umShareAPI.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
      @Override
      public void onStart(SHARE_MEDIA platform) {

      }

      @Override
      public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        // Each key gets its own edit and apply, so the three writes are queued one by one.
        prefs.edit().putString("nickname", data.get("name")).apply();
        prefs.edit().putString("head_img", data.get("profile_image_url")).apply();
        prefs.edit().putString("openid", data.get("openid")).apply();
        Map<String, Object> params = new HashMap<>();
        params.put("nickname", data.get("name"));
        params.put("head_img", data.get("profile_image_url"));
        params.put("openid", data.get("openid"));
        params.put("type", "wx");
        loginWithOauth(params);
      }

      @Override
      public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        // On failure the message from the library is shown, with a note that WeChat must be
        // installed and logged in.
        showToast(t.getMessage() + ",需安装微信并登录微信!");
      }

      @Override
      public void onCancel(SHARE_MEDIA platform, int action) {

      }
    });
  }

  /**
   * Sends the WeChat profile to the server's oauthLogin call. The result message is always shown
   * in a hint popup.
   */
  private void loginWithOauth(Map<String, Object> params) {
    RetrofitFactory retrofitFactory = new RetrofitFactory.RetrofitFactoryBuilder(
        "https://www.api.example/")
        .addToken(activity)
        .build();
    retrofitFactory.createService(ApiService.class)
        .oauthLogin(params)
        .compose(RxSchedulers.applySchedulers(activity))
        .subscribe(new Observer() {
          @Override
          public void onSubscribe(Disposable d) {

          }

          @Override
          public void onNext(Object httpResult) {
            handleResult((HttpResult<OauthLogin>) httpResult);
          }

          public void handleResult(HttpResult<OauthLogin> httpResult) {
            if (httpResult.getCode() == -13) {
              showToast(httpResult.getMsg());
              finish();
            } else if (httpResult.getCode() == 1) {
              prefs.edit().putString("txstatus", "1").apply();
            }
            LogUtil.log("微信注册或登录 参数", "" + new Gson().toJson(httpResult));
            PopupUtils.showBusyHintPopup(activity, httpResult.getMsg(), true);
          }

          @Override
          public void onError(Throwable e) {
            // Two toasts are queued: a fixed failure text first, then the exception message.
            showToast("授权失败！");
            showToast(e.getMessage());
            LogUtil.log("微信注册或登录 onError", "" + e.getMessage());
          }

          @Override
          public void onComplete() {

          }
        });
  }

  /**
   * Requests the profile with an empty parameter map, so the user is known only by the token added
   * to the request.
   */
  private void loadUserInfo() {
    HashMap<String, Object> params = new HashMap<>();
    RetrofitFactory retrofitFactory = new RetrofitFactory.RetrofitFactoryBuilder(
        "https://www.api.example/")
        .addToken(activity)
        .build();
    retrofitFactory.createService(ApiService.class)
        .perfectData(params)
        .compose(RxSchedulers.applySchedulers(activity))
        .subscribe(new Observer() {
          @Override
          public void onSubscribe(Disposable d) {

          }

          @Override
          public void onNext(Object httpResult) {
            handleResult((HttpResult<PerfectData>) httpResult);
          }

          public void handleResult(HttpResult<PerfectData> httpResult) {
            try {
              // If data is null, info is null, and the first call on it throws into the empty
              // catch below, so none of the preferences are written.
              PerfectData.Info info = httpResult.getData() == null ? null : httpResult.getData().getInfo();

              // account disabled: log out and close
              if (httpResult.getCode() == -13 || info.getStatus() == 2) {
                final PopupDialog popupDialog = PopupUtils
                    .showTaskPopup(activity, "您的账户已被系统禁用！", "提示", "确定");

                popupDialog.setOnClickListener(new int[]{
                        R.id.tv_cancel, R.id.tv_login
                    },
                    v2 -> {
                      LoginUtil.logout(MyApplication.getAppContext());
                      popupDialog.dismiss();
                      finish();
                    });
              }
              // The balance text is refreshed even when the disabled popup was shown above.
              withdrawmoney.setText("当前可提现金额：" + info.getCash_withdrawal());
              // Stored as text, so a tx status of 1 becomes "1" and unlocks the amount check in
              // onViewClicked.
              prefs.edit().putString("txstatus", "" + info.getTxStatus()).apply();

              prefs.edit().putString("username", info.getNickname()).apply();
              prefs.edit().putString("userid", "" + info.getId()).apply();
              prefs.edit().putString("token", info.getToken()).apply();
              prefs.edit().putString("commission", info.getCommission()).apply();
              prefs.edit()
                  .putString("cash_withdrawal", info.getCash_withdrawal())
                  .apply();
              prefs.edit().putString("head_img", info.getHead_img()).apply();
              // Stored as text. "0" sends the confirm tap to the identity prompt, while a status
              // of 2 triggers the disabled popup above.
              prefs.edit().putString("real_status", "" + info.getStatus()).apply();
              prefs.edit().putString("user_sage", "" + info.getAge()).apply();
              // Sex 1 maps to "男" and 2 to "女", while 0 and any other value map to "0". user_sexi
              // keeps the raw number.
              prefs.edit().putString("user_sex",
                  info.getSex() == 0 ? "0" : info.getSex() == 1 ? "男"
                      : info.getSex() == 2 ? "女" : "0").apply();
              prefs.edit().putString("user_sexi", "" + info.getSex()).apply();
              // Joined with dashes, so a province, city and area of A, B and C give "A-B-C".
              prefs.edit().putString("region",
                  info.getProvince() + "-" + info.getCity() + "-" + info.getArea())
                  .apply();
              prefs.edit().putString("download", info.getDownload()).apply();
              prefs.edit().putString("invitation_code", info.getInvitation_code()).apply();
              if (info.getStatus() == 0) {
                showToast("您还未完善个人资料！");

              }
            } catch (Exception e) {

            }

          }

          @Override
          public void onError(Throwable e) {
            // Failures are only logged, so the preferences keep their earlier values and the
            // confirm tap uses them.
            LogUtil.log("getData Throwable", "" + e.getMessage());
          }

          @Override
          public void onComplete() {

          }
        });
  }
}
