/*
 * Screen for one topic: a header with the topic's details above a timeline list of its posts. The
 * subject and id come from the launching intent, and both fetchers use them. When the header data
 * loads, its subject replaces the intent's subject in the title and in mSubject, and the write
 * action later passes that on to the post screen. The title bar's refresh reloads both the header
 * and the list.
 */
package cn.teltenor.in.android.ui.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.error.ICityException;
import cn.teltenor.in.android.error.ICityTopicNotExsitException;
import cn.teltenor.in.android.model.Feed;
import cn.teltenor.in.android.model.Topic;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.AbstractLoadedListWithTimeLineAct;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.post.ActionPostAct;

public class TopicAct extends AbstractLoadedListWithTimeLineAct<Topic, Feed>
        implements TitleBar.OnTitleActionListener,
        TitleBar.OnTitleRefreshListener {

    private String mSubject;
    private int mId;

    /**
     * Both subject and id go into the intent, and onCreate passes both to each API call.
     */
    public static void start(Activity activity, String subject, int id) {
        Intent intent = new Intent(activity, TopicAct.class);
        intent.putExtra("subject", subject);
        intent.putExtra("id", id);
        activity.startActivity(intent);
        onEnterActivity(activity);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSubject = getIntent().getStringExtra("subject");
        // A missing id defaults to 0.
        mId = getIntent().getIntExtra("id", 0);
        // Without a subject the title falls back to a generic string until the header data
        // arrives; a subject such as coffee is shown as "#coffee#".
        if (mSubject == null) {
            getTitleBar().setTitle(R.string.topic);
        } else {
            getTitleBar().setTitle("#" + mSubject + "#");
        }
        getTitleBar().setMainAction(R.drawable.icon_title_write);

        setTimelineLeftMargin(AndroidUtil.dp2px(this, 38));
        setHeaderView(new TopicDetailHeaderView(this));
        setHeaderDataFetcher(getApiManager().getTopicDetail(mSubject, mId));

        setListDataFetcher(getApiManager().listPostByTopic(mSubject, mId));
        setListAdapter(new FeedListAdapter(this));
    }

    @Override
    public void onHeaderDataLoaded(Topic data) {
        super.onHeaderDataLoaded(data);
        // A topic that fails isValid turns the whole page into a topic-not-exists error instead of
        // setting the title.
        if (data.isValid()) {
            getTitleBar().setTitle("#" + data.subject + "#");
            mSubject = data.subject;
        } else {
            setPageError(new ICityTopicNotExsitException());
        }
    }

    @Override
    public void onListEmpty() {
		// An empty post list is shown as a page error with a fixed message rather than as an empty
		// list.
		setPageError(new ICityException("该话题木有相关动态。"));
	}

	@Override
    public void onItemClick(Feed item, int position) {
    }

    @Override
    public void onTitleRefresh() {
        // Clears any earlier error and shows loading first, then reloads the header and the list
        // together.
        hidePageError();
        setPageLoading(true);
        loadHeaderData();
        reloadListData();
    }

    @Override
    public void onTitleAction(int id) {
        switch (id) {
            case R.id.title_action_main:
                // Builds a small Topic holding only the id and the latest subject, which may have
                // been updated from the header data.
                Topic topic = new Topic();
                topic.id = mId;
                topic.subject = mSubject;
                ActionPostAct.onActionYY(this, topic);
                break;
        }
    }
}
