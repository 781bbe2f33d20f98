/*
 * View form of the loading screen: it fills its parent and may replace its text with one line
 * picked from the online config value WAIT_TIP_MESSAGE.
 */
package cn.teltenor.in.android.ui.common;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.tools.NumberUtil;
import cn.teltenor.in.android.tools.UmengUtil;

import com.ant.liao.GifView;

/**
 * 页面加载时显示
 */
public class PageLoadingView extends LinearLayout {

    private TextView mLoadingTextView;

    private GifView mLoadingGif;

    public PageLoadingView(Context context) {
        super(context);
        inflate(context, R.layout.common_page_loading, this);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        setLayoutParams(layoutParams);

        mLoadingTextView = (TextView) findViewById(R.id.loading_text);

        // 根据配置获取等待页面要显示的文字，如果有多个，则随机显示；
        String loadingMessage = UmengUtil.loadOnlineConfig(context, "WAIT_TIP_MESSAGE");
        // A null, empty or whitespace-only value keeps the layout's default text; otherwise
        // NumberUtil.random receives the number of newline-separated lines and picks one.
        if (loadingMessage != null && loadingMessage.trim().length() > 0) {
            String[] textStrings = loadingMessage.split("\n");

            // 随机显示文本
            mLoadingTextView.setText(textStrings[NumberUtil.random(textStrings.length)]);
        }
    }
}
