package cn.teltenor.in.android.ui.poi;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.api.Api;
import cn.teltenor.in.android.db.SearchHistoryDao;
import cn.teltenor.in.android.http.HttpHelper;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.parser.ListParser;
import cn.teltenor.in.android.parser.PlaceParser;

import java.util.List;

/**
 * 搜索建议的ContentProvider
 * <p>
 * 用于获取地点搜索建议及更新快捷选项(目前未实现).
 * 返回的列有：
 * <li>BaseColumns._ID - 行ID
 * <li>SearchManager.SUGGEST_COLUMN_TEXT_1 - 主标题
 * <li>SearchManager.SUGGEST_COLUMN_TEXT_2 - 第二行子标题（地址）
 * <li>SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA - 额外数据
 * <li>SearchManager.SUGGEST_COLUMN_ICON_1 - 图标
 * </p>
 */
public class PlaceSearchProvider extends ContentProvider {
	
	private final static String TAG = "PlaceSearchProvider";
    
	/**
	 * After PLACE_PRE comes the id, a comma, then the name; the name may itself contain commas,
	 * because the reader splits at the first one.
	 */
	public final static String PLACE_PRE = "place://";      // 以place://开头的数据表示选中的地点（id,名称）
    public final static String CLEAR_PRE = "clear://";   // 以clear://开头的数据表示清除地点搜索历史
    
	
	
	/**
	 * Used only to build the UriMatcher, so a URI with any other authority matches nothing and is
	 * rejected.
	 */
	public static String AUTHORITY = "cn.teltenor.in.place";
	/* 搜索历史和选中条目 */
	private static final int SEARCH_SUGGEST = 0;
    /* 快速搜索 */
    private static final int SHORTCUT_REFRESH = 1;
	
	/** 
	 * Cursor列名。
	 * 
	 * 必须使用 <code>_ID</code>
	 */
	private final static String[] COLUMNS = new String[] {BaseColumns._ID,
	    SearchManager.SUGGEST_COLUMN_TEXT_1,
	    SearchManager.SUGGEST_COLUMN_TEXT_2,
	    SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA,
	    SearchManager.SUGGEST_COLUMN_ICON_1
    };
	
	/** 
	 * URI Matcher 
	 * 
	 * 用于匹配指定的URI
	 */
	private static final UriMatcher sURIMatcher = buildUriMatcher();  
	  
	/**
	 * 创建并初始化一个URI matcher。
	 */
	private static UriMatcher buildUriMatcher() {  
	    UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);  
	    matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);  
	    matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST); 
	    matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT, SHORTCUT_REFRESH); 
	    matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*", SHORTCUT_REFRESH); 
	    return matcher; 
	}

	@Override
	public boolean onCreate() {
		return true;
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// Suggestions are built only from the URI path, so filtering or sorting arguments are
		// refused outright.
		if (!TextUtils.isEmpty(selection)) {
		    throw new IllegalArgumentException("selection not allowed for " + uri);
		  }
		// Validate the selection arguments
		  if (selectionArgs != null && selectionArgs.length != 0) {
		    throw new IllegalArgumentException("selectionArgs not allowed for " + uri);
		  }
		// Validate the sort argument
		  if (!TextUtils.isEmpty(sortOrder)) {
		    throw new IllegalArgumentException("sortOrder not allowed for " + uri);
		  }
		  String query = null;
		  
		  Cursor c = null;
		// Match the id returned by UriMatcher with query type
		  switch (sURIMatcher.match(uri)) {
		  case SEARCH_SUGGEST:
		    // For a path like "search_suggest_query/caf" there are two segments, so query becomes
		    // "caf"; with the bare path query stays null and history is returned.
		    if (uri.getPathSegments().size() > 1) {
		    	query = uri.getLastPathSegment().toLowerCase();
		    }
		    c = getSuggestions(query, projection);
		    break;
		  case SHORTCUT_REFRESH:
			if (uri.getPathSegments().size() > 1) {
			    // Unlike the suggestion keyword, the shortcut id is not lowercased.
			    query = uri.getLastPathSegment();
			}
			c = refreshShortcut(query, projection);
		    break;
		  default:
		    // If the URI doesn't match any of the known patterns, throw an exception.
		    throw new IllegalArgumentException("Unknown URL " + uri);
		  }
		  // For shortcut refresh this is null, since refreshShortcut returns null.
		  return c;
	};
	
	/**
	 * 获取搜索建议（关键字为空时返回搜索历史），并组成Cursor.
	 * @param query 要搜索的关键字
	 * @return Cursor
	 */
	@SuppressWarnings("unchecked")
	private Cursor getSuggestions(String query, String[] projection) {

		// projection is ignored, so the cursor always has all five COLUMNS in that order.
		MatrixCursor matrixCursor = new MatrixCursor(COLUMNS);
		if(query == null || query.length() == 0) {
			// History rows get ids 0, 1, 2 and so on; the clear row is passed the next id, but
			// columnValuesOfClearHistory writes -1 instead.
			long id = 0;
			List<String> historyList = SearchHistoryDao.getInstance(getContext()).queryPlaceHistory();
			for(String item : historyList) {
				matrixCursor.addRow(columnValuesOfHistory(id++, item));
			}
			// The clear row is added only when there is history, so empty history gives an empty
			// cursor.
			if(historyList.size() > 0){
				matrixCursor.addRow(columnValuesOfClearHistory(id++));
			}
		}else {
			try {
				Bundle params = new Bundle();
				params.putString("keyword", query);
				
				HttpHelper httpHelper = HttpHelper.getInstance(getContext());
				String path = Api.getFullUrl("/place/autocomplete");
				// The network request runs on the calling thread, and the parsed list is iterated
				// as Place objects.
				IcdList<Place> places = (IcdList<Place>) httpHelper.get(path, params, new ListParser<Place>(
						new PlaceParser()), null, true);
				
				for(Place p : places) {
					// Every place row gets _ID 1, unlike the numbered history rows.
					Object[] row = columnValuesOfPlace(1, p);
					matrixCursor.addRow(row);
				}
			} catch (Exception e) {
				// Any request or parse failure is only logged; rows added before it stay, so the
				// search UI shows fewer or no suggestions.
				Log.e(TAG, "Oh, that's impossible!");
				
			}
		}
		return matrixCursor;
	}
	
	/**
	 * The second line is left empty, and the extra data is the keyword itself, so choosing the row
	 * runs that search again through the plain-keyword branch of PlaceSelectAct.onNewIntent.
	 */
	private Object[] columnValuesOfHistory(long id, String keyword) {
		return new Object[] {
            id,
            keyword,
            "",
            keyword,
            android.R.drawable.ic_search_category_default,
        };
	}
	
	private Object[] columnValuesOfClearHistory(long id) {
		return new Object[] {
            -1,
            getContext().getResources().getString(R.string.poi_label_clear_history),
            getContext().getResources().getString(R.string.poi_label_clear_history_desc),
            CLEAR_PRE,
            android.R.drawable.ic_menu_delete,
        };
	}
	
	private Object[] columnValuesOfPlace(long id, Place place) {
		return new Object[] {
			id,
			place.placename,
			place.address,
			PLACE_PRE + place.id + "," + place.placename,
			R.drawable.default_poi_icon,
		};
	}
	
	private Cursor refreshShortcut(String shortcutId, String[] projection) {
		return null;
	}
	
	@Override
	public String getType(Uri uri) {
		String retType;
		// Uses the same matcher as query, so unknown URIs fail here in the same way.
		switch(sURIMatcher.match(uri)) {
		case SEARCH_SUGGEST:
			retType = SearchManager.SUGGEST_MIME_TYPE;
			break;
		case SHORTCUT_REFRESH:
			retType = SearchManager.SHORTCUT_MIME_TYPE;
			break;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
		return retType;
	}
	
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Not supported
	    throw new UnsupportedOperationException();	
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Not supported
	    throw new UnsupportedOperationException();
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Not supported
	    throw new UnsupportedOperationException();
	}
}
