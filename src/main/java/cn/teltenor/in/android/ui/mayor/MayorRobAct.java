/*
 * Lets the user try to rob a place's mayorship. onAction opens the screen for a result. onCreate
 * loads the available rob ways through the page data fetcher, and onPageDataLoaded then fills the
 * header and the RobWayListView. Picking a way sends createPlaceRob while the robbing animation
 * shows. The result switches to the success or fail container, plays a sound and returns the
 * updated place to the caller. At each step the code shows one of the rob, robbing, success and
 * fail containers and hides the others.
 */
package cn.teltenor.in.android.ui.mayor;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.location.Location;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.model.PlaceRobInfo;
import cn.teltenor.in.android.model.PlaceRobWay;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.basic.AbstractLoadedAct;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.help.MayorHelpAct;
import cn.teltenor.in.android.ui.tools.ToastTools;

import com.ant.liao.GifView;

public class MayorRobAct extends AbstractLoadedAct<PlaceRobInfo> implements TitleBar.OnTitleActionListener, View.OnClickListener, RobWayListView.OnRobWayClickLisenter {
    
    public static final void onAction(Activity context, Place place, Location location) {
        // Nothing happens unless checkLogin returns true. A null location stops here with an error
        // toast, so the screen opens from here only with a location.
        if (UserPreference.getInstance(context).checkLogin(context)) {
            if (null == location) {
                ToastTools.error(context, R.string.msg_location_unknow);
            } else {
                Intent intent = new Intent(context, MayorRobAct.class);
                intent.putExtra("place", place);
                intent.putExtra("location", location);
                // The caller gets the result under request code 34, with the updated place in the
                // "place" extra.
                context.startActivityForResult(intent, 34);
                MayorRobAct.onEnterActivity(context);
            }
        }
    }
    
    private Place mPlace;
    
    private Location mLocation;
    
    private MayorHeaderView mMayorHeaderView;
    
    private RobWayListView mRobWayListView;
    
    private View mSuccessContainer;
    
    private View mFailContainer;
    
    private View mRobContainer;
    
    private ViewGroup mRobingContainer;
    
    private View mActionFinish;
    
    private View mActionGiveUp;
    
    private View mActionAgain;
    
    private TextView mRobFailText;
    
    private GifView mRobGif;
    
    private SoundPool mSoundPool;
    
    private int mSoundSuccessId;
    
    private int mSoundDogId;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView sets the content view and caches every view that the later callbacks use.
        initView();
        
        mPlace = (Place)getIntent().getSerializableExtra("place");
        mLocation = (Location)getIntent().getSerializableExtra("location");
        if (null == mLocation) {
            // A fixed fallback location is used, so mLocation is never null for the requests
            // below.
            mLocation = new Location("25.742794", "123.4829439");
        }
        
        getTitleBar().setTitle(mPlace.placename);
        getTitleBar().setMainAction(R.drawable.title_icon_info);
        
        setPageDataFetcher(getApiManager().listPlaceRobWay(mPlace.id, mLocation.getLat(), mLocation.getLng()));
        
        // At most one stream plays at a time, so a new sound can cut off one still playing. Both
        // sounds are loaded here and played later by the ids that load returns.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        mSoundSuccessId = mSoundPool.load(this, R.raw.prop, 0);
        mSoundDogId = mSoundPool.load(this, R.raw.dog, 0);
    }
    
    private void initView() {
        setContentView(R.layout.mayor_rob_act);
        
        mSuccessContainer = findViewById(R.id.success_container);
        mFailContainer = findViewById(R.id.fail_container);
        mRobContainer = findViewById(R.id.rob_container);
        mRobingContainer = (ViewGroup)findViewById(R.id.rob_ing_container);
        mRobGif = (GifView)findViewById(R.id.rob_gif);
        mActionFinish = findViewById(R.id.finish);
        mActionGiveUp = findViewById(R.id.give_up);
        mActionAgain = findViewById(R.id.again);
        mRobWayListView = (RobWayListView)findViewById(R.id.rob_ways);
        mRobWayListView.setOnRobWayClickListener(this);
        mMayorHeaderView = (MayorHeaderView)findViewById(R.id.header);
        mRobFailText = (TextView)findViewById(R.id.rob_fail_text);
        
        mActionFinish.setOnClickListener(this);
        mActionGiveUp.setOnClickListener(this);
        mActionAgain.setOnClickListener(this);
        
        mRobGif.setGifImage(R.drawable.rob);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.finish:
            finish();
            break;
            
        case R.id.again:
            onRobAgain();
            break;
            
        case R.id.give_up:
            finish();
            break;
            
        default:
            break;
        }
    }

    @Override
    public void onRobWayClick(PlaceRobWay robWay) {
        getApiManager().createPlaceRob(mPlace.id, mLocation.getLat(), mLocation.getLng(), robWay.id)
                       .setOnDataFetcherListener(new OnDataFetcherListener<PlaceRobInfo>() {
            
            @Override
            public void onDataFetch(PlaceRobInfo result) {
                mMayorHeaderView.setPlaceRobInfo(result);
                // Copying the new counts into mPlace makes the place in the result intent match
                // what the header now shows.
                mPlace.point = result.point;
                mPlace.expectedPoint = result.expectedPoint;
                mPlace.robCount = result.robCount;
                
                Intent intent = new Intent();
                intent.putExtra("place", mPlace);
                
                // Both outcomes return the updated place; the caller tells them apart by RESULT_OK
                // or RESULT_CANCELED.
                if (result.isSuccess) {
                    onRobSuccess(result);
                    setResult(Activity.RESULT_OK, intent);
                } else {
                    onRobFail(result);
                    setResult(Activity.RESULT_CANCELED, intent);
                }
            }
            
            @Override
            public void onDataError(Exception e) {
                ToastTools.fail(MayorRobAct.this, e);
                // On a request error the robbing animation is hidden and the rob ways are offered
                // again.
                onRobAgain();
            }
        }).fetch();
        
        // The robbing container shows as soon as the request starts. A callback later replaces it
        // with the success, fail or rob container.
        show(mRobingContainer);
        hide(mRobContainer);
    }
    
    @Override
    public void onTitleAction(int id) {
        switch (id) {
        case R.id.title_action_main:
            MayorHelpAct.onAction(this);
            break;

        default:
            break;
        }
    }
    
    @Override
    public void onPageDataLoaded(PlaceRobInfo result) {
        super.onPageDataLoaded(result);
        // setPlaceInfo writes the counts from the intent's place first, then setPlaceRobInfo
        // overwrites them with the freshly loaded values.
        mMayorHeaderView.setPlaceInfo(mPlace);
        mMayorHeaderView.setPlaceRobInfo(result);
        mRobWayListView.setPlaceRobInfo(result);
    }
    
    private void onRobSuccess(PlaceRobInfo robInfo) {
        show(mSuccessContainer);
        hide(mRobContainer, mRobingContainer);
        
        // After a win the header shows the current user as mayor; onDataFetch has already updated
        // the counts.
        mMayorHeaderView.setPlaceMayor(UserPreference.getInstance(this).getCurrentUser());
        // Plays at full left and right volume, priority 0, no loop and normal rate.
        mSoundPool.play(mSoundSuccessId, 1, 1, 0, 0, 1);
    }
    
    private void onRobFail(PlaceRobInfo robInfo) {
        show(mFailContainer);
        hide(mRobContainer, mRobingContainer);
        
        // The failed attempt's info refreshes the rob way list, so a retry through onRobAgain
        // offers the ways the server now reports.
        mRobWayListView.setPlaceRobInfo(robInfo);
        
        // When isMeetDog is set, the server's dogMessage replaces the default fail text and the
        // dog sound plays.
        if (robInfo.isMeetDog) {
            mRobFailText.setText(robInfo.dogMessage);
            mSoundPool.play(mSoundDogId, 1, 1, 0, 0, 1);
        } else {
            mRobFailText.setText(R.string.mayor_label_rob_fail);
        }
    }
    
    private void onRobAgain() {
        hide(mFailContainer, mRobingContainer);
        show(mRobContainer);
    }
}
