package cn.teltenor.in.android.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.ui.basic.BasicFragment;

import java.util.ArrayList;

public class FragmentTabBar extends BasicFragment implements RadioGroup.OnCheckedChangeListener {
    
    private RadioGroup mTabContainer;
    
    private OnTabChangeListener mOnTabChangeListener;
    
    private ArrayList<RadioButton> mTabChildren = new ArrayList<RadioButton>();
    
    /**
     * When false, the next check change skips the listener once; setCurrentTab resets it to true
     * when its check is done.
     */
    private boolean isHandleEvent = true;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.widget_tab_view, container, false);
        mTabContainer = (RadioGroup) view.findViewById(R.id.tabContainer);
        mTabContainer.setOnCheckedChangeListener(this);
        return view;
    }
    
    /**
     * 添加一个Tab选项
     * 
     * @param tabTitle
     * @return
     */
    public FragmentTabBar addTab(String tabTitle) {
        int index = mTabChildren.size();

        // A divider image goes between tabs, so from the second tab on the RadioGroup holds more
        // children than mTabChildren.
        if (index > 0) {
            ImageView view = new ImageView(getActivity());
            view.setImageResource(R.drawable.widget_tab_line);
            mTabContainer.addView(view);
        }

        RadioButton child = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.widget_tab_view_child, null);
        child.setText(tabTitle);
        // The tab's index is used as its view id, so checkedId in onCheckedChanged and the index
        // in setCurrentTab are both tab indexes.
        child.setId(index);
        mTabChildren.add(child);

        // 设置布局参数
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 on each tab shares the width equally among tabs; dividers keep their own width.
        param.weight = 1.000f;

        mTabContainer.addView(child);

        // 应用布局样式
        child.setLayoutParams(param);
        return this;
    }
    
    /**
     * 更新标签文字信息
     * 
     * @param index
     * @param title
     */
    public void setTabTitle(int index, String title) {
        // Indexes outside the list are ignored without error.
        if (index > -1 && index < mTabChildren.size()) {
            mTabChildren.get(index).setText(title);
        }
    }
    
    /**
     * 重置标签文字信息
     * 
     * @param index
     * @param title
     */
    public void setTabTitle(int index, int title) {
        if (index > -1 && index < mTabChildren.size()) {
            mTabChildren.get(index).setText(title);
        }
    }
    
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // check() can run this callback more than once, for unchecking the old button and checking
        // the new one, so a skip flag consumed by the first call may let later calls through.
        if (isHandleEvent && mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChange(checkedId);
        } else {
            isHandleEvent = true;
        }
    }

    /**
     * 设置当前选中的标签
     * 
     * @param index
     */
    public void setCurrentTab(int index) {
        setCurrentTab(index, true);
    }
    
    public void setCurrentTab(int index, boolean isHandleEvent) {
        this.isHandleEvent = isHandleEvent;
        // Checking the tab that is already selected fires no callback, so the flag is restored
        // afterwards and never carries over to a later change.
        mTabContainer.check(index);
        this.isHandleEvent = true;
    }
    
    /**
     * 设置标签切换事件
     * 
     * @param l
     */
    public void setOnTabChangeListener(OnTabChangeListener l) {
        mOnTabChangeListener = l;
    }
    
    /**
     * 标签切换事件
     */
    public static interface OnTabChangeListener {
        /**
         * 标签切换
         * 
         * @param tabIndex
         */
        void onTabChange(int tabIndex);
    }
}
