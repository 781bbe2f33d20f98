/*
 * A fragment that shows a row of appraiser avatars, capped at a maximum count, plus a "more"
 * button. The view tree is inflated in onAttach, not in onCreateView, so getContainer, setMargin
 * and setOnMoreButtonClickListener work as soon as the fragment is attached. onCreateView fills
 * the row from mAppraisers and returns that prebuilt container. Callers change the list through
 * setAppraisers, removeAppraiser or replaceOrAddAppraiser and then call nofityDataSetChanged to
 * rebuild the row. Tapping an avatar opens the info screen for the User stored in that view's tag.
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

public class AppraisersFragment extends Fragment {

    private View mViewContainer;
    private ViewGroup mViewAppraisersContainer;
    private View mButtonMore;
    /**
     * Caps how many avatars are drawn and is also the threshold above which the "more" button
     * shows; setMaxAppraiserSize clamps it to zero or above.
     */
    private int mMaxAppreiserSize = 5;

    private IcdList<User> mAppraisers = new IcdList<User>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Views are created here, so any method that touches mViewContainer or mButtonMore needs
        // the fragment to have been attached first.
        setupView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setupItems();
        return mViewContainer;
    }

    private void setupView() {
        mViewContainer = LayoutInflater.from(getActivity()).inflate(R.layout.appraisers_fragment, null);
        mViewAppraisersContainer = (ViewGroup) mViewContainer.findViewById(R.id.container);
        mButtonMore = mViewContainer.findViewById(R.id.btn_action_more);
    }

    private void setupItems() {
        // Clears the old avatars so that each call rebuilds the row instead of appending to it.
        mViewAppraisersContainer.removeAllViews();
        for (int i = 0; i < mAppraisers.size() && i < mMaxAppreiserSize; i++) {
            mViewAppraisersContainer.addView(createAvatarView(mAppraisers.get(i)), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // A blank view 3dp wide and 1px high follows each avatar as a spacer, including the
            // last one.
            View viewSp = new View(getActivity());
            mViewAppraisersContainer.addView(viewSp, new ViewGroup.LayoutParams(AndroidUtil.dp2px(getActivity(), 3), 1));
        }
        // Prefers the total reported in pageInfo, so "more" can show even when only one page is
        // loaded: with 5 loaded, totalCount 12 and a max of 5, the button is visible.
        int totalCount;
        if(mAppraisers.pageInfo != null) {
            totalCount = mAppraisers.pageInfo.totalCount;
        } else {
            totalCount = mAppraisers.size();
        }
        mButtonMore.setVisibility(totalCount > mMaxAppreiserSize ? View.VISIBLE : View.GONE);
    }

    private View createAvatarView(User user) {
        AvatarView view = new AvatarView(getActivity(), AvatarView.AVATAR_SIZE_SMALL, AvatarView.POS_BOTTOM);
        // appraise 1 and -1 choose distinct badge icons, and any other value leaves no icon.
        // Because setUser runs after this, an icon set here takes precedence over the user's
        // decoration image.
        if(user.appraise == 1) {
            view.setIcon(R.drawable.user_icon_like);
        } else if(user.appraise == -1) {
            view.setIcon(R.drawable.user_icon_fuck);
        }
        view.setUser(user);
        view.setCover(AvatarView.COVER_RES[0]);
        // The tag carries the User so that the one shared click listener can tell which avatar was
        // tapped.
        view.setTag(user);
        view.setOnClickListener(mOnAvatarViewClickListener);
        return view;
    }

    public final View getContainer() {
        return mViewContainer;
    }
    
    public void setAppraisers(IcdList<User> appraisers) {
        if(appraisers == null) {
            throw new NullPointerException();
        }
        mAppraisers = appraisers;
    }

    public IcdList<User> getAppraisers() {
        return mAppraisers;
    }

    public void setMargin(int left, int top, int right, int bottom) {
        // getLayoutParams is null until the container has been given layout params (for example by
        // being added to a parent), and the cast needs them to be margin params.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mViewContainer.getLayoutParams();
        params.leftMargin = left;
        params.topMargin = top;
        params.rightMargin = right;
        params.bottomMargin = bottom;
        mViewContainer.setLayoutParams(params);
    }

    public void setMaxAppraiserSize(int size) {
        mMaxAppreiserSize = size;
        // A negative size becomes 0, which draws no avatars; "more" then shows whenever the total
        // is above zero.
        if(mMaxAppreiserSize < 0) {
            mMaxAppreiserSize = 0;
        }
    }

    private void initAppraisers() {
        if (mAppraisers == null) {
            mAppraisers = new IcdList<User>();
        }
    }

    public void removeAppraiser(User appraiser) {
        initAppraisers();
        // Removes only the first entry that is equal to the given user, then stops.
        for (int i = 0; i < mAppraisers.size(); i++) {
            if (mAppraisers.get(i).equals(appraiser)) {
                mAppraisers.remove(i);
                break;
            }
        }
    }

    public void replaceOrAddAppraiser(User appraiser) {
        // An existing equal entry is removed first, so the appraiser appears once, at index 0.
        removeAppraiser(appraiser);
        mAppraisers.add(0, appraiser);
    }

    public void setOnMoreButtonClickListener(View.OnClickListener listener) {
        mButtonMore.setOnClickListener(listener);
    }
    public void nofityDataSetChanged() {
        // getActivity is null while detached, so the rebuild is skipped; onCreateView rebuilds
        // from the current list later.
        if (getActivity() != null) {
            setupItems();
        }
    }

    private View.OnClickListener mOnAvatarViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserInfoAct.onAction(getActivity(), ((User) v.getTag()).id);
        }
    };
}
