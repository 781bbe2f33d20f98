/*
 * Lets the user pick a place and returns it to the caller through setResult with a "place" extra.
 * On top of the shared list screen, onCreate lists places near the last known location, or near
 * fixed coordinates when none is known, and adds a search bar. Tapping the bar opens the system
 * search, whose intents arrive in onNewIntent. A typed or history keyword is saved to search
 * history and replaces the list fetcher with a keyword search; a chosen suggestion returns its
 * place at once, and the clear row wipes history. mSearchKeyWord and mLocation carry the state
 * that resetDataFetcher needs to rebuild the fetcher.
 */
package cn.teltenor.in.android.ui.poi;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.db.SearchHistoryDao;
import cn.teltenor.in.android.location.Location;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.ui.common.TitleBar;

/**
 * 选择地点的Activity。
 *
 * <p>
 *  显示附近的地点列表，支持按关键字搜索，选中的地点作为结果返回.
 * </p>
 */
public class PlaceSelectAct extends PlaceListAct implements
		View.OnClickListener, TitleBar.OnTitleActionListener {
	
	private EditText mSearchTxt;
	private String mSearchKeyWord;
	private Location mLocation;

	public static void onAction(Activity context) {
		Intent intent = new Intent(context, PlaceSelectAct.class);
		// 请求码：选择地点
		context.startActivityForResult(intent, 6);
		
		onEnterActivity(context);
	}

	/**
	 * Same as the one-argument form, but passes a string resource id for the title; onCreate falls
	 * back to the default title when the id is 0.
	 */
	public static void onAction(Activity context, int titleId) {
		Intent intent = new Intent(context, PlaceSelectAct.class);
		intent.putExtra("title", titleId);
		context.startActivityForResult(intent, 6);
		
		onEnterActivity(context);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Adapter items are Place objects, so a list click returns the full Place as loaded.
		Place place = (Place) getListAdapter().getItem(position);
		setResult(Activity.RESULT_OK, new Intent().putExtra("place", place));
		finish();
	}
		

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read once here; later keyword searches reuse this location rather than a fresher one.
		mLocation = getLastLocation();

		// 设置数据获取器和数据适配器
		PlaceListAdapter adapter = new PlaceListAdapter(this, PlaceListAdapter.Type.MINI);
		setListAdapter(adapter);
		// The same call and fallback coordinates appear again in resetDataFetcher for the
		// no-keyword case, so the two have to change together.
		setListDataFetcher(getApiManager().listPlaceByCategory(-1, 1,
				mLocation == null ? "30.6581" : mLocation.getLat(),
				mLocation == null ? "104.066" : mLocation.getLng()));

		int titleId = getIntent().getIntExtra("title", 0);
		if (titleId != 0) {
			getTitleBar().setTitle(titleId);
		} else {
			getTitleBar().setTitle(R.string.poi_title_select);
		}

		// 添加布局
		View view = LayoutInflater.from(this).inflate(R.layout.common_seach_bar,
				null);
		addView(view, 1);
		
		mSearchTxt = (EditText) findViewById(R.id.search);
		mSearchTxt.setOnClickListener(this);
		// Pressing this cancel icon reaches onTitleAction, which ends the screen without a place.
		getTitleBar().setMainAction(R.drawable.common_icon_cancel);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			mSearchKeyWord = intent.getStringExtra(SearchManager.QUERY);
			SearchHistoryDao.getInstance(this).insertPlaceHistory(mSearchKeyWord);
			resetDataFetcher();
		} else if(Intent.ACTION_VIEW.equals(intent.getAction())) {
			String data = intent.getStringExtra(SearchManager.EXTRA_DATA_KEY);
			if (data == null) return;
			
			if(data.startsWith(PlaceSearchProvider.PLACE_PRE)){
				data = data.replace(PlaceSearchProvider.PLACE_PRE, "");
				int pos = data.indexOf(",");
				String id = data.substring(0, pos);
				String placename = data.substring(pos+1);
				
				Place place = new Place();
				place.id = Integer.parseInt(id);
				place.placename = placename;
				
				setResult(Activity.RESULT_OK, new Intent().putExtra("place", place));
				this.finish();
			}else if(data.startsWith(PlaceSearchProvider.CLEAR_PRE)){
				// Clears the stored history only; the list and the current keyword stay as they
				// are.
				SearchHistoryDao.getInstance(this).clearPlaceHistory();
			}else{
				// A plain history row is treated the same as a newly typed search.
				mSearchKeyWord = data;
				SearchHistoryDao.getInstance(this).insertPlaceHistory(mSearchKeyWord);
				resetDataFetcher();
			}
			
		}
	}


	/*
	 * 根据关键字重设数据获取器
	 */
	private void resetDataFetcher() {
		// A null keyword restores the nearby list. Otherwise the hint shows the keyword, and the
		// keyword search gets null coordinates when no location is known, not the fallback ones.
		if (mSearchKeyWord == null) {
			resetListDataFetcher(getApiManager().listPlaceByCategory(-1, 1,
					mLocation == null ? "30.6581" : mLocation.getLat(),
					mLocation == null ? "104.066" : mLocation.getLng()));
		} else {
			mSearchTxt.setHint(mSearchKeyWord);
			resetListDataFetcher(getApiManager().listPlaceByKeyword(mSearchKeyWord,
					mLocation == null ? null : mLocation.getLat(),
					mLocation == null ? null : mLocation.getLng()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search: {
			onSearchRequested();
		}
			break;
		}
	}

	@Override
	public void onTitleAction(int r_id) {
		// The caller gets RESULT_OK with no data intent, so there is no "place" extra to read.
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public boolean onSearchRequested() {
		// Opens search pre-filled with the current keyword, without selecting it, with no app
		// search data and as a local, not global, search.
		startSearch(mSearchKeyWord, false, null, false);	// disable appdata
		return true;
	}
	

	@Override
	public int getPageLoadingViewIndex() {
		return 2;
	}
}
