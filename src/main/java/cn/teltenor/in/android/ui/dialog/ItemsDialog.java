/*
 * Shows a titled list of strings as a dialog fragment, passing the title, the items and a caller
 * id through the arguments Bundle. A tap on a row reports the id and the row's index. It goes to
 * the hosting activity if it implements ItemsDialogInterface, and otherwise to the listener set
 * through setOnItemsDialogInterface.
 */
package cn.teltenor.in.android.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ItemsDialog extends DialogFragment {

    private ItemsDialogInterface mItemsDialogInterface;

    public ItemsDialog() {
    }

    /**
     * The id defaults to 0.
     */
    public static ItemsDialog getInstance(String title, String[] items) {
        return getInstanceById(0, title, items);
    }

    public static ItemsDialog getInstanceById(int id, String title, String[] items) {
        ItemsDialog dialog = new ItemsDialog();
        Bundle param = new Bundle();
        param.putString("title", title);
        param.putStringArray("items", items);
        param.putInt("id", id);
        dialog.setArguments(param);
        return dialog;
    }

    public DialogFragment setOnItemsDialogInterface(ItemsDialogInterface itemsDialogInterface) {
        mItemsDialogInterface = itemsDialogInterface;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        String[] items = getArguments().getStringArray("items");
        final int id = getArguments().getInt("id");
        return new android.app.AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unlike AlertDialog, only one receiver is called: the activity takes
                        // precedence, and the field listener is used only when the activity does
                        // not implement the interface. which is the zero-based index into items.
                        if (getActivity() instanceof ItemsDialogInterface) {
                            ((ItemsDialogInterface) getActivity()).onItemsClick(id, which);
                        } else if (mItemsDialogInterface != null) {
                            mItemsDialogInterface.onItemsClick(id, which);
                        }
                    }
                })
                .create();
    }
}
