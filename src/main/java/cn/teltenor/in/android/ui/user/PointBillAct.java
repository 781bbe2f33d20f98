/*
 * Shows the signed-in user's point history split into income and expense lists, with a footer
 * showing the current point total and a button to the point guide. onCreate sets the layout, the
 * PointBill fetcher and the title, then looks up the two list fragments declared in the layout.
 * onPageDataLoaded fills those fragments with data.in and data.out. The footer total comes from
 * the stored current user when the screen is created, not from the loaded bill.
 */
package cn.teltenor.in.android.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.PointBill;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.basic.AbstractLoadedAct;
import cn.teltenor.in.android.ui.help.PointGuideAct;
import cn.teltenor.in.android.ui.tools.TextTools;

public class PointBillAct extends AbstractLoadedAct<PointBill> implements View.OnClickListener {
  private PointBillFragment mInBillFragment;
  private PointBillFragment mOutBillFragment;
  
  private Button mButtonAction;
  private TextView mViewPoint;
  
  public static void onAction(Activity context) {
    Intent intent = new Intent(context, PointBillAct.class);
    context.startActivity(intent);
    onEnterActivity(context);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.point_bill);
    setPageDataFetcher(getApiManager().listPointBill());
    getTitleBar().setTitle(R.string.user_title_point_bill);
    
    setupFragment();
    setupFooterView();
  }
  
  @Override
  public void onPageDataLoaded(PointBill data) {
    super.onPageDataLoaded(data);
    // Each fragment gets its half of the bill together with its type, so both can share one
    // fragment class.
    mInBillFragment.setData(data.in, PointBillFragment.Type.IN);
    mOutBillFragment.setData(data.out, PointBillFragment.Type.OUT);
  }
  
  private void setupFragment() {
    // This requires setContentView to have run first, since both fragments come from the
    // point_bill layout.
    mInBillFragment = (PointBillFragment) getSupportFragmentManager().findFragmentById(R.id.in_bill_fragment);
    mOutBillFragment = (PointBillFragment) getSupportFragmentManager().findFragmentById(R.id.out_bill_fragment);
  }
  
  private void setupFooterView() {
    ViewGroup view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.point_bill_footer, null);
    
    mButtonAction = (Button) view.findViewById(R.id.btn_action);

    mViewPoint = (TextView) view.findViewById(R.id.point);
    TextTools.setPointNumberTypeface(mViewPoint);
    int point = UserPreference.getInstance(this).getCurrentUser().point;
    // The total is read once here and is not refreshed when the bill loads.
    mViewPoint.setText(Integer.toString(point));
    Log.i("setupFooterView", "point=" + point);
    
    addView(view);
    mButtonAction.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch(v.getId()) {
    case R.id.btn_action:
      PointGuideAct.onAction(this);
      break;
    }
  }
}
