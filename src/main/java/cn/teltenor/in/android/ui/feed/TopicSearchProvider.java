/*
 * Content provider that answers the system search box for topics. query checks the URI and its
 * arguments and then takes one of two paths. When the typed text is empty it lists saved search
 * history, followed by a clear-history row. Otherwise it fetches hot topics matching the text over
 * HTTP and puts the typed text itself first. Each row follows COLUMNS, and its intent extra data
 * starts with a prefix, TOPIC_PRE with id and subject or CLEAR_PRE alone, that tells the receiver
 * which kind of row was picked. insert, delete and update are refused.
 */
package cn.teltenor.in.android.ui.feed;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.api.Api;
import cn.teltenor.in.android.db.SearchHistoryDao;
import cn.teltenor.in.android.http.HttpHelper;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.Topic;
import cn.teltenor.in.android.parser.ListParser;
import cn.teltenor.in.android.parser.TopicParser;

import java.util.List;

public class TopicSearchProvider extends ContentProvider {

    private static final String TAG = "TopicSearchProvider";

    /**
     * These prefixes go into the intent extra data so the handler can tell a topic pick from the
     * clear-history row.
     */
    public static final String TOPIC_PRE = "topic://";
    public static final String CLEAR_PRE = "clear://";

    public static String AUTHORITY = "cn.teltenor.in.feed";

    private static final int SEARCH_SUGGEST = 0;
    private static final int SHORTCUT_REFRESH = 1;
    /**
     * Built once when the class loads, using AUTHORITY's value at that moment.
     */
    private static final UriMatcher sURIMatcher = buildUriMatcher();

    /**
     * Order matters: each columnValuesOf method returns its values in exactly this order.
     */
    private static final String[] COLUMNS = new String[]{
            "_id", // must include this column
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2,
            SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA,
            SearchManager.SUGGEST_COLUMN_ICON_1
    };

    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // to get suggestions...
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY,
                SEARCH_SUGGEST);
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY
                + "/*", SEARCH_SUGGEST);

        // to refresh shortcuts...
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT,
                SHORTCUT_REFRESH);
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT
                + "/*", SHORTCUT_REFRESH);
        return matcher;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Selection, selection args and sort order are rejected because the rows are built by
        // hand, not read from a table that could be filtered.
        if (!TextUtils.isEmpty(selection)) {
            throw new IllegalArgumentException("selection not allowed for "
                    + uri);
        }
        if (selectionArgs != null && selectionArgs.length != 0) {
            throw new IllegalArgumentException(
                    "selectionArgs not allowed for " + uri);
        }
        if (!TextUtils.isEmpty(sortOrder)) {
            throw new IllegalArgumentException("sortOrder not allowed for "
                    + uri);
        }

        Cursor c;
        int match = sURIMatcher.match(uri);
        switch (match) {
            case SEARCH_SUGGEST:
                String query = null;
                // A path like search_suggest_query/Coffee has two segments and gives the query
                // "coffee". A bare search_suggest_query leaves the query null, which
                // getSuggestions treats as empty.
                if (uri.getPathSegments().size() > 1) {
                    query = uri.getLastPathSegment().toLowerCase();
                }
                c = getSuggestions(query, projection);
                break;
            case SHORTCUT_REFRESH:
                String shortcutId = null;
                if (uri.getPathSegments().size() > 1) {
                    shortcutId = uri.getLastPathSegment();
                }
                c = refreshShortcut(shortcutId, projection);
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        return c;
    }

    private Cursor getSuggestions(String query, String[] projection) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);

        // 显示搜索历史
        if (query == null || query.length() == 0) {
            // Row ids count up from 0 over the history rows.
            long id = 0;
            List<String> histories = SearchHistoryDao.getInstance(getContext()).queryTopicHistory();
            for (String history : histories) {
                cursor.addRow(columnValuesOfHistory(id++, history));
            }
            // The clear row is added only when there is at least one history entry, so an empty
            // history gives an empty cursor.
            if (histories.size() > 0) {
                cursor.addRow(columnValuesOfClearHistory(id++));
            }
            return cursor;
        }

        // 输入其他字符后，显示搜索结果
        try {
            // The text is sent as the subject parameter to the hot-topic list endpoint, and the
            // response is parsed into a list of Topic.
            Bundle param = new Bundle();
            param.putString("subject", query);
            ListParser<Topic> parser = new ListParser<Topic>(new TopicParser());
            IcdList<Topic> resultList = (IcdList<Topic>) HttpHelper.getInstance(getContext())
                    .get(Api.getFullUrl("/topic/list_hot"), param, parser, null, true);

            // 将搜索的topic强制加入到搜索结果的第一位
            Topic searchTopic = new Topic();
            // Inserted at index 0 so the user can always pick exactly what they typed, even when
            // the server returns no match.
            searchTopic.subject = query;
            resultList.add(0, searchTopic);

            long id = 1;
            for (Topic topic : resultList) {
                cursor.addRow(columnValuesOfTopic(id, topic));
            }
        } catch (Exception e) {
            // Any failure, including a null result list, ends here, and the cursor is returned as
            // built so far, normally with no topic rows.
            Log.e(TAG, "Oh, that's impossible!");
        }
        return cursor;
    }

    /**
     * History rows have an empty second line. The text goes both into line one and into the extra
     * data, with the default search icon.
     */
    private Object[] columnValuesOfHistory(long id, String query) {
        return new Object[]{
                id,
                query,
                "",
                query,
                android.R.drawable.ic_search_category_default
        };
    }

    /**
     * The labels come from string resources, and the extra data is CLEAR_PRE alone.
     */
    private Object[] columnValuesOfClearHistory(long id) {
        return new Object[]{
                - 1,
                getContext().getResources().getString(R.string.poi_label_clear_history),
                getContext().getResources().getString(R.string.poi_label_clear_history_desc),
                CLEAR_PRE,
                android.R.drawable.ic_menu_delete
        };
    }

    private Object[] columnValuesOfTopic(long id, Topic topic) {
        return new Object[]{
                id,
                topic.subject,
                null,
                TOPIC_PRE + topic.id + "," + topic.subject,
                R.drawable.post_icon_topic,
        };
    }

    private Cursor refreshShortcut(String shortcutId, String[] projection) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // MIME types use the same URI matching as query, so unknown URIs are refused here as well.
        switch (sURIMatcher.match(uri)) {
            case SEARCH_SUGGEST:
                return SearchManager.SUGGEST_MIME_TYPE;
            case SHORTCUT_REFRESH:
                return SearchManager.SHORTCUT_MIME_TYPE;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

}
