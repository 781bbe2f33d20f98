/*
 * Lists an order's codes like OrderCodesView, but each row also shows a status icon and a
 * background chosen by its position. A tap opens a dialog to copy the code or view it as a QR
 * code. setItems rebuilds the rows, while setOrder supplies the order whose id the QR screen
 * needs, so it must be called before the QR option is chosen. The context must be a BasicAct, both
 * for the dialog's fragment manager and for the Activity casts.
 */
package cn.teltenor.in.android.ui.order;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.Order;
import cn.teltenor.in.android.model.OrderCode;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.tools.DateUtil;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.dialog.ItemsDialog;
import cn.teltenor.in.android.ui.dialog.ItemsDialogInterface;
import cn.teltenor.in.android.ui.other.QRViewAct;
import cn.teltenor.in.android.ui.tools.StringUtil;
import cn.teltenor.in.android.ui.tools.ToastTools;

/**
 * 订单二维码控件-配合OrderAct使用
 * 
 */
public class OrderCodesViewInOrderAct extends LinearLayout implements View.OnClickListener {
    private LayoutInflater mInflater;
    /**
     * Read only when the QR option is picked; it stays null until setOrder is called.
     */
    private Order mOrder;

    public OrderCodesViewInOrderAct(Context context) {
        super(context);
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        setOrientation(LinearLayout.VERTICAL);

        int width = LayoutParams.MATCH_PARENT;
        int height = LayoutParams.WRAP_CONTENT;
        setLayoutParams(new LayoutParams(width, height));
    }

    public void setOrder(Order order) {
        mOrder = order;
    }

    public void setItems(IcdList<OrderCode> list) {
        removeAllViews();

        if (list == null || list.size() == 0) {
            return;
        }

        for (int i = 0, c = list.size(); i < c; i++) {
            OrderCode orderCode = list.get(i);
            View view = mInflater.inflate(R.layout.order_code_feed_in_act, null);

            ImageView icon = (ImageView)view.findViewById(R.id.icon);
            setCodeStatusIcon(icon, orderCode);

            TextView content = (TextView)view.findViewById(R.id.content);
            content.setText(orderCode.code);

            TextView time = (TextView)view.findViewById(R.id.time);
            String timestamp = DateUtil.format(orderCode.expireDate, "yyyy年MM月dd日");
            time.setText(StringUtil.format(getContext(), R.string.order_code_time, timestamp));

            if (i == 0) {
                view.findViewById(R.id.title).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.line).setVisibility(View.VISIBLE);
            }
            
            View container = view.findViewById(R.id.container);
            // Picks the background that fits the row's place in the group: a single code gets the
            // full background; with 3 codes, row 0 gets the top one, row 1 the middle one and row
            // 2 the bottom one.
            if (c == 1) {
                container.setBackgroundResource(R.drawable.common_bg_item_selector);
            } else if (i == 0 && c > 1) {
                container.setBackgroundResource(R.drawable.common_bg_item_t_selector);
            } else if (i == c - 1) {
                container.setBackgroundResource(R.drawable.common_bg_item_b_selector);
            } else {
                container.setBackgroundResource(R.drawable.common_bg_item_m_selector);
            }
            // setBackgroundResource can apply the drawable's own padding, so the padding is set
            // back to zero after it.
            container.setPadding(0, 0, 0, 0);
            // The listener and the tag both go on the inner container, so onClick reads the
            // OrderCode from the view that was clicked.
            container.setOnClickListener(this);
            container.setTag(orderCode);

            addView(view);
        }
    }
    
    private void setCodeStatusIcon(ImageView icon, OrderCode orderCode) {
        // Status 0 hides the icon, 1 shows the used icon and 2 shows the expired icon; any other
        // value leaves the icon as inflated.
        switch(orderCode.status) {
            case 0: // unused
                icon.setVisibility(View.GONE);
                break;
            case 1: // used
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(R.drawable.order_icon_used);
                break;
            case 2: // expired
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(R.drawable.order_icon_expire);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Declared final so the dialog callback below can use it after this method returns.
            final OrderCode orderCode = (OrderCode)v.getTag();
            String title = getContext().getString(R.string.common_title_place_select);
            String[] items = new String[] {
                    getContext().getString(R.string.common_label_copy),
                    getContext().getString(R.string.title_action_view_qr),
                    getContext().getString(R.string.common_label_cancel)
            };
            // The positions of the dialog items are the array indexes: 0 copies, 1 opens the QR
            // screen, and 2 (cancel) matches no case, so that handler does nothing.
            ItemsDialog dialog = ItemsDialog.getInstance(title, items);
            dialog.setOnItemsDialogInterface(new ItemsDialogInterface() {

                @Override
                public void onItemsClick(int which, int pos) {
                    switch(pos) {
                        case 0:
                            AndroidUtil.setClipboard(getContext(), orderCode.code);
                            ToastTools.info((Activity)getContext(), R.string.order_code_copy);
                            break;
                            
                        case 1:
                            // Throws if setOrder was never called, because mOrder is still null.
                            QRViewAct.onActionByOrder((Activity)getContext(), mOrder.id, orderCode.code);
                            break;
                    }
                }
            });
            // A context that is not a BasicAct throws here, and the catch below prints it, so no
            // dialog appears.
            dialog.show(((BasicAct)getContext()).getSupportFragmentManager(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
