/*
 * Declares a serializable source of parsed data: callers set a parser and a listener, start
 * loading with fetch, next or reload, and cancel with stop.
 */
package cn.teltenor.in.android.http;

import cn.teltenor.in.android.model.IcdType;
import cn.teltenor.in.android.parser.Parser;

import java.io.Serializable;

public interface DataFetcher<T extends IcdType> extends Serializable {
    void setParser(Parser par);

    /**
     * Returns the fetcher so that setup calls can be chained.
     */
    DataFetcher<T> setOnDataFetcherListener(OnDataFetcherListener<T> l);

    T fetch();

    T next();

    T next(String listMaxId);

    T reload();

    void stop();
}
