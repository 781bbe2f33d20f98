/*
 * Shows a user's tags as a grid of equal-width text cells, four per row, built in code inside an
 * inflated layout. setTags rebuilds everything on each call. Tag cells cycle through three
 * background drawables, and an optional edit cell follows the last tag. Invisible cells pad the
 * last row so weights keep every cell the same width. Clicking the edit cell opens
 * UserTagSelectAct with the current list, which requires the view's context to be an Activity.
 */
package cn.teltenor.in.android.ui.user;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.UserTag;
import cn.teltenor.in.android.tools.AndroidUtil;

import java.util.ArrayList;

public class UserTagView extends LinearLayout implements View.OnClickListener {
    /**
     * Cells per row; row starts and padding both key off it.
     */
    public static final int COL_COUNT = 4;

    private ViewGroup mTagsContainer;
    private int[] mTagColors = { R.drawable.user_tag_1, R.drawable.user_tag_2,
            R.drawable.user_tag_3 };
    private int mEditColor = R.drawable.user_tag_edit;
    private View mEmptyText;
    private ArrayList<UserTag> mUserTags;

    public UserTagView(Context context) {
        super(context);
        init(context);
    }

    public UserTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.user_tag, this);
        mEmptyText = findViewById(R.id.empty_text);
        mTagsContainer = (ViewGroup) findViewById(R.id.tags_container);
    }

    public void setTags(ArrayList<UserTag> tags, boolean canEdit) {
        mTagsContainer.removeAllViews();
        mUserTags = tags;

        // Read-only with no tags shows just the empty hint; in edit mode an empty list still shows
        // the edit cell.
        if (!canEdit && (tags == null || tags.size() == 0)) {
            mEmptyText.setVisibility(View.VISIBLE);
            return;
        } else {
            mEmptyText.setVisibility(View.GONE);
        }

        int count = tags == null ? 0 : tags.size();
        UserTag tag = null;
        int i = 0;
        LinearLayout rowContainer = null;
        for (; i < count; i++) {
            // A new row starts at every multiple of COL_COUNT, and that cell gets no left margin.
            if (i % UserTagView.COL_COUNT == 0) {
                rowContainer = addNewRow();
            }
            tag = tags.get(i);
            addTagButton(rowContainer, tag, mTagColors[i % mTagColors.length],
                    i % UserTagView.COL_COUNT == 0 ? true : false);
        }
        // The edit cell takes the next slot, e.g. with 5 tags it lands at index 5 in the second
        // row, after the tag at index 4.
        if (canEdit) {
            if (i % UserTagView.COL_COUNT == 0) {
                rowContainer = addNewRow();
            }
            addEidtButton(rowContainer,
                    i % UserTagView.COL_COUNT == 0 ? true : false);
            i++;
        }
        // Pads the last row to a full four cells; continuing the example, indexes 6 and 7 become
        // invisible placeholders. When the last row is already full, no placeholder is added.
        for (; i % UserTagView.COL_COUNT != 0; i++) {
            addEmptyButton(rowContainer);
        }
    }

    private LinearLayout addNewRow() {
        int margin = AndroidUtil.dp2px(getContext(), 6);
        LinearLayout ll = new LinearLayout(getContext());
        ll.setPadding(0, margin, 0, 0);
        mTagsContainer.addView(ll);
        return ll;
    }

    /**
     * A null tag is what makes addCommonButton draw the edit style and onClick open the selector.
     */
    private void addEidtButton(ViewGroup parent, boolean isFirstInRow) {
        addCommonButton(parent, null, 0, isFirstInRow, true);
    }

    private void addTagButton(ViewGroup parent, UserTag tag, int bgResId,
            boolean isFirstInRow) {
        addCommonButton(parent, tag, bgResId, isFirstInRow, true);
    }

    private void addEmptyButton(ViewGroup parent) {
        addCommonButton(parent, null, 0, false, false);
    }

    private void addCommonButton(ViewGroup parent, UserTag tag, int bgResId,
            boolean isFirstInRow, boolean isShowContent) {
        TextView view = new TextView(getContext());
        // Zero width with weight 1 splits each row evenly among its cells.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        int padding = AndroidUtil.dp2px(getContext(), 3);
        params.weight = 1;
        params.setMargins(
                isFirstInRow ? 0 : AndroidUtil.dp2px(getContext(), 6), 0, 0, 0);
        view.setLayoutParams(params);

        view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                AndroidUtil.dp2px(getContext(), 13));
        view.setTextColor(getResources().getColor(R.color.text_white));

        if (tag == null) {
            view.setText(R.string.user_label_tag_edit);
            view.setBackgroundDrawable(getResources().getDrawable(mEditColor));
        } else {
            view.setText(tag.name);
            // The tag is stored on the view so onClick can tell tag cells from the edit cell.
            view.setTag(tag);
            view.setBackgroundDrawable(getResources().getDrawable(bgResId));
            // Tag cells are disabled, leaving the edit cell as the interactive one.
            view.setEnabled(false);
        }
        if (!isShowContent) {
            // Invisible rather than gone, so placeholders still take up their share of the row.
            view.setVisibility(View.INVISIBLE);
        }
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, padding, 0, padding);
        view.setClickable(true);
        view.setOnClickListener(this);
        parent.addView(view);
    }

    @Override
    public void onClick(View v) {
        UserTag tag = (UserTag) v.getTag();
        // Only a cell without a stored tag, the edit cell, launches the selector.
        if (tag == null) {
            UserTagSelectAct.onAction((Activity) getContext(), mUserTags);
        }
    }
}
