/*
 * PointBillAct opened from the slide menu, with the slide-menu entry transition on start and the
 * zoom enter and exit animations on leaving.
 */
package cn.teltenor.in.android.ui.user;

import android.app.Activity;
import android.content.Intent;

import cn.teltenor.in.android.R;

public class PointBillActFromMenu extends PointBillAct{
  public static void onAction(Activity context) {
    Intent intent = new Intent(context, PointBillActFromMenu.class);
    context.startActivity(intent);
    onSlidemenuEnterActivty(context);
  }
  
  @Override
  protected void onExitActivity() {
    overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
  }
}
