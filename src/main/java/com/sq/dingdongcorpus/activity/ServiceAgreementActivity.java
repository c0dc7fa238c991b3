/*
 * Shows one of four web pages in a QMUI web view, picked by the "type" string extra of the
 * starting intent. Each type sets its own toolbar title and loads a URL read from string
 * resources. The back icon finishes the activity.
 */
package com.sq.dingdongcorpus.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.webview.QMUIWebView;
import com.sq.dingdongcorpus.R;
import com.sq.dingdongcorpus.base.BaseActivity;

public class ServiceAgreementActivity extends BaseActivity {

    @BindView(R.id.tb_back)
    ImageView tbBack;
    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.qmui_web)
    QMUIWebView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_agreement_layout);
        // Binding must come before content and tbTitle are used. Before this call they are still
        // null.
        ButterKnife.bind(this);
        content.clearFocus();
        //1.useragreement 2.usinghelp 3.aboutus 4.register
        String type = getIntent().getStringExtra("type");

        // Only the four listed values match. Any other value skips every case and leaves the title
        // unset and the web view empty.
        switch (type){
            case "useragreement":
                // Title is "User agreement and privacy policy" in Chinese. The URL comes from the
                // useragreement string resource.
                tbTitle.setText("用户协议和隐私策略");
                content.loadUrl(getString(R.string.useragreement));
                break;
            case "usinghelp":
                tbTitle.setText("使用帮助");
                content.loadUrl(getString(R.string.usinghelp));
                break;
            case "aboutus":
                tbTitle.setText("关于我们");
                content.loadUrl(getString(R.string.aboutus));
                break;
            case "register":
                // The "register" type shows the user privacy agreement title and loads the
                // register string resource.
                tbTitle.setText("用户隐私协议");
                content.loadUrl(getString(R.string.register));
                break;
        }

    }

    @OnClick({R.id.tb_back})
    public void onViewClicked(View view) {
        // Only the back icon is wired to this handler, so the switch has a single case, which
        // closes the screen.
        switch (view.getId()) {
            case R.id.tb_back:
                finish();
                break;
        }
    }
}
