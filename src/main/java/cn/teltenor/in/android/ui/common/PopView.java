/*
 * A popup menu of radio-button choices that stays hidden until show() and hides itself when any
 * choice changes or its outer body is tapped. The constructor's type selects a centred or
 * right-aligned layout and, for setItems(String[]), plain or icon rows. Each child's view id
 * equals its index, so the id that reaches OnCheckedChangedListener is the item position. check
 * can select an item without notifying the listener. setCheckable(false) makes items one-shot
 * actions that never stay selected.
 */
package cn.teltenor.in.android.ui.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.interpolator.CircInterpolator;
import cn.teltenor.in.android.interpolator.EasingType;
import cn.teltenor.in.android.model.Category;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.tools.AndroidUtil;

public class PopView extends LinearLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    public static final int TYPE_CENTER = 0;
    public static final int TYPE_RIGHT = 1;

    /**
     * @see #TYPE_CENTER
     * @see #TYPE_RIGHT
     */
    private int mType;

    private View mBody;
    private RadioGroup mGroup;
    /**
     * Null until the first setItems call; both setItems overloads return early once it is set, so
     * items can be filled only once per view.
     */
    private RadioButton[] mChildren;
    /**
     * -1 means nothing is recorded as selected; a change to the recorded id is ignored.
     */
    private int mCurrentCheckedId = -1; // 记录是选中的中的哪个
    private boolean mCheckable = true; // 选中项是否可选

    private OnCheckedChangedListener mOnCheckedChangedListener;

    private Animation mOutAnimation;
    private Animation mInAnimation;
    private View mContent;
    /**
     * While false, the next checked change is not passed to the listener.
     */
    private boolean isHandleEvent = true;

    public PopView(Context context, int type) {
        super(context);
        mType = type;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (mType) {
            case TYPE_CENTER:
                inflater.inflate(R.layout.widget_pop, this);
                break;
            case TYPE_RIGHT:
                inflater.inflate(R.layout.widget_pop_right, this);
                break;
            default:
                break;
        }

        mOutAnimation = AnimationUtils.loadAnimation(context, R.anim.pop_view_center_out);
        mInAnimation = AnimationUtils.loadAnimation(context, R.anim.pop_view_center_in);
        // The view becomes GONE only when the closing animation ends, so hide(true) lets the
        // animation play before hiding.
        mOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.GONE);
            }
        });
        mInAnimation.setInterpolator(new CircInterpolator(EasingType.Type.OUT));
        mBody = findViewById(R.id.body);
        // Taps on the body reach onClick, which closes the popup.
        mBody.setOnClickListener(this);

        mGroup = (RadioGroup) findViewById(R.id.group);
        mGroup.setOnClickListener(this);
        mGroup.setOnCheckedChangeListener(this);

        // Starts hidden; show() makes it visible.
        setVisibility(View.GONE);
    }

    /**
     * 设置子节点
     * 
     * @param items
     *            null 表示无子节点
     */
    public void setItems(String[] items) {
        // A null array, or a menu that already has items, leaves the items unchanged.
        if (items == null || mChildren != null) {
            return;
        }
        mChildren = new RadioButton[items.length];

        // 设置边距
        int margin = AndroidUtil.dp2px(getContext(), 3);
        // One LayoutParams object with 3dp top and bottom margins is shared by every plain row.
        LinearLayout.LayoutParams lp = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = margin;
        lp.bottomMargin = margin;

        for (int i = 0; i < items.length; i++) {
            switch (mType) {
                case TYPE_CENTER:
                    mChildren[i] = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.widget_pop_child,
                            null);
                    mGroup.addView(mChildren[i]);
                    mChildren[i].setLayoutParams(lp);
                    break;
                case TYPE_RIGHT:
                    mChildren[i] = (RadioButton) LayoutInflater.from(getContext()).inflate(
                            R.layout.widget_pop_child_icon, null);
                    // Icon rows keep the default layout params the group gives them, without the
                    // 3dp margins.
                    mGroup.addView(mChildren[i]);
                    break;
                default:
                    break;
            }
            mChildren[i].setText(items[i]);
            // The id equals the index, which is how check and onCheckedChanged map ids to
            // positions.
            mChildren[i].setId(i);
        }
    }

    public void setItemsWithIcon(String[] items, int[] icons) {
        setItems(items);
        // Only as many icons as both arrays allow are applied, so extra icons or items are
        // ignored; each icon is drawn above its text.
        for (int i = 0; i < Math.min(icons.length, mChildren.length); i++) {
            mChildren[i].setCompoundDrawablesWithIntrinsicBounds(0, icons[i], 0, 0);
        }
    }

    /**
     * Like the String[] overload but always uses plain rows filled with category names, whatever
     * the type.
     */
    public void setItems(IcdList<Category> data) {
        if (data == null || mChildren != null) {
            return;
        }
        mChildren = new RadioButton[data.size()];
        // 设置边距
        int margin = AndroidUtil.dp2px(getContext(), 3);
        LinearLayout.LayoutParams lp = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = margin;
        lp.bottomMargin = margin;
        for (int i = 0; i < data.size(); i++) {
            mChildren[i] = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.widget_pop_child, null);
            mChildren[i].setText(data.get(i).name);
            mChildren[i].setId(i);
            mGroup.addView(mChildren[i]);
            mChildren[i].setLayoutParams(lp);
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        hide(false);
    }

    /**
     * With animation the body plays the out animation and the view turns GONE when it ends;
     * otherwise it disappears at once.
     */
    public void hide(boolean animation) {
        if (animation) {
            mBody.startAnimation(mOutAnimation);
        } else {
            setVisibility(View.GONE);
        }
    }

    public void check(int index) {
        check(index, true);
    }

    /**
     * 手动（指定）选中某个子项
     * 
     * @param index
     * @param fireEvent
     *            选中的时候是否触发其它事件
     */
    public void check(int index, boolean fireEvent) {
        // The flag only applies to this call; it is restored once the group has been updated.
        isHandleEvent = fireEvent;
        // An out-of-range index or a menu without items changes nothing.
        if (mChildren != null && index >= 0 && index < mChildren.length) {
            mGroup.check(index);
        }
        // Needed because checking the item already checked fires no change, so onCheckedChanged
        // would not reset the flag and a false value would swallow the next user selection.
        isHandleEvent = true;
    }

    public void setCheckable(boolean checkable) {
        mCheckable = checkable;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every change closes the popup first, even a reselect of the recorded item.
        hide();
        // For example, with item 2 recorded, a change to 2 returns here without notifying.
        if (mCurrentCheckedId == checkedId) {
            return;
        }
        mCurrentCheckedId = checkedId;

        // 未手动设置 checked 的时候才触发 change 事件
        if (mOnCheckedChangedListener != null && isHandleEvent) {
            mOnCheckedChangedListener.onCheckedChanged(checkedId);
        } else {
            // The else branch also runs when no listener is set; either way the flag is back to
            // true for the next change.
            isHandleEvent = true;
        }

        // In non-checkable mode the chosen button is unchecked and the record cleared, so picking
        // the same item again counts as a new change and reaches the listener again.
        if (!mCheckable) {
            mChildren[checkedId].setChecked(false);
            mCurrentCheckedId = -1;
        }
    }

    public void setOnCheckedChangedListener(OnCheckedChangedListener l) {
        mOnCheckedChangedListener = l;
    }

    @Override
    public void onClick(View v) {
        // Only the body id closes the popup; clicks on the group itself do nothing.
        switch (v.getId()) {
            case R.id.body: // 点击弹窗外框关闭弹出窗口
                hide();
                break;
            default:
                break;
        }
    }

    public interface OnCheckedChangedListener {
        void onCheckedChanged(int checkedId);
    }
}
