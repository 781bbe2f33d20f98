/*
 * Shows a user's equipped props as a horizontally scrolling row of fixed-size slots, each a framed
 * placeholder that gets a prop icon as props are added. setCapacity has to run before setProps or
 * addProp, because it creates the prop list and one slot per unit of capacity. addProp then fills
 * the slots in the order props arrive. A tap on a filled icon opens the prop info dialog, while a
 * tap on an empty slot or on the empty label opens the bag screen, but only for the current user.
 * setEmpty instead shows one untappable slot followed by a label.
 */
package cn.teltenor.in.android.ui.user;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.Prop;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.bag.BagGridAct;
import cn.teltenor.in.android.ui.prop.PropIconView;
import cn.teltenor.in.android.ui.prop.PropInfoDialog;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class UserPropView extends HorizontalScrollView implements View.OnClickListener {
  private LinearLayout mContainer;
  /**
   * One slot per unit of capacity; slot i receives the icon of the (i+1)th prop added.
   */
  private RelativeLayout[] mPropContainers;
  /**
   * Every prop added since the last setCapacity, including those beyond capacity that got no icon;
   * it only exists once setCapacity has run.
   */
  private ArrayList<Prop> mProps;
  private DisplayImageOptions mPropDisplayImageOptions;
  private int mCapacity;
  /**
   * Decides whether untagged taps open the bag, and is passed on to the prop dialog.
   */
  private boolean isCurrentUser;

  public UserPropView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public UserPropView(Context context) {
    super(context);
    init(context);
  }

  /**
   * The single horizontal container holds every slot, and setFillViewport stretches it to the
   * scroll view's width when there are too few slots to fill it.
   */
  private void init(Context context) {
    mPropDisplayImageOptions = ImageDisplayOptionsCreator.createSimpleDisplayOptions(R.drawable.default_prop);
    mContainer = new LinearLayout(context);
    mContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    mContainer.setPadding(0, 0, 0, 0);
    mContainer.setGravity(Gravity.CENTER_VERTICAL);
    setHorizontalScrollBarEnabled(false);
    setBackgroundResource(R.drawable.common_bg_black);
    addView(mContainer);
    setFillViewport(true);
  }

  public void setCurrentUserFlag(boolean isCurrentUser) {
    this.isCurrentUser = isCurrentUser;
  }

  /**
   * Leaves mProps and the slot array as they were, so setCapacity has to be called again before
   * adding props.
   */
  public void setEmpty() {
    mContainer.removeAllViews();
    mContainer.addView(createContainerView());
    mContainer.addView(createEmptyTextView());
  }

  /**
   * A capacity below 1 leaves the row empty with a fresh, empty prop list.
   */
  public void setCapacity(int capacity) {
    mContainer.removeAllViews();
    mProps = new ArrayList<Prop>();
    if (capacity < 1) {
      return;
    }
    mCapacity = capacity;
    setContainerViews();
  }

  /**
   * For example, capacity 3 gives three tappable slots; since they carry no tag, taps on them
   * reach onClick with a null prop.
   */
  private void setContainerViews() {
    mPropContainers = new RelativeLayout[mCapacity];
    for (int i = 0; i < mPropContainers.length; i++) {
      mPropContainers[i] = createContainerView();
      mPropContainers[i].setOnClickListener(this);
      mPropContainers[i].setClickable(true);
      mContainer.addView(mPropContainers[i]);
    }
  }

  /**
   * A null list is ignored; otherwise each prop is appended after any already shown.
   */
  public void setProps(IcdList<Prop> props) {
    if (props == null) {
      return;
    }
    for (Prop prop : props) {
      addProp(prop);
    }
  }

  /**
   * The icon goes into the slot at the new list size minus one. With capacity 2, the first prop
   * fills slot 0 and the second fills slot 1, while a third is kept in mProps but drawn nowhere.
   */
  public void addProp(Prop prop) {
    mProps.add(prop);
    if (mProps.size() <= mCapacity) {
      // The 48dp icon box holds a 45dp image and is right-aligned over the slot's 48dp flag.
      int propIconSize = AndroidUtil.dp2px(getContext(), 48);
      int actIconSize = AndroidUtil.dp2px(getContext(), 45);
      PropIconView propIconView = new PropIconView(getContext());
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(propIconSize, propIconSize);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      propIconView.setLayoutParams(layoutParams);
      propIconView.setIconSize(actIconSize);
      propIconView.getIconView().setOnClickListener(this);
      // The tag lets onClick tell an icon tap, which has a prop, from a slot or label tap, which
      // has none.
      propIconView.getIconView().setTag(prop);
      ImageLoader.getInstance().displayImage(prop.iconSmallUri, propIconView.getIconView(), mPropDisplayImageOptions);
      mPropContainers[mProps.size() - 1].addView(propIconView);
    }
  }

  @Override
  public void onClick(View view) {
    Prop prop = (Prop) view.getTag();
    if (prop != null) {
      // The context must be an Activity, because both targets are started from one.
      PropInfoDialog.onActionFromEquipment((Activity) getContext(), prop, isCurrentUser);
    } else if (isCurrentUser) {
      BagGridAct.onAction((Activity) getContext());
    }
  }

  /**
   * A slot is 53dp wide and 48dp high, with its 48dp flag right-aligned, so a 5dp gap separates
   * neighbouring slots.
   */
  private RelativeLayout createContainerView() {
    int w = AndroidUtil.dp2px(getContext(), 48);
    RelativeLayout containerView = new RelativeLayout(getContext());
    containerView.setLayoutParams(new RelativeLayout.LayoutParams(AndroidUtil.dp2px(getContext(), 53), w));
    ImageView flagView = new ImageView(getContext());
    flagView.setImageResource(R.drawable.user_icon_prop);
    flagView.setScaleType(ImageView.ScaleType.FIT_XY);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, w);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    flagView.setLayoutParams(layoutParams);
    containerView.addView(flagView);
    return containerView;
  }

  private TextView createEmptyTextView() {
    TextView tv = new TextView(getContext());
    tv.setText(R.string.user_label_equipment_empty);
    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
    tv.setTextColor(getResources().getColor(R.color.text_gray));
    tv.setGravity(Gravity.CENTER_VERTICAL);
    tv.setOnClickListener(this);
    return tv;
  }
}
