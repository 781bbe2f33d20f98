/*
 * Contract for views that show a text notice, hide it and report its visibility.
 */
package cn.teltenor.in.android.widget;

public interface NotifyView {

    void showNotice(String notice);

    void hideNotice();

    boolean isNotifyShown();

}
