/*
 * Contract for views that can show and hide a notice.
 */
package cn.teltenor.in.android.widget;

public interface NoticeableView {

    void showNotice();

    void hideNotice();

}
