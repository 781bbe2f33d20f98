/*
 * Fragment showing a row of avatar views, one per User in its list, each opening that user's info
 * screen when tapped. The root view is inflated once in onAttach and returned from every
 * onCreateView, which rebuilds the avatars from the current data. setData only swaps the list, so
 * nofityDataChanged or a new onCreateView is needed before the change shows.
 */
package cn.teltenor.in.android.ui.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.user.UserInfoAct;

public class MentionsFragment extends Fragment {

    private View mViewContainer = null;

    private ViewGroup mViewUserContainer;

    /**
     * Starts as an empty list, so creating the view before setData shows no avatars.
     */
    private IcdList<User> mData = new IcdList<User>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The root is built here rather than in onCreateView, so getContainer returns it as soon
        // as the fragment is attached.
        setupView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rebuilding on each call makes the children match mData at that moment.
        setupItems();
        return mViewContainer;
    }

    private void setupView() {
        mViewContainer = LayoutInflater.from(getActivity()).inflate(R.layout.mentions_fragment, null);
        mViewUserContainer = (ViewGroup) mViewContainer.findViewById(R.id.container);
    }

    private void setupItems() {
        // Clearing first keeps repeated rebuilds from stacking duplicate avatars.
        mViewUserContainer.removeAllViews();

        // 处理数据
        int i = 0;
        for (i = 0; i < mData.size(); i++) {
            mViewUserContainer.addView(createAvatarView(mData.get(i)), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Adds a spacer 3dp wide and 1px tall after every avatar, the last one included; two
            // users give four children.
            View viewSp = new View(getActivity());
            mViewUserContainer.addView(viewSp, new ViewGroup.LayoutParams(AndroidUtil.dp2px(getActivity(), 3), 1));
        }
        mViewUserContainer.invalidate();
    }

    public final View getContainer() {
        return mViewContainer;
    }

    public void setData(IcdList<User> data) {
        if (data == null) {
            // Null is rejected with a NullPointerException, and the previous list is kept.
            throw new NullPointerException();
        }
        mData = data;
    }

    public void setMargin(int left, int top, int right, int bottom) {
        // The cast needs the container to already hold MarginLayoutParams, which it gets from a
        // parent that supports margins.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mViewContainer.getLayoutParams();

        params.leftMargin = left;
        params.topMargin = top;
        params.rightMargin = right;
        params.bottomMargin = bottom;

        mViewContainer.setLayoutParams(params);
    }

    public View createAvatarView(User u) {
        AvatarView avatarView = null;

        // @标记
        avatarView = new AvatarView(getActivity(), 25, 1);

        // 设置
        avatarView.setIcon(R.drawable.user_icon_mention);
        avatarView.setUser(u);
        avatarView.setCover(AvatarView.COVER_RES[0]);

        // The tag carries the User, so the shared click listener can tell which avatar was tapped.
        avatarView.setTag(u);
        avatarView.setOnClickListener(mOnAvatarViewClickListener);

        avatarView.invalidate();

        return avatarView;
    }

    public void nofityDataChanged() {
        setupItems();
    }

    private View.OnClickListener mOnAvatarViewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reads the id of the User stored in the tapped view's tag.
            UserInfoAct.onAction(getActivity(), ((User) v.getTag()).id);
        }
    };
}
