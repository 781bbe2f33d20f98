/*
 * Compound row view that inflates a fixed layout holding an icon, title, description, tip, check
 * box, arrow, sort buttons, right button, right text, image and loading indicator. Several child
 * views are looked up lazily on first use and cached in fields, and some setters make a child
 * visible only on that first lookup. The XML constructor reads styled attributes and passes them
 * through the same public setters used from code. Clicks on the two sort buttons come back through
 * onClick and are forwarded to OnSortButtonClickListener as up or down.
 */
package cn.teltenor.in.android.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;
import cn.teltenor.in.android.ui.tools.ImageUtil;
import cn.teltenor.in.android.ui.tools.TextTools;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * 显示条目（缩略图，标题，描述）
 */
public class ItemView extends LinearLayout implements View.OnClickListener {

    /**
     * Values accepted by setCheck: NONE hides the check box, and OFF and ON show it unchecked or
     * checked.
     */
    public static final int NONE = -1;

    public static final int OFF = 0;

    public static final int ON = 1;

    /**
     * Styles accepted by setBackground; TOP, MIDDLE and BOTTOM use position-specific selectors and
     * 10dp padding, while COMMON uses its own selector with larger vertical padding.
     */
    public static final int COMMON = 0;

    public static final int TOP = 1;

    public static final int MIDDLE = 2;

    public static final int BOTTOM = 3;

    private ImageView mIcon;

    private View mTop;

    private View mBottom;

    private DisplayImageOptions mDisplayImageOptions;

    private View mContent;

    private TextView mTitle;

    private TextView mTip;

    private TextView mDesc;

    private View mSortBottons;

    private View mMoveUpButton;

    private View mMoveDownButton;

    private View mArrow;

    private ImageView mCheck;

    private ImageView mRightButton;

    /**
     * Mirrors the last ON or OFF given to setCheck; NONE leaves it unchanged.
     */
    private boolean isChecked;

    private ImageView mImage;

    private View mLoading;

    private TextView mRightText;

    public interface OnSortButtonClickListener {
        public void onSort(boolean isUp);
    }

    /**
     * Stays null until set; onClick checks for null before calling it.
     */
    private OnSortButtonClickListener mOnSortButtonClickListener = null;

    public ItemView(Context context) {
        super(context);
        init(context);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

        // Attributes are read by their index in the item_view styleable. The background defaults
        // to COMMON, the arrow to shown and the check box to NONE; null title, description or icon
        // leave those views untouched because the setters skip null.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.item_view);
        String title = ta.getString(1);
        String desc = ta.getString(2);
        Drawable icon = ta.getDrawable(3);
        int bg = ta.getInt(0, COMMON);
        boolean showArrow = ta.getBoolean(5, true);
        int check = ta.getInt(6, NONE);
        ta.recycle();

        setBackground(bg);
        setTitle(title);
        setDesc(desc);
        setIcon(icon);
        setArrow(showArrow);
        setCheck(check);
    }

    private void init(Context context) {
        // Makes the whole row clickable so it can take press states and click listeners.
        setClickable(true);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with this view as root, so the layout's children are added directly into this
        // LinearLayout.
        inflater.inflate(R.layout.widget_item_view, this);
        mContent = findViewById(R.id.content);
        mSortBottons = findViewById(R.id.sort_button);
        mMoveUpButton = findViewById(R.id.move_up);
        mMoveDownButton = findViewById(R.id.move_down);
        mRightButton = (ImageView) findViewById(R.id.right_button);
        mIcon = (ImageView) findViewById(R.id.icon);

        // Both sort buttons share this view's onClick, which tells them apart by id.
        mMoveUpButton.setOnClickListener(this);
        mMoveDownButton.setOnClickListener(this);
    }

    public void setBackground(int style) {

        if (mTop == null) {
            mTop = findViewById(R.id.top);
        }
        if (mBottom == null) {
            mBottom = findViewById(R.id.bottom);
        }

        // Paddings are given in dp and converted to pixels. Only BOTTOM uses 13 at the bottom, and
        // only COMMON uses 15 at top and bottom; every other edge gets 10.
        int padding10 = AndroidUtil.dp2px(getContext(), 10);
        int padding15 = AndroidUtil.dp2px(getContext(), 15);
        int padding13 = AndroidUtil.dp2px(getContext(), 13);

        // Any value other than the four styles leaves the background, padding and top and bottom
        // views as they were.
        switch (style) {
            case TOP: {
                mContent.setBackgroundResource(R.drawable.common_bg_item_t_selector);
                mContent.setPadding(padding10, padding10, padding10, padding10);
                mTop.setVisibility(View.GONE);
                mBottom.setVisibility(View.GONE);
            }
                break;

            case MIDDLE: {
                mTop.setVisibility(View.VISIBLE);
                mContent.setBackgroundResource(R.drawable.common_bg_item_m_selector);
                mContent.setPadding(padding10, padding10, padding10, padding10);
                mBottom.setVisibility(View.GONE);
            }
                break;

            case BOTTOM: {
                mContent.setBackgroundResource(R.drawable.common_bg_item_b_selector);
                mTop.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the bottom view's space in the layout, unlike the GONE used by
                // TOP and MIDDLE.
                mBottom.setVisibility(View.INVISIBLE);
                mContent.setPadding(padding10, padding10, padding10, padding13);
            }
                break;

            // COMMON does not touch mTop, so its visibility stays as a previous call left it.
            case COMMON: {
                mContent.setBackgroundResource(R.drawable.common_bg_item_selector);
                mBottom.setVisibility(View.INVISIBLE);
                mContent.setPadding(padding10, padding15, padding10, padding15);
            }
                break;
        }
    }

    /**
     * Null keeps the current title. The title view is made visible only when it is first looked
     * up.
     */
    public void setTitle(String title) {

        if (title != null) {
            if (mTitle == null) {
                mTitle = (TextView) findViewById(R.id.title);
                mTitle.setVisibility(View.VISIBLE);
            }

            mTitle.setText(title);
        }
    }

    /**
     * Also reveals the title view, even when no text has been set.
     */
    public void setTitleColor(int color) {

        if (mTitle == null) {
            mTitle = (TextView) findViewById(R.id.title);
            mTitle.setVisibility(View.VISIBLE);
        }

        mTitle.setTextColor(color);
    }

    /**
     * Returns null when no title view has been looked up yet and when the text is blank after
     * trimming; "  " gives null and " A " gives "A".
     */
    public String getTitle() {
        String title = null;

        if (mTitle != null) {
            title = mTitle.getText().toString().trim();
            title = title.length() > 0 ? title : null;
        }

        return title;
    }

    /**
     * Same lazy pattern as setTitle: null is ignored, and the view is revealed on first lookup.
     */
    public void setDesc(String desc) {

        if (desc != null) {

            if (mDesc == null) {
                mDesc = (TextView) findViewById(R.id.desc);
                mDesc.setVisibility(View.VISIBLE);
            }

            mDesc.setText(desc);
        }
    }

    public void setArrow(boolean show) {

        if (mArrow == null) {
            mArrow = findViewById(R.id.arrow);
        }

        // GONE removes the arrow's space from the row instead of only hiding it.
        mArrow.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void enableSortButton() {
        if (mSortBottons == null) {
            mSortBottons = findViewById(R.id.sort_button);
        }

        mSortBottons.setVisibility(View.VISIBLE);
    }

    /**
     * Only hides; the sort listener stays registered.
     */
    public void disableSortButton() {
        if (mSortBottons != null) {
            mSortBottons.setVisibility(View.GONE);
        }
    }

    public void setOnSortButtonClickListener(OnSortButtonClickListener l) {
        mOnSortButtonClickListener = l;
    }

    /**
     * The right button is shared with the add button, so whichever enable call runs last decides
     * its look. The background and padding are applied before the delete glyph.
     */
    public void enableDeleteButton() {
        setRightButton(R.drawable.common_btn_red_small_selector);
        mRightButton.setImageResource(R.drawable.common_icon_btn_delete);
    }

    /**
     * Delete and add both hide the same shared right button.
     */
    public void disableDeleteButton() {
        disableRightButton();
    }

    public void enableAddButton() {
        setRightButton(R.drawable.common_btn_green_small_selector);
        mRightButton.setImageResource(R.drawable.common_icon_btn_add);
    }

    public void disableAddButton() {
        disableRightButton();
    }

    public void disableRightButton() {
        if (mRightButton != null) {
            mRightButton.setVisibility(View.GONE);
        }
    }

    /**
     * bg is a drawable resource used as the background; 10dp of horizontal padding, no vertical
     * padding, and the button is shown.
     */
    public void setRightButton(int bg) {
        mRightButton.setBackgroundResource(bg);
        int padding = AndroidUtil.dp2px(getContext(), 10);
        mRightButton.setPadding(padding, 0, padding, 0);
        mRightButton.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces any earlier listener on the right button; the same listener serves both the delete
     * and the add look.
     */
    public void setOnRightButtonClickListener(OnClickListener l) {
        if (mRightButton != null) {
            mRightButton.setOnClickListener(l);
        }
    }

    /**
     * Any value other than NONE and ON, OFF included, shows an unchecked box.
     */
    public void setCheck(int check) {
        if (mCheck == null) {
            mCheck = (ImageView) findViewById(R.id.check);
        }

        if (check == NONE) {
            mCheck.setVisibility(View.GONE);
        } else {
            mCheck.setVisibility(View.VISIBLE);
            if (check == ON) {
                isChecked = true;
                mCheck.setImageResource(R.drawable.common_check_box_icon_c);
            } else {
                isChecked = false;
                mCheck.setImageResource(R.drawable.common_check_box_icon);
            }
        }
    }

    public boolean isCheck() {
        return isChecked;
    }

    /**
     * Does nothing until setCheck has run once, because mCheck is looked up there. After that it
     * flips between ON and OFF, which also shows a box that NONE had hidden.
     */
    public void toggleChecked() {
        if (mCheck != null) {
            setCheck(isChecked ? OFF : ON);
        }
    }

    /**
     * Null keeps the current icon and visibility.
     */
    public void setIcon(Drawable d) {
        if (d != null) {
            mIcon.setVisibility(View.VISIBLE);
            mIcon.setImageDrawable(d);
        }
    }

    /**
     * Unlike setTitle, null hides the tip.
     */
    public void setTip(String tip) {

        if (mTip == null) {
            mTip = (TextView) findViewById(R.id.tip);
        }

        if (tip == null) {
            mTip.setVisibility(View.GONE);
        } else {
            mTip.setVisibility(View.VISIBLE);
            mTip.setText(tip);
        }

    }

    /**
     * Null does nothing, so the image keeps whatever it showed before. The display options are
     * built once and reused for later URLs. Their post-processor converts 40dp and 4dp to pixels
     * on each call and passes them to ImageUtil.toRoundCorner with the loaded bitmap.
     */
    public void setImage(String url) {
        if (url != null) {

            if (mDisplayImageOptions == null) {
                mDisplayImageOptions = ImageDisplayOptionsCreator.createSimpleDisplayOptionsBuilder(0)
                        .postProcessor(new BitmapProcessor() {

                            @Override
                            public Bitmap process(Bitmap bitmap) {
                                return ImageUtil.toRoundCorner(bitmap, AndroidUtil.dp2px(getContext(), 40),
                                        AndroidUtil.dp2px(getContext(), 4));
                            }
                        })
                        .build();
            }

            if (mImage == null) {
                mImage = (ImageView) findViewById(R.id.image);
                mImage.setVisibility(View.VISIBLE);
            }

            // The loader fills mImage asynchronously, using the cached options.
            ImageLoader.getInstance().displayImage(url, mImage, mDisplayImageOptions);
        }
    }

    /**
     * Each call reads the shown state again, so it can be switched on and off repeatedly.
     */
    public void setLoading(boolean show) {

        if (mLoading == null) {
            mLoading = findViewById(R.id.loading);
        }

        mLoading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Reveals the image view even when no URL has been loaded.
     */
    public ImageView getImage() {
        if (mImage == null) {
            mImage = (ImageView) findViewById(R.id.image);
            mImage.setVisibility(View.VISIBLE);
        }

        return mImage;
    }

    /**
     * The text shown is the result of TextTools.addColorSpans for string resource resId, with text
     * paired with the link_common color. Null text hides the view.
     */
    public void setRightText(int resId, String text) {

        if (mRightText == null) {
            mRightText = (TextView) findViewById(R.id.right_text);
        }

        if (text != null) {
            mRightText.setVisibility(View.VISIBLE);
            mRightText.setText(TextTools.addColorSpans(getContext(), new String[] {
                text
            }, new int[] {
                R.color.link_common
            }, resId));
        } else {
            mRightText.setVisibility(View.GONE);
        }
    }

    /**
     * Plain variant without spans; null hides the view.
     */
    public void setRightText(String text) {
        if (mRightText == null) {
            mRightText = (TextView) findViewById(R.id.right_text);
        }

        if (text != null) {
            mRightText.setVisibility(View.VISIBLE);
            mRightText.setText(text);
        } else {
            mRightText.setVisibility(View.GONE);
        }
    }

    /**
     * resId must name a string resource; Resources.getString throws Resources.NotFoundException
     * for an unknown id.
     */
    public void setRightText(int resId) {
        setRightText(getContext().getResources().getString(resId));
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two sort buttons are ignored.
        switch (v.getId()) {
            case R.id.move_up: {
                if (mOnSortButtonClickListener != null) {
                    mOnSortButtonClickListener.onSort(true);
                }
            }
                break;
            case R.id.move_down: {
                if (mOnSortButtonClickListener != null) {
                    mOnSortButtonClickListener.onSort(false);
                }
            }
                break;
        }

    }
}
