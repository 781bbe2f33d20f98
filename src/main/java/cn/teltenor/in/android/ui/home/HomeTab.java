/*
 * Callbacks a tab fragment implements to pause and resume its work when switched away from or back
 * to.
 */
package cn.teltenor.in.android.ui.home;

public interface HomeTab {

    public void onTabResume();

    public void onTabPause();

}
