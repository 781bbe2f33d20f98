/*
 * Hosts a WebView screen that a subclass opens with a "uri" extra, which is either an address to
 * load or raw HTML to render. onCreate inserts a loading view, configures the WebView, sets up the
 * title bar and then passes the extra to initPage. When a page finishes, the WebViewClient copies
 * the page title and hides the loading view. Every http(s) navigation goes back through load,
 * which remembers the address in mUri for reload; for addresses under the event host from
 * SystemInfoPreference, it appends the last location and sends signed headers. Other links go to
 * ICityItemUriTools, with AndroidUtil.showUri as the fallback.
 */
package cn.teltenor.in.android.ui.basic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.location.Location;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.preference.ApiPreference;
import cn.teltenor.in.android.preference.SystemInfoPreference;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.tools.ICityItemUriTools;
import cn.teltenor.in.android.tools.Logs;
import cn.teltenor.in.android.tools.Md5;
import cn.teltenor.in.android.ui.common.PageLoadingView;
import cn.teltenor.in.android.ui.tools.StringUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class BasicWebAct extends BasicAct {

    protected PageLoadingView mLoadingView;
    protected WebView mWebView;

    /**
     * Last address passed to load, including links followed inside the page; reload loads it
     * again. It stays null when the page was rendered from raw HTML.
     */
    private String mUri;

    /**
     * Builds the intent through onActionIntent and starts the given subclass; onEnterActivity runs
     * after startActivity.
     */
    protected static void onAction(Activity context, Class clazz, String uri) {
        Intent intent = BasicWebAct.onActionIntent(context, clazz, uri);
        context.startActivity(intent);
        onEnterActivity(context);
    }

    protected static Intent onActionIntent(Context context, Class clazz, String uri) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("uri", uri);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_web_act);
        // A missing or empty extra closes the screen at once, so none of the fields below are set.
        String uri = getIntent().getStringExtra("uri");
        if (StringUtil.isEmpty(uri)) {
            finish();
        } else {
            mLoadingView = new PageLoadingView(this);

            LinearLayout mainLinearLayout = (LinearLayout) findViewById(R.id.main);
            // Index 1 places the loading view second among the children of the main layout.
            mainLinearLayout.addView(mLoadingView, 1);

            show(mLoadingView);

            // initWebView must run before initPage, because initPage and load use mWebView.
            initWebView();

            initTitleBar();

            initPage(uri);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mWebView is still null when onCreate finished early on an empty extra, hence the check.
        if (mWebView != null) {
            ((ViewGroup) findViewById(R.id.main)).removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.web, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item closes the screen; the item itself is not inspected.
        finish();
        return true;
    }


    /**
     * 初始化网页设置
     */
    protected void initWebView() {
        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true); // 使用JavaScript脚本
        mWebView.setHorizontalScrollBarEnabled(true); // 设置水平有滚动条显示
        mWebView.setVerticalScrollBarEnabled(true); // 垂直有滚动条显示
        mWebView.requestFocusFromTouch();

        /* HTML5 localStorage */
        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //允许使用JavaScript来打开新窗口

        mWebView.getSettings().setGeolocationEnabled(true); //启用地理定位

        // GeoClient answers location prompts from pages, granting them only to the event host.
        GeoClient geo = new GeoClient();

        mWebView.setWebChromeClient(geo);
        mWebView.clearCache(true); // 清除网页缓存
        mWebView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {  // 网页加载结束
                super.onPageFinished(view, url);

                Logs.d("web", "load finish:" + url);
                String title = view.getTitle();
                // A blank or missing title keeps what the title bar already shows, which starts as
                // the app name set in initTitleBar.
                if (title != null && title.trim().length() > 0) {
                    getTitleBar().setTitle(title);
                }
                onLoadingFinished();
            }

            // 网页链接在本页加载，其他链接交给应用内处理
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logs.d("web", "override:" + url);
                // http and https links, except one excluded prefix, are loaded through load so
                // that event-host pages get location and headers; returning true stops the
                // WebView's own navigation.
                if ((url.startsWith("http://") || url.startsWith("https://"))
                        && !url.startsWith("http://app.example/qr/")) {
                    load(url);
                    return true;
                } else {
                    // Any exception from ICityItemUriTools sends the link to AndroidUtil.showUri
                    // instead; both branches return true.
                    try {
                        ICityItemUriTools.onUriAction(BasicWebAct.this, url);
                    } catch (Exception e) {
                        //其他应用处理
                        AndroidUtil.showUri(BasicWebAct.this, url);
                    }
                    return true;
                }
            }

        });
    }

    private void initTitleBar() {
        getTitleBar().setTitle(R.string.app_name);
        View titleBack = (View) findViewById(R.id.title_left);
        if (titleBack != null) {
            titleBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title bar's back button first steps back through the WebView history;
                    // only when no history is left does it ask onBackKeyDown whether to close.
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else if (onBackKeyDown()) {
                        finish();
                    }
                }
            });
        }
    }

    private void onLoadingFinished() {
        hide(mLoadingView);
    }

    private void initPage(String text) {
        // Anything starting with "http" is treated as an address; everything else is rendered as
        // HTML with a null base URL. With showNav=0 in the query the title bar is hidden, and with
        // showNav=2 it stays; a non-numeric value throws NumberFormatException, which is only
        // logged.
        if (text.startsWith("http") || text.startsWith("https")) {
            load(text);
            try {
                Uri uri = Uri.parse(text);
                String showNav = uri.getQueryParameter("showNav");
                if (showNav != null) {
                    if (Integer.parseInt(showNav) < 1) {
                        hideTitleBar();
                    }
                }
            } catch (Exception e) {
                Logs.w(BasicWebAct.class.getName(), "hide nav error", e);
            }
        } else {
            mWebView.getSettings().setDefaultTextEncodingName("utf-8");
            mWebView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
        }
    }

    protected void reload() {
        load(mUri);
        // Shows the loading view again; onPageFinished hides it when the page completes.
        show(mLoadingView);
    }

    private void load(String uri) {
        String eventHostUri = SystemInfoPreference.getInstance(this).getEventHostUri();
        mUri = uri;
        // Only addresses that begin with the event host get the extra query and headers. When
        // eventHostUri is null, every address loads as is.
        if (eventHostUri != null && uri.startsWith(eventHostUri)) {

            StringBuffer sb = new StringBuffer(uri);
            // Adding "?1=1" when there is no query lets the location parameters always start with
            // "&". For example, host/page becomes host/page?1=1&lat=..&lng=.., while host/page?a=b
            // becomes host/page?a=b&lat=..; without a location only "?1=1" is added.
            if (!uri.contains("?")) {
                sb.append("?1=1");
            }

            Location location = getLastLocation();

            if (location != null) {
                sb.append("&lat=").append(location.getLat())
                        .append("&lng=").append(location.getLng());
            }

            // Headers are built from the final URL, so the signed path is that URL's path without
            // its query.
            mWebView.loadUrl(sb.toString(), createAdditionalHttpHeader(sb.toString()));
        } else {
            mWebView.loadUrl(uri);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key moves through WebView history while there is any; otherwise the
        // default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 产生HTTP请求头信息
     */
    private Map<String, String> createAdditionalHttpHeader(String text) {
        Map<String, String> headers = new HashMap<String, String>();
        Uri uri = Uri.parse(text);
        String urlRelative = uri.getPath();

        String ogc = AndroidUtil.getDeviceId(this);

        long timestamp = System.currentTimeMillis();
        String securityKey = "YOUR_SECURITY_KEY";

        // X-Orz is the MD5 of path, device id, security key and timestamp, joined in that order.
        // The same device id and timestamp are sent alongside it in X-Ogc and X-Timestamp.
        String orz = Md5.MD5Encode(new StringBuffer().append(urlRelative)
                .append(ogc).append(securityKey).append(timestamp).toString());


        /* 要保证每次页面切换时，用户Token获取都是最新的，所以不能全局变量，必须每次获取 */
        User user = UserPreference.getInstance(this).getLocalSavedUser();
        // The three user headers are added only when a user is saved locally; otherwise the
        // request carries only device and version headers.
        if (user != null) {
            headers.put("X-Incd20-Auth", user.userToken);
            headers.put("X-INID", String.valueOf(user.id));
            headers.put("X-ATX", user.userTx);
        }

        // Joins the Android version and the client version with a hyphen, and sends the result
        // both as User-Agent and as X-User-Agent.
        String userAgent = new StringBuilder().append(AndroidUtil.getAndroidVersion())
                .append("-").append(AndroidUtil.getClientVersion(this)).toString();

        headers.put("User-Agent", userAgent);
        headers.put("X-User-Agent", userAgent);
        headers.put("X-Dpi", ApiPreference.getInstance(this).getDpi());
        headers.put("X-FCT", AndroidUtil.getAndroidVersion());
        headers.put("X-FCTT", AndroidUtil.getClientVersion(this));
        headers.put("X-Ogc", ogc);
        headers.put("X-Orz", orz);
        headers.put("X-Timestamp", String.valueOf(timestamp));
        return headers;
    }

    final class GeoClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            String eventHostUri = SystemInfoPreference.getInstance(BasicWebAct.this).getEventHostUri();
            // Permission is denied for a null origin, a null event host or a different host. The
            // final false means the decision is not retained, so the next prompt asks again.
            String host = origin == null ? null : Uri.parse(origin).getHost();
            boolean allow = eventHostUri != null && host != null
                    && host.equals(Uri.parse(eventHostUri).getHost());
            callback.invoke(origin, allow, false);
        }

    }

}
