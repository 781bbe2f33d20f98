/*
 * Callbacks for AlertDialog buttons, each given the id passed to its factory.
 */
package cn.teltenor.in.android.ui.dialog;

public interface AlertDialogInterface {
    public void onDialogConfirm(int id);
    public void onDialogCancel(int id);
}
