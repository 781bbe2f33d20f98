/*
 * Same level screen as LevelAct, but opened from the slide menu: it starts with the slide-menu
 * entry transition and leaves with the zoom enter and exit animations.
 */
package cn.teltenor.in.android.ui.user;

import android.app.Activity;
import android.content.Intent;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.User;

public class LevelActFromMenu extends LevelAct{
  public static void onAction(Activity context, User user) {
    Intent intent = new Intent(context, LevelActFromMenu.class);
    intent.putExtra("user", user);
    context.startActivity(intent);
    onSlidemenuEnterActivty(context);
  }
  
  @Override
  protected void onExitActivity() {
    overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
  }
}
