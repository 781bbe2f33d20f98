/*
 * Sends signed HTTP GET, POST and multipart image-upload requests and turns the server's JSON
 * replies into parsed model objects or typed exceptions. Each request first passes through
 * authenticate, which sets device, user, version and MD5 signature headers. doHttpRequest then
 * reads the body (gunzipping when the server says so) and branches on the status code. On 200 it
 * lets handleExtraMsg launch any alert or web page, maps result_code to a result or exception in
 * consume, and optionally caches the raw body. The public request methods disconnect their
 * connection in a finally block, and static helpers build and parse query strings, cache keys,
 * file bytes and image MIME types.
 */
package cn.teltenor.in.android.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.error.ICityBagFullException;
import cn.teltenor.in.android.error.ICityException;
import cn.teltenor.in.android.error.ICityNothingTodoException;
import cn.teltenor.in.android.error.ICityParseException;
import cn.teltenor.in.android.error.ICityPlaceDeleteException;
import cn.teltenor.in.android.error.ICitySameEquipmentException;
import cn.teltenor.in.android.error.ICitySyncSinaException;
import cn.teltenor.in.android.error.ICitySyncTencentException;
import cn.teltenor.in.android.error.ICityTopicNotExsitException;
import cn.teltenor.in.android.model.IcdType;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.parser.Parser;
import cn.teltenor.in.android.preference.ApiPreference;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.tools.Logs;
import cn.teltenor.in.android.tools.Md5;
import cn.teltenor.in.android.ui.msg.MessageFetcherService;
import cn.teltenor.in.android.ui.other.AlertAct;
import cn.teltenor.in.android.ui.other.WebDialogAct;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpHelper {

    /**
     * Created lazily by getInstance; holds the Context passed on the first call for the life of
     * the process.
     */
    private static HttpHelper mInstance;
    /**
     * Separate instance built exactly like mInstance; callers choose it through
     * getBackgroundInstance, so the two never share a lock on getTimeStamp.
     */
    private static HttpHelper mBackgroundInstance;

    /**
     * 默认连接超时毫秒 (默认20秒)*
     */
    public static final int TIMEOUT_CONNECT = 20 * 1000;

    /**
     * 默认读取超时毫秒 (默认20秒)*
     */
    public static final int TIMEOUT_READ = 20 * 1000;

    /**
     * 上传文件超时毫秒 (默认60秒)*
     */
    public static final int TIMEOUT_UPLOAD = 60 * 1000;

    /**
     * Keys starting with this prefix are written into the query by encodeUrl as their raw value,
     * with no "key=" and no encoding, so the value must already be query text such as
     * "ids=1&ids=2".
     */
    public static final String ARRAY_PARAM_PRE_FLAG = "icity_array_param_flag_";

    public static final String TAG = "HttpHelper";

    private Context mContext;

    /**
     * Device id; sent as X-Ogc and mixed into the X-Orz signature.
     */
    private String mOgc;

    /**
     * Built as "<android version>-<client version>" and sent in both User-Agent and X-User-Agent.
     */
    private String mUserAgent;

    private String mAndroidVersion;

    private String mClientVersion;

    /**
     * 请求签名用的key
     */
    private String mSecurityKey = "YOUR_SECURITY_KEY";

    /**
     * 获取连接的单例
     */
    public synchronized static HttpHelper getInstance(Context context) {
        // Synchronized so that concurrent first calls build only one instance; any Context passed
        // after that is ignored.
        if (mInstance == null) {
            mInstance = new HttpHelper(context);
        }
        return mInstance;
    }

    public synchronized static HttpHelper getBackgroundInstance(Context context) {
        if (mBackgroundInstance == null) {
            mBackgroundInstance = new HttpHelper(context);
        }
        return mBackgroundInstance;
    }

    /**
     * Device id and version strings are read once here and reused by every later request.
     */
    private HttpHelper(Context context) {
        mContext = context;
        mOgc = AndroidUtil.getDeviceId(mContext);
        mUserAgent = AndroidUtil.getAndroidVersion() + "-"
                + AndroidUtil.getClientVersion(context);
        mAndroidVersion = AndroidUtil.getAndroidVersion();
        mClientVersion = AndroidUtil.getClientVersion(context);
    }

    /**
     * Parse a URL query and fragment parameters into a key-value bundle.
     *
     * @param url the URL to parse
     * @return a dictionary bundle of keys and values
     */
    public Bundle parseUrl(String url) {
        // map the custom scheme to http and the fragment to a query
        url = url.replace("rrconnect", "http");
        url = url.replace("#", "?");
        try {
            URL u = new URL(url);
            Bundle b = decodeUrl(u.getQuery());
            b.putAll(decodeUrl(u.getRef()));
            return b;
        } catch (MalformedURLException e) {
            // A string that still isn't a valid URL yields an empty Bundle rather than an
            // exception.
            return new Bundle();
        }
    }

    /**
     * Headers and timeouts must be set before doHttpRequest calls getResponseCode, because that
     * call opens the connection and later setters would fail.
     */
    public IcdType get(HttpURLConnection conn,
                       Parser<? extends IcdType> parser, String cacheKey,
                       boolean isCheckMsgId) throws ICityParseException,
            ICityException, IOException {
        try {
            Logs.d(TAG, "get:" + conn.getURL());

            Log.i("ygh", "get:" + conn.getURL());
            authenticate(conn);

            conn.setRequestMethod("GET");
            conn.setConnectTimeout(TIMEOUT_CONNECT);
            conn.setReadTimeout(TIMEOUT_READ);

            conn.setRequestProperty("Connection", "keep-alive");
            // The server may gzip the reply; doHttpRequest checks Content-Encoding to decide
            // whether to unzip.
            conn.setRequestProperty("Accept-Encoding", "gzip");
            return doHttpRequest(conn, parser, cacheKey, isCheckMsgId);
        } catch (ICityParseException e) {
            throw e;
        } catch (ICityException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } finally {
            // Runs on success and on every exception; the result has already been parsed into an
            // object, so closing here loses nothing.
            disconnect(conn);
        }
    }

    /**
     * A non-null cacheKey makes a 200 reply's raw body get stored in ApiPreference under that key,
     * typically one built by createCacheKey.
     */
    public IcdType get(String url, Bundle param,
                       Parser<? extends IcdType> parser, String cacheKey,
                       boolean isCheckMsgId) throws ICityParseException,
            ICityException, IOException {
        HttpURLConnection conn = openConnection(url, param);
        return get(conn, parser, cacheKey, isCheckMsgId);
    }

    /**
     * Sends the parameters as a URL-encoded form body and shares get's signing, timeout and
     * response handling.
     */
    public IcdType post(HttpURLConnection conn, Bundle parameters,
                        Parser<? extends IcdType> parser) throws ICityParseException,
            ICityException, IOException {
        try {
            Logs.d(TAG, "post:" + conn.getURL());

            authenticate(conn);

            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(TIMEOUT_CONNECT);
            conn.setReadTimeout(TIMEOUT_READ);
            conn.setRequestProperty("Connection", "keep-alive");
            conn.setRequestProperty("Accept-Encoding", "gzip");

            // Opening the output stream connects the request, so this write must follow all header
            // setup above.
            conn.getOutputStream().write(encodeUrl(parameters).getBytes("UTF-8"));

            // Posts pass a null cache key, so their replies are never cached, and always allow
            // message handling in consume.
            return doHttpRequest(conn, parser, null, true);
        } catch (ICityParseException e) {
            throw e;
        } catch (ICityException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } finally {
            disconnect(conn);
        }
    }

    public IcdType post(String url, Bundle parameters,
                        Parser<? extends IcdType> parser) throws ICityParseException,
            ICityException, IOException {
        HttpURLConnection conn = openConnection(url);
        return post(conn, parameters, parser);
    }

    public HttpURLConnection openConnection(String url, Bundle param)
            throws IOException {
        // A "?" is always appended, so a null or empty Bundle gives "url?".
        String urlString = url + "?" + encodeUrl(param);
        return (HttpURLConnection) new URL(urlString).openConnection();
    }

    public HttpURLConnection openConnection(String url) throws IOException {
        return (HttpURLConnection) new URL(url).openConnection();
    }

    /**
     * <pre>
     *
     * 此方法暂时只支持jpg,jpeg,png,gif,bmp五种后缀名的文件上传.
     * <实体名称>
     * ------Boundary
     * Content-Disposition: form-data; name="<文件类型>"; filename="<文件名称>"
     * Content-Type: <MIME类型>
     *
     * <MIME数据>
     * ------Boundary--
     * </pre>
     *
     * @param reqUrl:         webserver链接
     * @param parameters:     需要带上的键值对参数(此参数为空不影响)
     * @param uploadFile:     要上传的文件
     * @param fileParamName:  对应服务器端文件上传的请求参数名
     * @param parser:         请求结果报文解析类的对象
     */
    public IcdType uploadFile(String reqUrl, Bundle parameters, File uploadFile,
                              String fileParamName, Parser<? extends IcdType> parser)
            throws ICityParseException, ICityException, IOException {
        // Stays null if the file cannot be typed or read, in which case disconnect in finally does
        // nothing.
        HttpURLConnection conn = null;
        try {
            Logs.d(TAG, "upload:" + reqUrl);
            String filename = uploadFile.getName();
            // Throws an unchecked RuntimeException for any extension other than jpg, jpeg, png,
            // gif or bmp, before any network work; it passes through the catch clauses below.
            String contentType = parseContentType(filename);
            byte[] fileData = fileToByteArray(uploadFile);
            // fileToByteArray returns null for a missing file, an empty file or a read error.
            if (fileData == null) {
                throw new IOException("Cannot read file: " + uploadFile);
            }
            // sendFormdata has already written and closed the request body, so doHttpRequest only
            // reads the response.
            conn = sendFormdata(reqUrl, parameters, fileParamName, filename,
                    contentType, fileData);
            return doHttpRequest(conn, parser, null, true);
        }  catch (ICityParseException e) {
            throw e;
        } catch (ICityException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } finally {
            disconnect(conn);
        }
    }

    /**
     * 读取回传内容 *
     */
    private String read(InputStream in, boolean isOpenGzip) throws IOException {
        // Lines are joined with no separators, which is enough for JSON replies; characters are
        // decoded with the platform default charset.
        StringBuilder sb = new StringBuilder();
        BufferedReader r = null;
        if (isOpenGzip) {
            // The 1000 passed here is the reader's buffer size in characters.
            r = new BufferedReader(new InputStreamReader(new GZIPInputStream(in)), 1000);
        } else {
            r = new BufferedReader(new InputStreamReader(in), 1000);
        }
        for (String line = r.readLine(); line != null; line = r.readLine()) {
            sb.append(line);
        }

        r.close();
        return sb.toString();
    }

    /**
     * 通过拼接的方式构造请求内容，实现参数传输以及文件传输
     */
    private HttpURLConnection sendFormdata(String reqUrl, Bundle parameters,
                                           String fileParamName, String filename, String contentType, byte[] data)
            throws IOException {
        URL url = new URL(reqUrl);

        // Gets the same authentication headers as get and post, but uses the longer upload read
        // timeout.
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        authenticate(conn);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setDefaultUseCaches(false);
        conn.setConnectTimeout(TIMEOUT_CONNECT);
        conn.setReadTimeout(TIMEOUT_UPLOAD);
        conn.setRequestProperty("Connection", "keep-alive");

        // The header carries the boundary as is; body delimiters below add the leading "--" that
        // multipart requires.
        String BOUNDARY = "-----------------------------7d65d38307d2";
        conn.setRequestProperty("Content-Type",
                "multipart/form-data; boundary=" + BOUNDARY + "; charset=UTF-8");

        // 上传的表单参数部分
        BOUNDARY = "--" + BOUNDARY;
        // Each non-null string parameter becomes one text part: "--B\r\nContent-Disposition:
        // form-data; name=\"k\"\r\n\r\nvalue\r\n". Bundle.getString returns null for values that
        // aren't Strings, so those are skipped too.
        StringBuffer params = new StringBuffer();
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                String value = parameters.getString(key);
                if (value == null) {
                    continue;
                }
                params.append(BOUNDARY + "\r\n");
                params.append("Content-Disposition: form-data; name=\"" + key
                        + "\"" + "\r\n\r\n");
                params.append(value);
                params.append("\r\n");
            }
        }

        // 上传的文件部分
        String contentDispositionHeader = "Content-Disposition: form-data; name=\""
                + fileParamName + "\"; filename=\"" + filename + "\"\r\n";
        String contentTypeHeader = "Content-Type: " + contentType + "\r\n\r\n";

        byte[] datas1 = (BOUNDARY + "\r\n" + contentDispositionHeader + contentTypeHeader).getBytes();
        // Closing delimiter "\r\n--B--\r\n" ends the file part and the whole body.
        byte[] end_data = ("\r\n" + BOUNDARY + "--\r\n").getBytes();
        byte[] ps = params.toString().getBytes("UTF-8");
        OutputStream os = null;
        os = conn.getOutputStream();
        // Order matters: text parts first, then the file part header, the raw file bytes, and
        // finally the closing boundary.
        os.write(ps);
        os.write(datas1);
        os.write(data);
        os.write(end_data);
        os.flush();
        os.close();
        // The body is written but the response is not yet read; the caller must call doHttpRequest
        // and later disconnect.
        return conn;
    }

    /**
     * Keys with null values are skipped and "&" goes only between emitted pairs, e.g. {a:"x y",
     * b:null, c:"1"} gives "a=x+y&c=1" (pair order follows the Bundle's key set). Keys are not
     * encoded.
     */
    public static String encodeUrl(Bundle parameters) {
        if (parameters == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String key : parameters.keySet()) {
            String value = parameters.getString(key);
            if (value != null) {
                if (first) {
                    first = false;
                } else {
                    sb.append("&");
                }

                // Prefixed keys contribute their value verbatim; see ARRAY_PARAM_PRE_FLAG.
                if (key.startsWith(ARRAY_PARAM_PRE_FLAG)) {
                    sb.append(value);
                } else {
                    sb.append(key + "=" + URLEncoder.encode(value));
                }
            }
        }
        return sb.toString();
    }

    /**
     * Also stores the whole input under "url"; a parameter literally named "url" overwrites it.
     * Parts with no value are dropped, e.g. "a=1&b=%20&c" gives url, a="1", b=" ", and "a=b=c"
     * keeps only a="b".
     */
    public static Bundle decodeUrl(String s) {
        Bundle params = new Bundle();
        // A null string (no query or no fragment) gives an empty Bundle.
        if (s != null) {
            params.putString("url", s);
            String array[] = s.split("&");
            for (String parameter : array) {
                String v[] = parameter.split("=");
                if (v.length > 1) {
                    params.putString(v[0], URLDecoder.decode(v[1]));
                }
            }
        }
        return params;
    }

    /**
     * Clears every cookie held by the WebView cookie store for the app.
     */
    public static void clearCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    /**
     * 判断网络是否连接
     */
    public static boolean isNetworkConnected(Context context) {
        // Only the mobile and Wi-Fi networks are checked; any state other than DISCONNECTED on
        // either one, e.g. CONNECTING, counts as connected. A null context reports not connected.
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // A device with no such network reports null info, which is treated as disconnected.
            NetworkInfo.State mobile = mobileInfo == null ? NetworkInfo.State.DISCONNECTED : mobileInfo.getState();
            NetworkInfo.State wifi = wifiInfo == null ? NetworkInfo.State.DISCONNECTED : wifiInfo.getState();
            if (mobile == NetworkInfo.State.DISCONNECTED && wifi == NetworkInfo.State.DISCONNECTED) {
                return false;
            } else
                return true;
        }
        return false;
    }

    /**
     * 将文件转换为字节数组
     */
    public static byte[] fileToByteArray(File file) {
        // A FileNotFoundException is swallowed, so callers see null and must check for it.
        byte[] buffer = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            buffer = streamToByteArray(fis);
        } catch (FileNotFoundException e) {
        }
        return buffer;
    }

    /**
     * 将流文件转化为字节数组
     *
     * @param inputStream
     * @return null or byte[]
     */
    public static byte[] streamToByteArray(InputStream inputStream) {
        // Copies the stream in 1024-byte chunks and closes it; an empty stream or a read error
        // returns null, never a zero-length array.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BufferedInputStream bis = new BufferedInputStream(inputStream);
        byte[] buffer = null;
        try {
            byte[] b = new byte[1024];
            for (int n; (n = bis.read(b)) != -1;) {
                baos.write(b, 0, n);
            }
            buffer = baos.toByteArray();
            if (buffer.length == 0) {
                buffer = null;
            }
            // These closes repeat in finally; closing these streams twice does no harm.
            baos.close();
            bis.close();
        } catch (IOException e) {
            Logs.e(TAG, e.getMessage());
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    Logs.e(TAG, e.getMessage());
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    Logs.e(TAG, e.getMessage());
                }
            }
        }
        return buffer;
    }

    /**
     * 通过文件尾缀名判断文件的类型<支持图片类型>
     *
     * @param filename
     */
    public static String parseContentType(String filename) {
        // Matching is case-insensitive on the ending only, e.g. "IMG.JPG" gives "image/jpg" and
        // "a.jpeg" gives "image/jpeg" since ".jpg" does not match it.
        filename = filename.toLowerCase();
        if (filename.endsWith(".jpg"))
            return "image/jpg";

        else if (filename.endsWith(".png"))
            return "image/png";

        else if (filename.endsWith(".jpeg"))
            return "image/jpeg";

        else if (filename.endsWith(".gif"))
            return "image/gif";

        else if (filename.endsWith(".bmp"))
            return "image/bmp";

        else
            throw new RuntimeException("不支持的文件类型'" + filename
                    + "'(或没有文件扩展名)");
    }

    /**
     * Leaves out last_update, last_updated, lat, lng and null values, so requests that differ only
     * in time or position share one cache entry. Example: "u" with {page:"2", lat:"31.2"} gives
     * "u?page=2&"; a null param gives "u?". Values are not encoded and pair order follows the key
     * set.
     */
    public static String createCacheKey(String url, Bundle param) {
        StringBuffer sb = new StringBuffer(url);
        sb.append("?");
        if (param != null) {
            for (String key : param.keySet()) {
                if ("last_update".equals(key)
                        || "last_updated".equals(key)
                        || "lat".equals(key)
                        || "lng".equals(key)
                        || param.getString(key) == null) {
                    continue;
                }

                sb.append(key);
                sb.append("=");
                sb.append(param.getString(key));
                sb.append("&");
            }
        }
        return sb.toString();
    }

    /**
     * Signs only the URL path, without host or query, e.g. MD5("/api/x" + ogc + key + timestamp),
     * and the server can rebuild it from X-Ogc and X-Timestamp. Token, id and X-ATX headers are
     * added only when a logged-in user is saved locally.
     */
    private void authenticate(HttpURLConnection conn) {
        String urlRelative = conn.getURL().getPath();

        // The same timestamp value must go into the signature and the X-Timestamp header, or they
        // would not match.
        long timestamp = getTimeStamp();
        String orz = Md5.MD5Encode(new StringBuffer()
                .append(urlRelative)
                .append(mOgc)
                .append(mSecurityKey)
                .append(timestamp)
                .toString());

        User user = UserPreference.getInstance(mContext).getLocalSavedUser();
        if (user != null) {
            conn.setRequestProperty("X-Incd20-Auth", user.userToken);
            conn.setRequestProperty("X-INID", String.valueOf(user.id));
            conn.setRequestProperty("X-ATX", user.userTx);

            Logs.d("authenticate", "X-INID:" + user.id);
            Logs.d("authenticate", "X-ATX:" + user.userTx);
        }
        conn.setRequestProperty("User-Agent", mUserAgent);
        conn.setRequestProperty("X-User-Agent", mUserAgent);
        conn.setRequestProperty("X-Dpi", ApiPreference.getInstance(mContext).getDpi());
        conn.setRequestProperty("X-FCT", mAndroidVersion);
        conn.setRequestProperty("X-FCTT", mClientVersion);
        // For user id 1 the literal string is used both as X-Ogc and in the signature in place of
        // the device id, so those two headers stay consistent with each other.
        if (user != null && 1 == user.id) {
            conn.setRequestProperty("X-Ogc", "YOUR_FIXED_OGC");
            conn.setRequestProperty("X-Orz", Md5.MD5Encode(new StringBuffer()
                    .append(urlRelative)
                    .append("YOUR_FIXED_OGC")
                    .append(mSecurityKey)
                    .append(timestamp)
                    .toString())
            );
        } else {
            conn.setRequestProperty("X-Ogc", mOgc);
            conn.setRequestProperty("X-Orz", orz);
        }
        conn.setRequestProperty("X-Timestamp", timestamp + "");

        Logs.d("authenticate", urlRelative);
        Logs.d("authenticate", "User-Agent:" + mUserAgent);
        Logs.d("authenticate", "X-Dpi:" + ApiPreference.getInstance(mContext).getDpi());
        // These logs always show the device id and its signature, even in the user-id-1 case where
        // other values were sent.
        Logs.d("authenticate", "X-Ogc:" + mOgc);
        Logs.d("authenticate", "X-Timestamp:" + timestamp);
        Logs.d("authenticate", "X-Orz:" + orz);
    }

    /**
     * Synchronized together with a 1 ms sleep, so calls on the same instance are spread at least a
     * millisecond apart. The value sent is 30 seconds behind the device clock, e.g. a clock of
     * 1,000,000 ms yields 970,000.
     */
    private synchronized long getTimeStamp() {
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
        }
        return System.currentTimeMillis() - 30 * 1000;
    }


    /**
     * Handles 200, 304 and 403 and throws ICityException for anything else. On 200 the body is
     * cached only after consume succeeds, so replies with a non-zero result_code are never cached.
     */
    public IcdType doHttpRequest(HttpURLConnection conn, Parser<? extends IcdType> parser,
                                 String cacheKey, boolean isCheckMsgId)
            throws ICityParseException, ICityException, IOException {

        IcdType resultObject;
        int statusCode = conn.getResponseCode();

        // Chooses gzip decoding from the reply's Content-Encoding, which pairs with the
        // Accept-Encoding header sent by get and post.
        boolean isOpenGzip = "gzip".equalsIgnoreCase(conn.getContentEncoding());
        switch (statusCode) {
            case HttpURLConnection.HTTP_OK: // 200
                String content = read(conn.getInputStream(), isOpenGzip);
                Log.i("ygh", "content = " + content);
                Logs.f(TAG, content);

                Logs.d("http_result_size", conn.getURL().getPath() + ":" + content.length());
                // Runs before consume, so alerts and callback pages fire even when result_code
                // later raises an exception.
                handleExtraMsg(content);

                resultObject = consume(parser, content, isCheckMsgId);
                // 需要缓存
                if (cacheKey != null) {
                    ApiPreference.getInstance(mContext).putCache(cacheKey, content);
                }
                // Every 200 reply except those from these two paths is passed to
                // NotificationHelper.
                if (!conn.getURL().toString().contains("home_page/list_data") && !conn.getURL().toString().contains("bag/use_item")) {
                    NotificationHelper.getInstance(mContext).showNotification(content);
                }
                break;
            case HttpURLConnection.HTTP_NOT_MODIFIED:// 304
                Logs.t(statusCode);
                // Callers must expect null on 304.
                resultObject = null;
                break;
            case HttpURLConnection.HTTP_FORBIDDEN:// 403
                try {
                    // The 403 error body goes through consume with message handling off: a known
                    // result_code gives its typed exception, code 0 returns the parsed object, and
                    // a body that isn't valid JSON becomes the generic 403 message.
                    resultObject = consume(
                            parser,
                            read(conn.getErrorStream(), isOpenGzip),
                            false);
                } catch (ICityParseException e) {
                    throw new ICityException(mContext.getResources()
                            .getString(R.string.error_403));
                }
                break;
            case HttpURLConnection.HTTP_INTERNAL_ERROR:// 500
                throw new ICityException(mContext.getResources()
                        .getString(R.string.error_500));
            default:
                Logs.t(statusCode);
                throw new ICityException(mContext.getResources().getString(R.string.error_http)
                        + ":" + statusCode);
        }
        return resultObject;
    }

    private static void disconnect(HttpURLConnection conn) {
        if (conn != null) {
            conn.disconnect();
        }
    }

    /**
     * result_msg is read for every code, so a reply missing it fails as a parse error even on
     * success. Code 0 returns the parser's result, or null when no parser is given; any other code
     * throws, and codes 4506 and 4510 share one exception type.
     */
    public IcdType consume(Parser<? extends IcdType> parser, String content, boolean isCheckMsgId)
            throws ICityException, ICityParseException {
        JSONObject json;
        try {
            json = new JSONObject(content);
            // Valid JSON without result_code is also treated as unparseable.
            if (json.has("result_code")) {
                int resultCode = json.getInt("result_code");
                String msg = json.getString("result_msg");
                IcdType result = null;
                switch (resultCode) {
                    case 0:
                        if (parser != null) {
                            // 处理message提示
                            if (isCheckMsgId) {
                                // The whole reply goes to MessageFetcherService before parsing,
                                // only for successful replies and only when isCheckMsgId is set.
                                MessageFetcherService.onAction(mContext, json);
                            }

                            result = parser.parse(json);
                        }
                        break;
                    case 308:
                        throw new ICityNothingTodoException(msg);
                    case 6008:
                        throw new ICityTopicNotExsitException();
                    case 4506:
                    case 4510:
                        throw new ICitySyncSinaException(msg);
                    case 4507:
                        throw new ICitySyncTencentException(msg);

                    case 6009:
                        throw new ICityPlaceDeleteException(msg);
                    case 6016:
                        throw new ICityBagFullException(msg);
                    case 13012:
                        throw new ICitySameEquipmentException(msg);
                    default:
                        throw new ICityException(msg);
                }
                return result;
            } else {
                throw new ICityParseException();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ICityParseException();
        }
    }

    /**
     * 处理消息对话框 或 跳转自定义页面
     *
     * @param content
     */
    private void handleExtraMsg(String content) {
        // An alert with both msg and action wins and skips callback_uri. An action without msg
        // falls through; unless callback_uri replaces it, that action is opened as a web page.
        // Content that isn't JSON is ignored here.
        try {
            String msg = null;
            String uri = null;
            JSONObject jsonObject = new JSONObject(content);
            // 处理alert message
            if (jsonObject.has("result_alert")) {
                JSONObject alertObject = jsonObject.getJSONObject("result_alert");
                if (alertObject.has("msg")) {
                    msg = alertObject.getString("msg");
                }
                if (alertObject.has("action")) {
                    uri = alertObject.getString("action");
                }
            }
            if (msg != null && uri != null) {
                final String fMsg = msg;
                final String fUri = uri;
                // The UI is launched from a new thread after a 300 ms pause and is not awaited, so
                // response processing goes on without waiting for it.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        AlertAct.onAction(mContext, fMsg, fUri);
                    }
                }.start();
                return;
            }

            // 处理全页web message
            if (jsonObject.has("callback_uri")) {
                // Replaces any action uri kept from a result_alert that had no msg.
                uri = jsonObject.getString("callback_uri");
            }

            if (uri != null) {
                final String fUri = uri;
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        WebDialogAct.onAction(mContext, fUri);
                    }
                }.start();
                return;
            }

        } catch (JSONException e) {
        }
    }
}
