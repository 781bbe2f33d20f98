/*
 * Provides a compound search bar: a scope label that opens a choice dialog, a text box and a
 * search button. It is built from R.layout.user_search_bar. Scope names come from the
 * user_search_scope string array, and the current choice is kept as an index into that array. Both
 * the search button and the editor's enter action end up calling the single listener set through
 * setOnClickListener, with the search button as the view. The host therefore sees a click with id
 * R.id.search and reads getSearchKeyWord and getScope.
 */
package cn.teltenor.in.android.ui.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.tools.AndroidUtil;

/**
 * 用户搜索栏目
 */
public class UserSearchBar extends LinearLayout implements
        View.OnClickListener, TextView.OnEditorActionListener {

    /** 搜索类型 */
    private TextView mSelect;
    /** 搜索文本 */
    private EditText mText;
    /** 搜索按钮 */
    private View mSearch;
    /** 搜索类型动作描述 */
    private View mSelectAction;
    /** 事件处理 */
    private OnClickListener mOnClickListener;

    /** 搜索范围 */
    private String[] mSearchScope;
    /** 当前搜索范围标识 */
    private int mScope;
    /** 当前搜索范围是否生效 */
    private boolean isScopeEnable = true;

    public UserSearchBar(Context context, String keyword, int scope) {
        super(context);
        init(context, keyword, scope);
    }

    public UserSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passes a null keyword, so updateKeyword leaves whatever text the layout defines, and the
        // scope starts at index 0.
        init(context, null, 0);
    }

    /** 初始化栏目 */
    private void init(Context context, String keyword, int scope) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.user_search_bar, this);
        mSelect = (TextView) findViewById(R.id.select);
        mText = (EditText) findViewById(R.id.text);
        mSearch = findViewById(R.id.search);
        mSelectAction = findViewById(R.id.select_action);

        mText.setOnEditorActionListener(this);
        mSelectAction.setOnClickListener(this);
        mSearch.setOnClickListener(this);

        // 获取用户搜索数组
        mSearchScope = getContext().getResources().getStringArray(
                R.array.user_search_scope);

        // 更新搜索类型
        updateScope(scope);
        // 更新搜索文本
        updateKeyword(keyword);
    }

    /** 更新搜索类型 */
    public void updateScope(int scope) {
        mScope = scope;
        // The scope must be a valid index into the string array, or this lookup throws. Dialog
        // choices are always in range because the dialog is built from the same array.
        mSelect.setText(mSearchScope[scope]);
    }

    /** 更新搜索文本 */
    public void updateKeyword(String keyword) {
        // A null keyword leaves the current text untouched instead of clearing it;
        // clearSearchKeyWord is the way to empty the box.
        if (keyword != null) {
            mText.setText(keyword);
        }
    }

    /** 获取搜索类型 */
    public int getScope() {
        return mScope;
    }

    /** 获取搜索关键字 */
    public String getSearchKeyWord() {
        // Trims the text and maps empty text to null, so callers test for null. For example, "  ab
        // " gives "ab", and "   " gives null.
        String searchKeyWord = mText.getText().toString().trim();
        if (searchKeyWord.length() <= 0) {
            searchKeyWord = null;
        }
        return searchKeyWord;
    }

    /** 清空搜索关键字 */
    public void clearSearchKeyWord() {
        mText.setText("");
    }

    /** 设置搜索范围是否可以使用 */
    public void setScopeEnable(boolean isScopeEnable) {
        // When this is false, tapping the scope selector does nothing, but the current scope value
        // is kept and still returned by getScope.
        this.isScopeEnable = isScopeEnable;
    }

    /** 获取文本框焦点  */
    public void setEditTextFocus() {
        mText.requestFocus();
    }

    /** 设置文本框输入提示语 */
    public void setHintText(int hint) {
        mText.setHint(hint);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_NULL is the action id reported for a plain enter key. That case is forwarded as a
        // click on mSearch, but it goes straight to the listener, so it skips the vibration in
        // onClick. Returning false lets the editor's default handling run as well.
        if (null != mOnClickListener && actionId == EditorInfo.IME_NULL) {
            mOnClickListener.onClick(mSearch);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                AndroidUtil.vibrator(getContext());
                if (null != mOnClickListener) {
                    mOnClickListener.onClick(v);
                }
                break;
            case R.id.select_action:
                // The dialog lists every scope name. The chosen position becomes the new scope and
                // relabels the selector.
                if (isScopeEnable) {
                    AndroidUtil.vibrator(getContext());
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.search_user_scope_title)
                            .setItems(mSearchScope,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            updateScope(which);
                                        }
                                    }).create().show();
                }
                break;
        }
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }
}
