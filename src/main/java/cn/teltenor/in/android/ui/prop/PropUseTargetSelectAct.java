/*
 * Shows a searchable, paged list of targets a prop can be used on and returns the chosen one to
 * the caller. Launchers start it for result with request code 41 and may pass title and
 * loading-icon resources. onCreate adds a search bar, then builds the adapter and a list data
 * fetcher from the prop id, the search keyword and the last known location. A search query
 * delivered through onNewIntent swaps in a fetcher for the new keyword.
 */
package cn.teltenor.in.android.ui.prop;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.location.Location;
import cn.teltenor.in.android.model.PropUseTarget;
import cn.teltenor.in.android.ui.basic.AbstractLoadedListAct;
import cn.teltenor.in.android.ui.common.TitleBar;

public class PropUseTargetSelectAct extends
		AbstractLoadedListAct<PropUseTarget> 
		implements
			View.OnClickListener,
			TitleBar.OnTitleActionListener {

	private int mPropId;
	
	private String mSearchKeyWord;
	private EditText mSearchTxt;
	
	private Location mLocation;
	
	/**
	 * No title or icon extras are passed, so initView and initData use their defaults.
	 */
	public static void onAction(Activity context, int propId) {
		Intent intent = new Intent(context, PropUseTargetSelectAct.class);
		intent.putExtra("prop_id", propId);
		context.startActivityForResult(intent, 41);
		onEnterActivity(context);
	}
	
	public static void onAction(Activity context, int propId, int titleRes, int defaultIconLoadingRes) {
		Intent intent = new Intent(context, PropUseTargetSelectAct.class);
		intent.putExtra("title", titleRes);
		intent.putExtra("icon", defaultIconLoadingRes);
		intent.putExtra("prop_id", propId);
		context.startActivityForResult(intent, 41);
		onEnterActivity(context);
	}
	
	@Override
	public void onItemClick(PropUseTarget e, int position) {
		// The picked target is returned to the caller under the "target" key.
		setResult(Activity.RESULT_OK, new Intent().putExtra("target", e));
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
		
		initData();
	}
	
	private void initView() {
		
		// 添加输入框
		addView(LayoutInflater.from(this).inflate(R.layout.common_seach_bar, null), 1);
		// The search bar is inserted as child index 1 before its EditText is looked up. The hint
		// starts as the keyword, which is still null on first creation.
		mSearchTxt = (EditText) findViewById(R.id.search);
		mSearchTxt.setOnClickListener(this);
		mSearchTxt.setHint(mSearchKeyWord);
		
		// Falls back to the prop_title_use_to_other title when the caller passed none.
		int title = getIntent().getIntExtra("title", R.string.prop_title_use_to_other);
		
		getTitleBar().setTitle(title);
		getTitleBar().setMainAction(R.drawable.common_icon_cancel);
		
		setListEmptyIcon(R.drawable.common_icon_error);
		setListEmptyText(R.string.prop_msg_useless);
	}
	
	/**
	 * The location is read before the fetcher is built so the request can include it. The same
	 * location is reused by every later search.
	 */
	private void initData() {
		// 获取位置数据
		mLocation = getLastLocation();
		
		int defaultLoadingIconRes = getIntent().getIntExtra("icon", R.drawable.empty);
		setListAdapter(new PropUseTargetListAdapter(this, defaultLoadingIconRes));
		
		// Without the extra, the prop id defaults to 0.
		mPropId = getIntent().getIntExtra("prop_id", 0);
		
		setListDataFetcher(
			getApiManager().listPropUseTarget(
				mPropId, 
				mSearchKeyWord, 
				mLocation
			)
		);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Only search intents trigger a reload. The new keyword becomes the hint and the list
		// fetcher is replaced.
		if(Intent.ACTION_SEARCH.equals(intent.getAction())) {
			mSearchKeyWord = intent.getStringExtra(SearchManager.QUERY);
			resetDataFetcher();
		}
	}
	
	private void resetDataFetcher() {
		
		mSearchTxt.setHint(mSearchKeyWord);
		
		resetListDataFetcher(
			getApiManager().listPropUseTarget(
				mPropId, 
				mSearchKeyWord, 
				mLocation
			)
		);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.search:
			// Tapping the search field opens the system search UI instead of editing the field in
			// place.
			onSearchRequested();
			break;
		}
	}
	
	@Override
	public void onTitleAction(int id) {
		
		// The cancel action also finishes with RESULT_OK, but with no data intent, so the caller
		// gets OK without a "target" extra.
		setResult(Activity.RESULT_OK);
		finish();
		
	}
	
	@Override 
	public boolean onSearchRequested() {
		// Opens the search UI prefilled with the current keyword. Returning true marks the request
		// as handled.
		startSearch(mSearchKeyWord, false, null, false);
		return true; 
	} 
	
	@Override
	public int getPageLoadingViewIndex() {
		// Fixed index of the page loading view.
		return 2;
	}
}
