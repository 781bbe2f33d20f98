/*
 * Builds an HTTP request from a URL and a Bundle of parameters, runs it on an AsyncTask through an
 * HttpHelper, and hands the parsed result or the caught exception to a listener on the main
 * thread. fetch cancels any running request and starts a new DataTask, whose background step calls
 * excuteTask. next and reload change the page number and max id before fetching. Results arrive
 * only through the listener, and those methods return null. The background task reads the page
 * state and parameter Bundle and stores the connection in mConn, so stop can disconnect it.
 */
package cn.teltenor.in.android.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import cn.teltenor.in.android.App;
import cn.teltenor.in.android.api.Api;
import cn.teltenor.in.android.error.ICityNetWorkException;
import cn.teltenor.in.android.model.IcdType;
import cn.teltenor.in.android.parser.Parser;
import cn.teltenor.in.android.parser.result.ResultParser;
import cn.teltenor.in.android.preference.ApiPreference;
import cn.teltenor.in.android.tools.Logs;

import java.io.File;
import java.net.HttpURLConnection;

/**
 * Fetch data from http request.
 */
public class HttpDataFetcher<T extends IcdType> implements DataFetcher<T> {

    private static final long serialVersionUID = 7858179211056466960L;
    /** HTTP request method. */
    public static enum Type {
        POST, GET
    }

    private HttpHelper mHttpHelper;

    /**
     * Starts at 1. next() increments it and reload() resets it. Only page 1 of a cacheable GET is
     * read through the cache key.
     */
    private int mPageNum = 1;
    private int mPageSize = 20;
    /**
     * Sent as max_id when paging is on; null after reload().
     */
    private String mListMaxId = null;
    private Context mContext;
    private App mApp;
    private Bundle mParam;
    private Type mType = Type.GET;
    private DataTask mDataTask;
    private HttpURLConnection mConn;
    private String mCacheKey = "";
    private boolean mCacheable = true;
    private boolean mIsCheckMsgId = true;
    private boolean mPageable = false;
    protected Parser mParser;
    protected String mUrl;

    private OnDataFetcherListener<T> mDataFetcherListener;

    private File mUploadFile;
    private String mUploadFileParamName;

    /**
     * Zero or less disables the minimum wait in DataTask.
     */
    private long mMinExcuteTime = 0;

    public HttpDataFetcher(Context context, String url) {
        this(context, url, null);
    }

    public HttpDataFetcher(Context context, String url, Bundle param) {
        mUrl = Api.getFullUrl(url);
        // A null Bundle is replaced so later putString calls work; a non-null Bundle is kept and
        // receives the paging and refer entries.
        mParam = null == param ? new Bundle() : param;
        mHttpHelper = HttpHelper.getInstance(context);
        // The key is built from the parameters as passed, before paging or refer entries are
        // added.
        mCacheKey = HttpHelper.createCacheKey(mUrl, param);
        mContext = context;
        // Requires the application context to be an App, because excuteTask reads the previous
        // activity id from it.
        mApp = (App) context.getApplicationContext();
    }

    /**
     * The upload constructor computes no cache key, so mCacheKey stays empty, and it forces POST
     * on the background helper.
     */
    public HttpDataFetcher(Context context, String url, File uploadFile,
            String uploadParamName, Bundle param) {
        mUrl = Api.getFullUrl(url);
        mUploadFile = uploadFile;
        mUploadFileParamName = uploadParamName;
        mParam = null == param ? new Bundle() : param;
        mContext = context;
        mHttpHelper = HttpHelper.getBackgroundInstance(context);
        setType(Type.POST);
    }

    public String getCacheKey() {
        return mCacheKey;
    }

    @Override
    public void setParser(Parser par) {
        mParser = par;
    }

    public Parser getParser() {
        return mParser;
    }

    public void setType(Type type) {
        mType = type;
    }

    /**
     * Minimum time a fetch takes; faster requests wait out the rest.
     * 
     * @param min
     *            Time in millisecond unit.
     */
    public void setMinExcuteTime(long min) {
        mMinExcuteTime = min;
    }

    public int getPageNum() {
        return mPageNum;
    }

    /**
     * Passing false leaves the current helper unchanged.
     */
    public void setBackground(boolean b) {
        if (b) {
            mHttpHelper = HttpHelper.getBackgroundInstance(mContext);
        }
    }

    /**
     * Setting a page size also turns paging on.
     */
    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
        setPageable(true);
    }

    public int getPageSize() {
        return mPageSize;
    }

    public void setPageable(boolean pageable) {
        mPageable = pageable;
    }

    public void setCacheable(boolean cacheable) {
        mCacheable = cacheable;
    }

    public void setCheckMsgId(boolean y) {
        mIsCheckMsgId = y;
    }

    /**
     * Reports false for POST whatever the flag says.
     */
    public boolean isCacheable() {
        return mCacheable && mType != Type.POST;
    }

    public boolean isPageable() {
        return mPageable && mType != Type.POST;
    }

    @Override
    public HttpDataFetcher<T> setOnDataFetcherListener(OnDataFetcherListener<T> l) {
        mDataFetcherListener = l;
        return this;
    }

    /**
     * Throws ICityNetWorkException before any request when there is no network. A missing parser
     * defaults to ResultParser. An upload file takes precedence over the request type and the
     * paging settings.
     */
    public T excuteTask() throws Exception {
        if (!HttpHelper.isNetworkConnected(mContext)) {
            throw new ICityNetWorkException();
        }
        if (mParser == null) {
            mParser = new ResultParser();
        }

        T t;
        if (null != mUploadFile) {
            t = (T) mHttpHelper.uploadFile(mUrl, mParam, mUploadFile,
                    mUploadFileParamName, mParser);
        } else {
            // Entries are overwritten on each call. For example, after two next() calls from the
            // start, page_num is "3".
            if (mPageable) {
                mParam.putString("page_num", String.valueOf(mPageNum));
                mParam.putString("page_size", String.valueOf(mPageSize));
                mParam.putString("max_id", mListMaxId);
            }

            // Add refer param
            if (null != mApp.getPreActivityId()) {
                mParam.putString("refer", mApp.getPreActivityId());
            }

            Logs.d("http_param", mUrl);
            Logs.d("http_param", mParam.toString());
            // The connection is kept in mConn so that stop() can disconnect it mid-request.
            if (mType == Type.POST) {
                mConn = mHttpHelper.openConnection(mUrl);
                t = (T) mHttpHelper.post(mConn, mParam, mParser);
            } else {
                mConn = mHttpHelper.openConnection(mUrl, mParam);
                // Only the first page of a cacheable GET passes the cache key; later pages pass
                // null.
                if (mPageNum == 1 && mCacheable) {
                    t = (T) mHttpHelper.get(mConn, mParser, mCacheKey, mIsCheckMsgId);
                } else {
                    t = (T) mHttpHelper.get(mConn, mParser, null, mIsCheckMsgId);
                }
            }
        }
        return t;
    }

    @Override
    public T fetch() {
        // Cancels the previous task first, so each fetcher runs at most one new request at a time.
        // The null return means the result comes only through the listener.
        stop();
        mDataTask = new DataTask();
        mDataTask.execute();
        return null;
    }

    @Override
    public T next() {
        // From page 1, next() increments mPageNum and fetches page 2.
        mPageNum++;
        return fetch();
    }

    @Override
    public T next(String m) {
        setMaxId(m);
        return next();
    }

    @Override
    public T reload() {
        // Clears both paging values, so the next request is page 1 with no max id and may use the
        // cache again.
        mPageNum = 1;
        mListMaxId = null;
        return fetch();
    }

    public void setMaxId(String m) {
        mListMaxId = m;
    }

    @Override
    public void stop() {
        if (mConn != null) {
            // Disconnecting lets a blocked read end. cancel(false) does not interrupt the thread,
            // but a cancelled AsyncTask skips onPostExecute, so the listener is not called.
            mConn.disconnect();
            mConn = null;
        }
        if (mDataTask != null) {
            mDataTask.cancel(false);
            mDataTask = null;
        }
    }

    @SuppressWarnings({
            "unchecked", "rawtypes"
    })
    private class DataTask extends AsyncTask<Void, Void, T> {

        // Caught on the background thread and read in onPostExecute on the main thread.
        private Exception e;

        @Override
        protected T doInBackground(Void... arg0) {
            T t = null;
            try {
                // The wait runs only after a successful request. For example, with a 500 ms
                // minimum and a 200 ms request, it sleeps 300 ms. An exception skips the sleep.
                if (mMinExcuteTime > 0) {

                    final long t_startTime = System.currentTimeMillis();

                    t = (T) excuteTask();

                    final long t_runTime = System.currentTimeMillis() - t_startTime;
                    if (t_runTime < mMinExcuteTime) {
                        Thread.sleep(mMinExcuteTime - t_runTime);
                    }

                } else {
                    t = (T) excuteTask();
                }
            } catch (Exception e) {
                // Any failure, including a lost network or an interrupted sleep, yields a null
                // result and is reported as an error.
                e.printStackTrace();
                this.e = e;
                t = null;
            }
            return t;
        }

        @Override
        protected void onPostExecute(T result) {
            // With no listener the outcome is dropped. A stored exception takes precedence over
            // the result.
            if (mDataFetcherListener != null) {
                if (e != null) {
                    mDataFetcherListener.onDataError(e);
                } else {
                    mDataFetcherListener.onDataFetch(result);
                }
            }
        }
    }

    public void clearCache() {
        // Removes the cached response stored under this fetcher's key.
        ApiPreference.getInstance(mContext).clearCache(getCacheKey());
    }

}
