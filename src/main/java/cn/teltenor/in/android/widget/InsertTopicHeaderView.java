/*
 * Builds a vertical list of clickable topic rows, each showing the topic subject between # marks,
 * with a 2-pixel divider between rows. setData rebuilds all children from a list. Each row stores
 * its Topic as its view tag, and one shared click listener reads that tag back and passes it to
 * the registered item listener, if one is set.
 */
package cn.teltenor.in.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Topic;

import java.util.List;

public class InsertTopicHeaderView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(Topic Topic);
    }

    private OnItemClickListener mOnItemClickListener;

    /**
     * Every row shares this listener, so it relies on createItemView having stored the row's Topic
     * as the view tag.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(((Topic) v.getTag()));
            }
        }
    };

    public InsertTopicHeaderView(Context context) {
        super(context);
        init();
    }

    public InsertTopicHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setData(List<Topic> topics) {
        // Old rows are cleared first, so a null or empty list leaves the view with no children.
        removeAllViews();
        if (topics != null) {
            // j holds the size, and a divider follows every row except the last, so 3 topics give
            // 5 children: row, divider, row, divider, row.
            for (int i = 0, j = topics.size(); i < j; i++) {
                addView(createItemView(topics.get(i)));
                if (i < j - 1) {
                    addView(createItemSeperatorView(), new LayoutParams(LayoutParams.MATCH_PARENT, 2));
                }
            }
        }
    }

    public View createItemView(Topic topic) {
        View view = inflate(getContext(), R.layout.insert_topic_item_view, null);
        TextView viewTopic = (TextView) view.findViewById(R.id.topic);
        viewTopic.setText("#" + topic.subject + "#");

        view.setClickable(true);
        view.setBackgroundResource(R.drawable.list_item_selector);
        view.setTag(topic);
        view.setOnClickListener(mOnClickListener);

        return view;
    }

    public View createItemSeperatorView() {
        View view = new View(getContext());
        view.setBackgroundResource(R.drawable.list_divider);
        return view;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

}
