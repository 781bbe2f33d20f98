/*
 * Shows one received prop, identified by the "id" extra, and lets the user put it into the bag or
 * open the bag. onCreate registers the page data fetcher and binds the views. onPageDataLoaded
 * stores the ItemGot and refreshView fills the screen from it. Clicks are ignored until that data
 * exists. Accepting sends a request behind a progress dialog; on success the isInBag flag is set
 * locally and the view is redrawn, which turns the button into a bag shortcut and hides the share
 * checkbox.
 */
package cn.teltenor.in.android.ui.prop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.result.ItemGot;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.ui.bag.BagGridAct;
import cn.teltenor.in.android.ui.basic.AbstractLoadedAct;
import cn.teltenor.in.android.ui.common.AvatarView;
import cn.teltenor.in.android.ui.common.CheckBox;
import cn.teltenor.in.android.ui.dialog.ProgressDialogHelper;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;
import cn.teltenor.in.android.ui.user.UserInfoAct;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PropAcceptAct extends AbstractLoadedAct<ItemGot> implements View.OnClickListener {

    /**
     * Starts this screen with the prop id stored under "id", the key onCreate reads back.
     */
    public static void onAction(Activity context, int id) {
        Intent intent = new Intent(context, PropAcceptAct.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
        onEnterActivity(context);
    }

    private ItemGot mItemGot;
    private DisplayImageOptions mPorpDisplayImageOptions;

    private ImageView mIcon;
    private TextView mName;

    private TextView mUseTime;
    private TextView mUseLevel;

    private AvatarView mAvatar;
    private TextView mUsername;

    private TextView mDesc;

    private Button mAction;
    private CheckBox mShare;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prop_accept_act);

        getTitleBar().setTitle(R.string.prop_title_accept);
        getTitleBar().setRefreshEnable(false);

        // A missing extra makes the request use id 0.
        setPageDataFetcher(getApiManager().getItemGot(getIntent().getIntExtra("id", 0)));

        mPorpDisplayImageOptions = ImageDisplayOptionsCreator.createSimpleDisplayOptions(R.drawable.default_prop);
        initView();
    }

    private void initView() {
        // Takes the inner ImageView of PropIconView, so loaded images replace its placeholder
        // while the border image stays.
        mIcon = ((PropIconView) findViewById(R.id.icon)).getIconView();
        mName = (TextView) findViewById(R.id.name);

        mUseTime = (TextView) findViewById(R.id.use_time);
        mUseLevel = (TextView) findViewById(R.id.use_level);

        mAvatar = (AvatarView) findViewById(R.id.avatar);
        mUsername = (TextView) findViewById(R.id.username);

        mDesc = (TextView) findViewById(R.id.desc);

        mAction = (Button) findViewById(R.id.action);
        mShare = (CheckBox) findViewById(R.id.share);


        mAction.setOnClickListener(this);
        mAvatar.setOnClickListener(this);

        // Black text shadow with radius 3 and no offset.
        mName.setShadowLayer(3, 0, 0, Color.BLACK);
        mUseTime.setShadowLayer(3, 0, 0, Color.BLACK);
        mUseLevel.setShadowLayer(3, 0, 0, Color.BLACK);
    }

    @Override
    public void onPageDataLoaded(ItemGot data) {
        super.onPageDataLoaded(data);
        mItemGot = data;
        refreshView();
    }

    private void refreshView() {
        ImageLoader.getInstance().displayImage(mItemGot.prop.iconBigUri, mIcon, mPorpDisplayImageOptions);


        mName.setText(mItemGot.prop.name);

        mItemGot.prop.setUseTimeToView(mUseTime);
        mItemGot.prop.setUseLevelToView(mUseLevel);

        mAvatar.setUser(mItemGot.from);
        mUsername.setText(mItemGot.from.getNicknameOrRemark(this));

        // A null or empty message shows the placeholder string instead.
        mDesc.setText(mItemGot.message != null && !mItemGot.message.equals("") ? mItemGot.message
                : getString(R.string.prop_label_no_message));

        // isInBag chooses both the button label and whether the share option is offered; onClick
        // branches on the same flag.
        if(mItemGot.isInBag) {
            mAction.setText(R.string.prop_btn_goto_bag);
            hide(mShare);
        } else {
            show(mShare);
            mAction.setText(R.string.prop_btn_put_in_bag);
        }
    }

    @Override
    public void onClick(View v) {
        // mItemGot is null until data loads, so taps before then do nothing.
        if (mItemGot == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.avatar:
                UserInfoAct.onAction(this, mItemGot.from.id);
                break;
            case R.id.action:
                if(mItemGot.isInBag) {
                    BagGridAct.onAction(this);
                } else {
                    onAccept();
                }
                break;
        }
    }

    @Override
    public boolean isAutoRefreshOnCache() {
        return true;
    }

    /**
     * Sets the flag locally instead of refetching; refreshView then switches the button to the bag
     * shortcut and hides sharing.
     */
    private void onAcceptSuccess() {
        mItemGot.isInBag = true;
        refreshView();
    }

    /**
     * Sends the prop id and the share checkbox state; the listener runs onAcceptSuccess only when
     * the request succeeds, so the screen stays unchanged on failure.
     */
    private void onAccept() {
        ProgressDialogHelper.create(this, R.string.prop_msg_commit, getApiManager()
                .createItemToBag(22, mItemGot.id, mShare.isChecked()))
                .setOnDataFetcherSuccessListener(new ProgressDialogHelper.OnDataFetcherSuccessListener<Result>() {
                    @Override
                    public void onDataFetch(Result result) {
                        onAcceptSuccess();
                    }
                })
                .show();
    }
}
