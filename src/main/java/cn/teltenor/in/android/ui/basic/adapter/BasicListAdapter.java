/*
 * Base list adapter that holds one IcdList of items and serves it to an AdapterView, while
 * subclasses build the item views. setList and clearAll invalidate the view, whereas addList and
 * removeItem only report changed data. The show, hide, toggle and setTextOrHide helpers switch
 * visibility, so empty fields collapse in item layouts.
 */
package cn.teltenor.in.android.ui.basic.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.IcdType;
import cn.teltenor.in.android.model.PageInfo;
import cn.teltenor.in.android.ui.tools.StringUtil;

public abstract class BasicListAdapter<T extends IcdType> extends BaseAdapter {

    /**
     * Null until setList, addList or getList is called; every read method treats null as an empty
     * list.
     */
    private IcdList<T> mList = null;
    protected Activity mContext;
    protected Handler mHandler;
    protected LayoutInflater mInflater;

    public BasicListAdapter(Activity context) {
        this.mContext = context;
        this.mHandler = new Handler();
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        // A negative position returns null instead of reaching the list.
        return mList == null || position < 0 ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    @Override
    public boolean isEmpty() {
        return mList == null ? true : mList.isEmpty();
    }

    public IcdList<T> getList() {
        // On the first call, creates an empty list with a fresh PageInfo, so callers can read or
        // fill paging data before anything has loaded.
        if (mList == null) {
            mList = new IcdList<T>();
            mList.pageInfo = new PageInfo();
        }
        return mList;
    }

    public void setList(IcdList<T> list) {
        this.mList = list;
        notifyDataSetInvalidated();// 强制更新
    }

    public void addList(IcdList<T> list) {
        // Appends to the existing list in place; when there is no list yet, the given list itself
        // becomes the list through setList.
        if (mList != null) {
            mList.addAll(list);
            notifyDataSetChanged();// 通知更新
        } else {
            setList(list);
        }
    }

    public void clearAll() {
        if (mList != null) {
            mList.clear();
        }
        // Notifies even when mList is null, so the view redraws as empty either way.
        notifyDataSetInvalidated();// 强制更新
    }

    public void removeItem(T obj) {
        if (mList != null) {
            mList.remove(obj);
            notifyDataSetChanged();// 通知更新
        }
    }

    protected void show(View... views) {
        for (int i = 0; i < views.length; i++) {
            if (views[i] != null) {
                views[i].setVisibility(View.VISIBLE);
            }
        }
    }

    protected void hide(View... views) {
        for (int i = 0; i < views.length; i++) {
            if (views[i] != null) {
                views[i].setVisibility(View.GONE);
            }
        }
    }

    protected void toggle(boolean isShow, View... views) {
        if (isShow) {
            show(views);
        } else {
            hide(views);
        }
    }

    protected void setTextOrHide(TextView view, String text) {
        // Null or empty text hides the view: "" hides it, while "a" shows it and sets "a".
        if (text == null || text.length() == 0) {
            hide(view);
        } else {
            show(view);
            view.setText(text);
        }
    }

    protected void setTextOrHide(TextView view, String text, int res) {
        if (text == null || text.length() == 0) {
            hide(view);
        } else {
            show(view);
            view.setText(StringUtil.format(mContext, res, new String[]{text}));
        }
    }

    protected void setTextOrHide(TextView view, int count) {
        // Counts of zero or below hide the view; a count of 3 shows "3".
        if (count > 0) {
            show(view);
            view.setText(count + "");
        } else {
            hide(view);
        }
    }

    protected void setTextOrHide(TextView view, int count, int res) {
        if (count > 0) {
            show(view);
            view.setText(StringUtil.format(mContext, res, count));
        } else {
            hide(view);
        }
    }


}
