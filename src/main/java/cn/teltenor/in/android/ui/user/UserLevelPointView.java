/*
 * Compound view that shows a user's level, title and optionally points, each tappable to open a
 * detail screen. setValue fills it from a User. setInSliedMenu switches between two modes: the
 * slide-menu mode abbreviates large point values, logs analytics events and opens the menu
 * variants of the detail screens. The level view carries the User as its tag, so setValue must run
 * before a level tap.
 */
package cn.teltenor.in.android.ui.user;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.tools.UmengUtil;
import cn.teltenor.in.android.ui.tools.TextTools;

public class UserLevelPointView extends LinearLayout implements View.OnClickListener {

    private TextView mLevelTitle;
    private TextView mLevel;
    private TextView mPoint;
    private View mLevelView;
    private View mPointView;
    private boolean isInSlideMenu = false;

    public UserLevelPointView(Context context) {
        super(context);
        init(context);
    }

    public UserLevelPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates the layout into this view itself and wires both entries to onClick; both
     * constructors share this setup.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.user_level_point_view, this);
        mLevelTitle = (TextView) findViewById(R.id.level_title);
        mLevel = (TextView) findViewById(R.id.level);
        mPoint = (TextView) findViewById(R.id.point);
        mLevelView = findViewById(R.id.level_view);
        mPointView = findViewById(R.id.point_view);
        mLevelView.setOnClickListener(this);
        mPointView.setOnClickListener(this);
        TextTools.setPointNumberTypeface(mPoint);
    }

    public void setValue(User user, boolean isShowPoint) {
        // A null user leaves every field as it was.
        if (user != null) {
            if (!isShowPoint) {
                mPointView.setVisibility(View.GONE);
            } else {
                // Only slide-menu mode abbreviates, and only above 100000: 123456 shows "12W+ ",
                // while 100000 shows "100000 ".
                if (isInSlideMenu && user.point > 100000) {
                    mPoint.setText(user.point / 10000 + "W+ ");
                } else {
                    mPoint.setText(user.point + " ");
                }
            }
            Log.i("setValue", "point=" + user.point);
            // Stores the User on the level view so onClick can hand it to the level screen.
            mLevelView.setTag(user);
            mLevel.setText(user.level + " ");
            mLevelTitle.setText(user.title);
        }
    }

    public void setInSliedMenu(boolean isInSliedeMenu) {
        this.isInSlideMenu = isInSliedeMenu;
    }

    @Override
    public void onClick(View v) {
        // Each entry opens its menu variant with an analytics event inside the slide menu, and the
        // plain screen otherwise.
        switch (v.getId()) {
            case R.id.point_view:
                if (isInSlideMenu) {
                    UmengUtil.onEvent(getContext(), "EVT_SLIDEBAR_MB_POINT");
                    PointBillActFromMenu.onAction((Activity) getContext());
                } else {
                    PointBillAct.onAction((Activity) getContext());
                }
                break;

            case R.id.level_view:
                if (isInSlideMenu) {
                    UmengUtil.onEvent(getContext(), "EVT_SLIDEBAR_MB_LEVEL");
                    LevelActFromMenu.onAction((Activity) getContext(), (User) v.getTag());
                } else {
                    LevelAct.onAction((Activity) getContext(), (User) v.getTag());
                }
                break;

            default:
                break;
        }
    }
}
