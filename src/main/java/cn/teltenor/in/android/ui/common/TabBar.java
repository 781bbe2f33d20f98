/*
 * A row of equally weighted radio tabs whose count comes from a layout attribute, defaulting to
 * three, with a separator image between neighbouring tabs. Each tab's view id is its index, so the
 * id RadioGroup reports goes straight to OnTabChangeListener as the tab index. setCurrentTab can
 * switch tabs quietly by clearing a flag that onCheckedChanged consumes and resets. Tab titles
 * start as placeholders until setTabTitle replaces them.
 */
package cn.teltenor.in.android.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.ui.tools.StringUtil;

/**
 * 类TabView. 这个类会动态的将计算出tab页签所用的布局
 */
public class TabBar extends LinearLayout implements RadioGroup.OnCheckedChangeListener {

	/**
	 * 计算tab page
	 */
	private int mTabCount = 3;

	/**
	 * tab 视图对象内容
	 */
	private RadioGroup mTabContainer;

	/**
	 * 所有的子类tab
	 */
	private RadioButton[] mTabChildren;

	/**
	 * tab 切换被触发的监听器
	 */
	private OnTabChangeListener mOnTabChangeListener;

	/**
	 * 是否处理来自tab的事件
	 */
	private boolean isHandleEvent = true;

	public TabBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 获取组件布局
		inflater.inflate(R.layout.widget_tab_view, this);

		// 获取tab page的个数
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.tab_view);
		// Attribute index 0 holds the tab count; when it is absent the default of 3 stays.
		mTabCount = typedArray.getInteger(0, mTabCount);
		typedArray.recycle();

		// 当使用动态布局的时候必须检查tab page的个数
		if (mTabCount < 0) {
			throw new RuntimeException("Oh, what want you do! the tab count must > 0");
		}

		// 获取所有的子类
		mTabContainer = (RadioGroup) findViewById(R.id.tabContainer);

		mTabChildren = new RadioButton[mTabCount];
		for (int i = 0; i < mTabCount; i++) {
			mTabChildren[i] = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.widget_tab_view_child,
					null);
			// Placeholder text such as "item0" until setTabTitle replaces it.
			mTabChildren[i].setText("item" + i);
			// Ids run 0 to n-1 like the array; the separators between tabs sit among the group's
			// children, so tabs are found by id and not by child position.
			mTabChildren[i].setId(i);

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// A weight of 1 on each tab shares the row's spare width equally among them.
			param.weight = 1;

			mTabContainer.addView(mTabChildren[i]);
			mTabChildren[i].setLayoutParams(param);

			// 初始化分隔符
			if (i < mTabCount - 1) {
				// Added only between tabs, so n tabs get n-1 separators, e.g. 3 tabs get 2.
				ImageView chileView = new ImageView(context);
				chileView.setImageResource(R.drawable.widget_tab_line);
				mTabContainer.addView(chileView);
			}
		}

		// Registered after all tabs exist, so building the row fires no events.
		mTabContainer.setOnCheckedChangeListener(this);
	}

	/**
	 * The index must lie within the tab count, since it indexes the array directly.
	 */
	public void setTabTitle(int index, int resourceId) {
		mTabChildren[index].setText(resourceId);
	}

	public void setTabTitle(int index, String title) {
		mTabChildren[index].setText(title);
	}

	public void setTabTitle(int index, int res, String in) {
		setTabTitle(index, StringUtil.format(getContext(), res, in));
	}

	public void setTabTitle(int index, int res, int in) {
		// The int is turned into a string before formatting, e.g. 5 becomes "5".
		setTabTitle(index, StringUtil.format(getContext(), res, in + ""));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Suppression covers one change only: the else branch turns events back on, and it also
		// runs when no listener is set.
		if (isHandleEvent && mOnTabChangeListener != null) {
			mOnTabChangeListener.onTabChange(checkedId);
		} else {
			isHandleEvent = true;
		}
	}

	/**
	 * 切换选中的tab 页签
	 * 
	 * @param tabIndex
	 */
	public void setCurrentTab(int tabIndex) {
		setCurrentTab(tabIndex, true);
	}

	/**
	 * 切换选中的tab
	 * 
	 * @param tabIndex
	 * @param isHandleEvent
	 *            是否处理tab页签的切换事件
	 */
	public void setCurrentTab(int tabIndex, boolean isHandleEvent) {
		// For example, with tab 1 checked, setCurrentTab(2, false) clears the flag, and the change
		// to 2 skips the listener and resets it; setCurrentTab(1, false) keeps the flag true,
		// since no change fires.
		this.isHandleEvent = isHandleEvent || mTabContainer.getCheckedRadioButtonId() == tabIndex;
		// RadioGroup does not fire a change when checking the tab that is already checked. In that
		// case events stay on, so the next real tab change still reaches the listener.
		mTabContainer.check(tabIndex);
	}

	/**
	 * 给tab页签设置onTabChangeLinster监听器
	 * 
	 * @param onTabChangeListener
	 */
	public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
		this.mOnTabChangeListener = onTabChangeListener;
	}

	public interface OnTabChangeListener {
		/**
		 * tab 切换出发的事件
		 * 
		 * @param tabIndex
		 */
		public void onTabChange(int tabIndex);
	}
}
