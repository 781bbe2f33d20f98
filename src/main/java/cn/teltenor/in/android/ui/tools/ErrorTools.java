/*
 * Maps an exception to a user-facing message. It picks a string resource by exception type, or
 * uses the exception's own message for the app's own error types.
 */
package cn.teltenor.in.android.ui.tools;

import android.content.Context;
import android.content.res.Resources;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.error.ICityException;
import cn.teltenor.in.android.error.ICityParseException;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class ErrorTools {

    public static String getErrorTextFromException(Context context, Exception e) {
        Resources res = context.getResources();
        // Order matters: SocketTimeoutException and SocketException are both IOException
        // subclasses, so they must be tested before the general IOException branch. An
        // ICityException with no message yields the text "null", while an ICityParseException with
        // none falls back to the parse-error resource.
        return e == null ? res.getString(R.string.error_null)
                : e instanceof SocketTimeoutException ? res.getString(R.string.error_timeout)
                : e instanceof SocketException ? res.getString(R.string.error_socket)
                : e instanceof IOException ? res.getString(R.string.error_socket)
                : e instanceof ICityException ? e.getMessage() + ""
                : e instanceof ICityParseException ? e.getMessage() == null ? res.getString(R.string.error_parse) : e.getMessage()
                : res.getString(R.string.error_null);
    }
}
