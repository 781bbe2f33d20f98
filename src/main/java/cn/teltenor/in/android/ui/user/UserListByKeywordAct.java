/*
 * Shows users matching a keyword and scope, both taken from the launching intent. A search bar is
 * inserted above the list. Pressing its search control swaps in a new fetcher for the bar's
 * current keyword and scope.
 */
package cn.teltenor.in.android.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import cn.teltenor.in.android.R;

/**
 * 搜索关键字好友
 */
public class UserListByKeywordAct extends UserListAct implements View.OnClickListener {

	/**
	 * Uses scope 0 as the default.
	 */
	public static void onAction(Activity activity, String keyword) {
		onAction(activity, keyword, 0);
	}

	public static void onAction(Activity activity, String keyword, int scope) {
		// A null keyword starts nothing.
		if (keyword != null) {
			Intent intent = new Intent(activity, UserListByKeywordAct.class);
			intent.putExtra("keyword", keyword);
			intent.putExtra("scope", scope);
			activity.startActivity(intent);
			onEnterActivity(activity);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSearchKeyWord = getIntent().getStringExtra("keyword");
		mSearchScope = getIntent().getIntExtra("scope", 0);
		// The bar starts out filled with the keyword and scope from the intent.
		mUserSearchBar = new UserSearchBar(this, mSearchKeyWord, mSearchScope);
		mUserSearchBar.setOnClickListener(this);
		// Inserted at child index 1 so the bar sits in a fixed position among the page's views.
		addView(mUserSearchBar, 1);

		setListDataFetcher(getApiManager().listUserByKeyword(mSearchKeyWord, mSearchScope));
		setListAdapter(new UserListAdapter(this, UserListAdapter.Type.KEYWORD));
		getTitleBar().setTitle(R.string.user_title_search);
		// Keeps the keyboard hidden when the page opens, even though the bar is prefilled.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	private UserSearchBar mUserSearchBar;
	
	private String mSearchKeyWord;
	
	private int mSearchScope = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search:
				// A null keyword from the bar leaves the current results in place.
				if (mUserSearchBar.getSearchKeyWord() != null) {
					mSearchKeyWord = mUserSearchBar.getSearchKeyWord();
					mSearchScope = mUserSearchBar.getScope();
					// Replaces the list's fetcher instead of adding one, so results come only from
					// the new query.
					resetListDataFetcher(getApiManager().listUserByKeyword(mSearchKeyWord, mSearchScope));
					InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// Toggles the soft keyboard after a search is submitted.
					inputMgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS); 
				}
				break;
		}
	}

	@Override
	public int getPageLoadingViewIndex() {
		return 2;
	}

}
