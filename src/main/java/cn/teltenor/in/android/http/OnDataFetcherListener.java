/*
 * A pair of callbacks for a fetch, with T limiting results to the app's IcdType models.
 */
package cn.teltenor.in.android.http;

import cn.teltenor.in.android.model.IcdType;

/**
 * Result callback of a DataFetcher, called on the main thread: onDataFetch with the parsed result,
 * or onDataError with the exception that stopped the request.
 */
public interface OnDataFetcherListener<T extends IcdType> {

    void onDataFetch(T result);

    void onDataError(Exception e);
}
