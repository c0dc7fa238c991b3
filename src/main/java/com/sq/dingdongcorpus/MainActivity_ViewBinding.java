package com.sq.dingdongcorpus;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sq.dingdongcorpus.widget.TextStrongView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View aboutUsView;

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.rvList = b_2.a(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.tvMine = b_2.a(source, R.id.tv_mine, "field 'tvMine'", TextStrongView.class);
    target.viewFlipped = b_2.a(source, R.id.view_flipped, "field 'viewFlipped'", ViewFlipper.class);
    target.refresh = b_2.a(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
    target.notcontext = b_2.a(source, R.id.not_context, "field 'notcontext'", LinearLayout.class);
    view = b_2.a(source, R.id.main_aboutus, "method 'onViewClicked'");
    aboutUsView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }
}
