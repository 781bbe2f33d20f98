/*
 * Bottom bar fragment with praise, stamp and share buttons that keeps three counts and the user's
 * appraisal (1, -1 or 0), and redraws icons and counts from those fields. Views are inflated and
 * wired in onAttach, and onCreateView hands back that same view, so the public setters that redraw
 * must run after attach. After a login check, a click on praise or stamp first goes to an outside
 * listener. If that listener is absent or returns false, the fragment moves the appraisal, adjusts
 * both counts, redraws and starts the matching HTTP fetcher. Share clicks are only forwarded to a
 * share listener.
 */
package cn.teltenor.in.android.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.preference.UserPreference;

/**
 * 详情页的下部操作按钮
 */
public class DetailPageActionButtonFragment extends Fragment {
    /*****************************视图组件*********************************/
    private View mViewContainer;
    
    private ActionButton mButtonPraise;
    private ActionButton mButtonStamp;
    private ActionButton mButtonShare;
    /*****************************属性********************************/
    private int mPraiseCount = 0;
    private int mStampCount = 0;
    private int mShareCount = 0;
    // 1 为赞，-1 为踩，0 为未评价
    private int mAppraise = 0;
    
    /***************************外部接口**************************/
    private OnAppraiseChangedListener mOnAppraiseChangedListener = null;
    private OnShareListener mOnShareListener = null;
    
    /******************************数据**********************************/
    private HttpDataFetcher<Result> mOnPraiseDataFetcher;
    private HttpDataFetcher<Result> mOnStampDataFetcher;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        // setupView must run first, because setupButton and setupViewListener use the button
        // fields it assigns.
        setupView();
        
        setupButton();
        
        setupViewListener();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view built in onAttach instead of inflating one here, so the container
        // argument is not used.
        return mViewContainer;
    }
    
    /**
     * 构建视图
     */
    private void setupView() {
        mViewContainer = LayoutInflater.from(getActivity()).inflate(R.layout.detail_page_action_btn_fragment, null);
        
        mButtonPraise = (ActionButton) mViewContainer.findViewById(R.id.btn_praise);
        mButtonStamp = (ActionButton) mViewContainer.findViewById(R.id.btn_stamp);
        mButtonShare = (ActionButton) mViewContainer.findViewById(R.id.btn_share);
    }
    
    /**
     * 设置视图监听器
     */
    private void setupViewListener() {
        mButtonPraise.setOnClickListener(mOnButtonClickListener);
        mButtonStamp.setOnClickListener(mOnButtonClickListener);
        mButtonShare.setOnClickListener(mOnButtonClickListener);
    }
    
    /**
     * 构建按钮
     */
    private void setupButton() {
        // 构建按钮的图标
        setupButtonIcon();
        
        // 构建按钮的数量
        setupButtonCount();
    }
    
    /**
     * 构建按钮图标
     */
    private void setupButtonIcon() {
        // 按钮图标
        int iconStamp = 0;
        int iconPraise = 0;
        
        // Icons depend only on mAppraise: 1 selects the praise icon, -1 selects the stamp icon,
        // and 0 leaves both plain.
        if (mAppraise == 1) {
            iconPraise = R.drawable.detail_page_action_btn_icon_praised;
        } else {
            iconPraise = R.drawable.detail_page_action_btn_icon_praise;
        }
        
        if (mAppraise == -1) {
            iconStamp = R.drawable.detail_page_action_btn_icon_stamped;
        } else {
            iconStamp = R.drawable.detail_page_action_btn_icon_stamp;
        }

        
        mButtonPraise.setIcon(iconPraise);
        mButtonStamp.setIcon(iconStamp);
    }
    
    /**
     * 构建按钮数量
     */
    private void setupButtonCount() {
        // 点击按钮后应该更新点击文字
        mButtonPraise.setCount(mPraiseCount);
        mButtonStamp.setCount(mStampCount);
        mButtonShare.setCount(mShareCount);
    }
    
    /**
     * 赞它
     */
    private void onPraise() {
        // A listener returning true takes over the click entirely, and no count, icon or request
        // changes here.
        if (mOnAppraiseChangedListener == null || !mOnAppraiseChangedListener.onPraise()) {
            // Praising twice does nothing, and no click path returns the appraisal to 0.
            if (mAppraise == 1) {
                return;
            }
            
            // 从踩
            if (mAppraise == -1) {
                // Switching moves one vote across, e.g. praise 5, stamp 3 and appraisal -1 become
                // praise 6, stamp 2 and appraisal 1 after one click.
                mStampCount--;
            }
            
            mAppraise = 1;
            mPraiseCount++;
            
            // Buttons are redrawn before any request starts, so the display does not wait on the
            // network.
            setupButton();
            
            // No request is made unless a praise fetcher was set, and stop is called on that
            // fetcher before each new fetch.
            if (mOnPraiseDataFetcher != null) {
                mOnPraiseDataFetcher.stop();
                mOnPraiseDataFetcher.fetch();
            }
        }
    }
    
    /**
     * 踩它
     */
    private void onStamp() {
        if (mOnAppraiseChangedListener == null || !mOnAppraiseChangedListener.onStamp()) {
            if (mAppraise == -1) {
                return;
            }
            
            // 从赞
            if (mAppraise == 1) {
                // Mirror of onPraise, e.g. praise 5, stamp 3 and appraisal 1 become praise 4,
                // stamp 4 and appraisal -1.
                mPraiseCount--;
            }
            
            mAppraise = -1;
            mStampCount++;
            
            setupButton();

            if (mOnStampDataFetcher != null) {
                mOnStampDataFetcher.stop();
                mOnStampDataFetcher.fetch();
            }
        }
    }
    
    /**
     * 分享
     */
    private void onShare() {
        if (mOnShareListener != null) {
            mOnShareListener.onShare();
        }
    }
    
    /**
     * 按钮事件监听器
     */
    private View.OnClickListener mOnButtonClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // The switch goes by view id; praise and stamp act only when checkLogin returns true,
            // while share needs no login.
            switch (v.getId()) {
            case R.id.btn_praise:
                // 赞它
                if (UserPreference.getInstance(getActivity()).checkLogin(getActivity())) {
                    onPraise();
                }
                break;
                
            case R.id.btn_stamp:
                // 踩它
                if (UserPreference.getInstance(getActivity()).checkLogin(getActivity())) {
                    onStamp();
                }
                break;
                
            case R.id.btn_share:
                // 分享
                onShare();
                break;
            }
        }
    };
    
    /**************************************接口****************************************/
    /**
     * 设置赞的数量
     * 
     * @param count
     */
    public void setPraiseCount(int count) {
        // setupButtonCount uses the button fields, so this setter and the other count setters need
        // onAttach to have run.
        mPraiseCount = count;
        
        setupButtonCount();
    }
    
    /**
     * 获取赞的数量
     * 
     * @return
     */
    public int getPraiseCount() {
        return mPraiseCount;
    }
    
    /**
     * 设置踩的数量
     * 
     * @param count
     */
    public void setStampCount(int count) {
        mStampCount = count;
        
        setupButtonCount();
    }
    
    /**
     * 获取踩的数量
     * 
     * @return
     */
    public int getStampCount() {
        return mStampCount;
    }
    
    /**
     * 设置分享的次数
     * 
     * @param count
     */
    public void setShareCount(int count) {
        mShareCount = count;
        
        setupButtonCount();
    }
    
    /**
     * 获取分享的次数
     * 
     * @return
     */
    public int getShareCount() {
        return mShareCount;
    }
    
    public void setAppraise(int appraise) {
        // Any value other than 1 or -1 becomes 0, and only the icons are redrawn, so counts have
        // to be set separately to match.
        switch (appraise) {
        case 1:
        case -1:
            mAppraise = appraise;
            break;
            
        default:
            mAppraise = 0;
            break;
        }
        
        setupButtonIcon();
    }
    
    public int getAppraise() {
        return mAppraise;
    }
    
    public void setOnAppraiseChangedListener(OnAppraiseChangedListener listener) {
        mOnAppraiseChangedListener = listener;
    }
    
    /**
     * Only one share listener is kept, and each call replaces the previous one.
     */
    public void setOnShareListenerListener(OnShareListener listener) {
        mOnShareListener = listener;
    }
    
    public void setOnPraiseDataFetcher(HttpDataFetcher<Result> fetcher) {
        mOnPraiseDataFetcher = fetcher;
    }
    
    public void setOnStampDataFetcher(HttpDataFetcher<Result> fetcher) {
        mOnStampDataFetcher = fetcher;
    }
    
    /**************************************接口****************************************/
    /**
     * 赞/踩操作监听器
     * 
     * 此监听器中的任意一个返回true，则在点击赞/踩是不做任何处理，由外部处理
     */
    public interface OnAppraiseChangedListener {
        /**
         * Both methods are called before any local change, and a true return from either makes the
         * fragment skip its own update and request.
         */
        boolean onPraise();
        
        boolean onStamp();
    }
    
    /**
     * A share click leaves mShareCount unchanged; only setShareCount changes it.
     */
    public interface OnShareListener {
        void onShare();
    }
}
