/*
 * Base for screens that list users: it sets the empty-state text and icon and opens a user's
 * profile when a row is tapped.
 */
package cn.teltenor.in.android.ui.user;

import android.os.Bundle;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.ui.basic.AbstractLoadedListAct;

public abstract class UserListAct extends AbstractLoadedListAct<User> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListEmptyText(R.string.empty_user_search);
        setListEmptyIcon(R.drawable.common_icon_empty_user);
    }

    @Override
    public void onItemClick(User item, int position) {
        // When this activity is embedded in a parent activity, the profile is started from the
        // parent; otherwise it is started from this activity.
        UserInfoAct.onAction(getParent() == null ? this : getParent(), item.id);
    }
}
