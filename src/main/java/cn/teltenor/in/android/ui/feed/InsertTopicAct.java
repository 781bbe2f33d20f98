package cn.teltenor.in.android.ui.feed;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.db.SearchHistoryDao;
import cn.teltenor.in.android.model.Topic;
import cn.teltenor.in.android.preference.TopicPreference;
import cn.teltenor.in.android.ui.basic.AbstractLoadedListAct;
import cn.teltenor.in.android.ui.basic.adapter.BasicListAdapter;
import cn.teltenor.in.android.widget.InsertTopicHeaderView;

/**
 * 键入话题
 */
public class InsertTopicAct extends AbstractLoadedListAct<Topic> {
    
    public static void start(Activity context) {
        Intent intent = new Intent(context, InsertTopicAct.class);
        context.startActivityForResult(intent, 42);
        onEnterActivity(context);
    }
    
    private View mViewSearchBar;
    private EditText mViewSearch;
    private String mSearchKeyword;
    
    /**
     * Tapping the search field opens the system search dialog instead of editing inline.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.search: {
                onSearchRequested();
            }
                break;
            default:
                break;
            }
        }
    };
    
    private InsertTopicHeaderView.OnItemClickListener mOnHotItemClickListener
        = new InsertTopicHeaderView.OnItemClickListener() {
        @Override
        public void onItemClick(Topic topic) {
            // A recent topic picked from the header ends the same way as a list pick.
            setResult(RESULT_OK, new Intent().putExtra("subject", topic.subject));
            TopicPreference.getInstance(InsertTopicAct.this)
                .addUsedTopic(getCurrentUser().id, topic);
            finish();
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.select_topic);
        setupViews();
        setupListViewHeader();
        setListAdapter(new TopicAdapter(this));
        // An empty keyword loads the default hot list.
        setListDataFetcher(getApiManager().listHotTopics(""));
        setListEmptyText(R.string.empty_common);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        String action = intent.getAction();
        if (Intent.ACTION_SEARCH.equals(action)) {
            String keyword = intent.getStringExtra(SearchManager.QUERY);
            // Null, empty or whitespace-only keywords are ignored and the list is left as it was.
            if (keyword != null && !keyword.trim().equals("")) {
                mViewSearch.setText(keyword);
                setListDataFetcher(getApiManager().listHotTopics(keyword));
                reloadListData();
            }
        } else if (Intent.ACTION_VIEW.equals(action)){
            String data = intent.getStringExtra(SearchManager.EXTRA_DATA_KEY);
            if (data != null) {
                // 选择话题
                if (data.startsWith("topic://")) {
                    data = data.replace("topic://", "");
                    int index = data.indexOf(",");
                    String poi = data.substring(index + 1);
                    Topic topic = new Topic();
                    topic.subject = poi;
                    setResult(RESULT_OK, new Intent().putExtra("subject", poi));
                    TopicPreference.getInstance(InsertTopicAct.this)
                        .addUsedTopic(getCurrentUser().id, topic);
                    finish();
                } else if (data.startsWith("clear://")) {
                    // Clears the topic search history; the screen stays open.
                    SearchHistoryDao.getInstance(InsertTopicAct.this).clearTopicHistory();
                } else {
                    // Any other data is kept as the keyword and saved to history, without
                    // reloading the list.
                    mSearchKeyword = data;
                    SearchHistoryDao.getInstance(InsertTopicAct.this).insertTopicHistory(mSearchKeyword);
                }
            }
        }
    }
    
    private void setupViews() {
        mViewSearchBar = LayoutInflater.from(this).inflate(R.layout.common_seach_bar, null);
        mViewSearch = (EditText) mViewSearchBar.findViewById(R.id.search);
        mViewSearch.setOnClickListener(mOnClickListener);
        mViewSearch.setHint(R.string.search);
        // Inserted at index 1 of the content container.
        addView(mViewSearchBar, 1);
    }

    private void setupListViewHeader() {
        getListView().setHeaderDividersEnabled(false);
        // 最近
        InsertTopicHeaderView viewHots = new InsertTopicHeaderView(this);
        // The used-topics header is filled once, at creation, from the stored topics of the
        // current user.
        viewHots.setData(TopicPreference.getInstance(this).getUsedTopics(getCurrentUser().id));
        viewHots.setOnItemClickListener(mOnHotItemClickListener);
        getListView().addHeaderView(viewHots);
        // 最热标题
        View viewTitle = LayoutInflater.from(this).inflate(
                R.layout.insert_topic_header_hot_title_view, null);
        getListView().addHeaderView(viewTitle);
    }
    
    @Override
    public void onItemClick(Topic data, int position) {
        setResult(RESULT_OK, new Intent().putExtra("subject", data.subject));
        TopicPreference.getInstance(InsertTopicAct.this)
            .addUsedTopic(getCurrentUser().id, data);
        finish();
    }
    
    @Override
    public boolean onSearchRequested() {
        String keyword = mViewSearch.getText().toString();
        // Opens the search dialog prefilled with the field's text, with the query not preselected
        // and global search off.
        startSearch(keyword, false, null, false);
        return true;
    }
    
    private class TopicAdapter extends BasicListAdapter<Topic> {
        
        public TopicAdapter(Activity context) {
            super(context);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(InsertTopicAct.this)
                        .inflate(R.layout.insert_topic_item_view, null);
            }
            Topic data = getItem(position);
            TextView viewTopic = (TextView) convertView.findViewById(R.id.topic);
            // Wraps the subject in hash marks, so "travel" shows as "#travel#".
            viewTopic.setText("#" + data.subject + "#");
            return convertView;
        }
    }

    @Override
    public int getPageLoadingViewIndex() {
        return 2;
    }
}
