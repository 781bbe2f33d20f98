/*
 * Renders each Feed as a FeedView and remembers which row's bottom button was clicked last.
 * FeedListAct reads that position when a reply or share screen returns, to update the right feed.
 */
package cn.teltenor.in.android.ui.feed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.teltenor.in.android.model.Feed;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.adapter.BasicListAdapter;
import cn.teltenor.in.android.widget.FeedView;

/**
 * 消息列表适配器
 */
public class FeedListAdapter extends BasicListAdapter<Feed> {
    
    /**
     * Stays -1 until a bottom button is clicked, and afterwards keeps the most recent row.
     */
    private int mLastClickPosition = -1;
    
    private FeedView.OnBottomButtonClickListener mOnBottomButtonClickListener
        = new FeedView.OnBottomButtonClickListener() {
        @Override
        public void onBottomButtonClick(View lastClickView) {
            // getView tags every view with its position, so this cast yields the clicked row's
            // index.
            mLastClickPosition = (Integer) lastClickView.getTag();
        }
    };
    
    public FeedListAdapter(Activity context) {
        super(context);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new FeedView(mContext);
        }
        FeedView view = (FeedView) convertView;
        view.setFeed(getItem(position));
        // Re-tagged on every bind because views are recycled; a reused view would otherwise report
        // its old row.
        view.setTag(position);
        view.setOnBottomButtonClickListener(mOnBottomButtonClickListener);
        int padding = AndroidUtil.dp2px(mContext, 10);
        // Only the last row gets 10dp of bottom padding. Other rows are reset to 0, since a
        // recycled view may still carry it.
        view.setPadding(0, 0, 0, position == getCount() - 1 ? padding : 0);
        return convertView;
    }
    
    public int getLastClickPosition() {
        return mLastClickPosition;
    }  
}
