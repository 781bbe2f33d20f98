/*
 * Receives the dialog id and the zero-based index of the tapped row.
 */
package cn.teltenor.in.android.ui.dialog;

public interface ItemsDialogInterface {
    public void onItemsClick(int id, int which);
}
