/*
 * Fragment for a loading screen that consumes every touch, so content beneath it can't be used
 * while it is shown. Its text may be replaced by one line picked from the online config value
 * WAIT_TIP_MESSAGE.
 */
package cn.teltenor.in.android.ui.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.tools.NumberUtil;
import cn.teltenor.in.android.tools.UmengUtil;

/**
 * 页面加载时显示
 */
public class PageLoadingFragment extends Fragment {

    private TextView mLoadingTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_page_loading, container, false);

        mLoadingTextView = (TextView) view.findViewById(R.id.loading_text);

        // 根据配置获取等待页面要显示的文字，如果有多个，则随机显示；
        String loadingMessage = UmengUtil.loadOnlineConfig(inflater.getContext(), "WAIT_TIP_MESSAGE");
        // A null, empty or whitespace-only value keeps the layout's default text. Otherwise each
        // newline-separated line is a candidate; a value with three lines gives three, and
        // NumberUtil.random receives that count to choose the index.
        if (loadingMessage != null && loadingMessage.trim().length() > 0) {
            String[] textStrings = loadingMessage.split("\n");

            // 随机显示文本
            mLoadingTextView.setText(textStrings[NumberUtil.random(textStrings.length)]);
        }

        // Returning true consumes every touch so views beneath the loading screen receive none.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        return view;
    }
}
