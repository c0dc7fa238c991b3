/*
 * Collects feedback as a title and body, checks them, and posts them to the server, showing the
 * outcome in a popup. A tap on the save view runs the length checks. Only if they pass are both
 * texts stripped of all whitespace and sent through ApiService.feedbackAdd on an RxJava chain. The
 * server's message, or the error text, is shown with showTip, which builds a centered dismissible
 * dialog.
 */
package com.sq.dingdongcorpus.activity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sq.dingdongcorpus.R;
import com.sq.dingdongcorpus.base.BaseActivity;
import com.sq.dingdongcorpus.net.ApiService;
import com.sq.dingdongcorpus.net.HttpResult;
import com.sq.dingdongcorpus.net.RetrofitFactory;
import com.sq.dingdongcorpus.net.RxSchedulers;
import com.sq.dingdongcorpus.utils.DensityUtils;
import com.sq.dingdongcorpus.utils.PopupDialog;
import com.sq.dingdongcorpus.widget.TextStrongView;

import java.util.HashMap;
import java.util.Map;

public class UserCoupleActivity extends BaseActivity {

    @BindView(R.id.et_title)
    EditText title;
    @BindView(R.id.et_context)
    EditText content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_couple);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick({R.id.tb_back, R.id.tv_savedata})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tb_back:
                finish();
                break;
            case R.id.tv_savedata:
                // isInputInvalid returns true when a check fails, so the request is sent only when
                // it returns false. Its tips are already shown by then.
                if(!isInputInvalid()){
                    //提交反馈
                    submitFeedback(title.getText().toString().replaceAll("\\s*",""),
                            content.getText().toString().replaceAll("\\s*",""));
                }
                break;
        }
    }

    /**
     * 提交反馈
     */
    private void submitFeedback(String titleText,String contentText){
        // The texts arrive with all whitespace removed, so "my  new title" is sent as
        // "mynewtitle".
        Map<String,Object> params = new HashMap<>();
        params.put("title",titleText);
        params.put("content",contentText);


        RetrofitFactory.RetrofitFactoryBuilder builder = new RetrofitFactory.RetrofitFactoryBuilder("https://www.service.example/");
        // The service is built fresh for each submission, with a token added through the builder
        // from the activity.
        ApiService apiService = builder.addToken(activity).build().createService(ApiService.class);
        // RxSchedulers.applySchedulers chooses the threads the request and its callbacks run on.
        // The callbacks here show popups.
        apiService.feedbackAdd(params)
                .compose(RxSchedulers.applySchedulers(activity))
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object o) {
                        // Every emitted item is cast to HttpResult, and its message is shown
                        // whatever the result says. A rejected submission is still reported
                        // through getMsg.
                        handleResult((HttpResult) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    public void handleResult(HttpResult resultBean) {
                        showTip(resultBean.getMsg());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing failures show "Submit failed:" in Chinese followed by
                        // the exception message.
                        showTip("提交失败:"+e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * @name 判断输入的内容合法性
     */
    private boolean isInputInvalid() {
        // Both checks always run, so when both fields are too short, two tip popups are shown, one
        // after the other.
        boolean isInputInvalid = false;
        // Length is counted after removing every whitespace character. "ab cd" becomes "abcd", 4
        // characters, which is below 5 and rejected.
        if(title.getText().toString().replaceAll("\\s*","").length()<5){
            isInputInvalid = true;
            showTip("标题不能是空,或者低于5个字");
        }
        // The body needs at least 10 non-whitespace characters. Nine letters with spaces between
        // them still fail.
        if(content.getText().toString().replaceAll("\\s*","").length()<10){
            isInputInvalid = true;
            showTip("内容不能是空,或者低于10个字！");
        }
        return isInputInvalid;
    }

    /**
     * 提示信息
     *
     */
    private void showTip(String message) {
        // Each call creates and shows a new popup with half-dimmed background, centered over the
        // window's root view. Tapping outside dismisses it.
        PopupDialog popupDialog = new PopupDialog.Builder(activity)
                .setLayoutId(R.layout.popup_tip_login)
                .setDimAmount(0.50f)
                .setCancelable(true)
                .build();
        popupDialog.showAtLocation(getWindow().getDecorView().getRootView(),
                Gravity.CENTER, 0, 0);

        TextView tv_title = (TextView) popupDialog.getView(R.id.tv_title);
        tv_title.setText(message);
        // Messages longer than 10 characters use 15sp text so they fit. An 11-character message
        // gets 15, a 10-character one gets 18.
        if(message.length()>10){
            tv_title.setTextSize(15f);
        }else{
            tv_title.setTextSize(18f);
        }
        TextStrongView tv_login = (TextStrongView) popupDialog.getView(R.id.tv_login);
        // The layout's login button is reused as an OK button: its text is set to "OK" in Chinese,
        // it gets 20dp horizontal padding, and its left drawable is removed.
        tv_login.setText("确定");
        tv_login.setPadding(DensityUtils.dp2px(20.0f),0,DensityUtils.dp2px(20.0f),0);
        tv_login.setDrawableLeft(null);
        // Both the cancel and the confirm views only dismiss the popup and run no further action.
        popupDialog.setOnClickListener(new int[]{R.id.tv_cancel , R.id.tv_login},
                view -> {
                    popupDialog.dismiss();
                });
    }

}
