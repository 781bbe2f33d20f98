/*
 * Shows the app's custom toasts, with text and an icon inflated from a layout and centred on
 * screen. It also turns exceptions into a toast, a dialog or a move to another screen. One static
 * Toast is reused, so a new message replaces the view of the current toast instead of stacking.
 * Some failure types change stored state, such as unbinding a sync account, before opening the
 * rebind screen.
 */
package cn.teltenor.in.android.ui.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.error.ICityBagFullException;
import cn.teltenor.in.android.error.ICityNothingTodoException;
import cn.teltenor.in.android.error.ICitySameEquipmentException;
import cn.teltenor.in.android.error.ICitySyncSinaException;
import cn.teltenor.in.android.error.ICitySyncTencentException;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.bag.BagGridAct;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.dialog.AlertDialog;
import cn.teltenor.in.android.ui.dialog.AlertDialogInterface;
import cn.teltenor.in.android.ui.sync.SyncBindAct;
import cn.teltenor.in.android.ui.user.UserCurrentAct;

public class ToastTools {
	
	/**
	 * Shared by every show() call and created lazily on the first one from the calling Activity.
	 */
	private static Toast mToast;
	private static Handler mHandler = new Handler();
	private static Runnable mCancelRunnable = new Runnable() {

		@Override
		public void run() {
			mToast.cancel();
			mToast = null;
		}
	};
	
	public static void show(Activity act, String str, int icon, int duration) {
		 // The view is inflated fresh on each call and swapped into the shared toast, so the text
		 // and icon always belong to the latest call.
		 View v = act.getLayoutInflater().inflate(R.layout.common_toast, null);
	     TextView text = (TextView)v.findViewById(R.id.text);
	     text.setText(str);
	     ImageView iconV = (ImageView)v.findViewById(R.id.icon);
	     iconV.setImageResource(icon);
	     if (mToast == null) {
		      mToast = new Toast(act);	
	     }
	     // duration is expected to be Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
	     mToast.setDuration(duration);
		 mToast.setGravity(Gravity.CENTER, 0, 0);
		 mToast.setView(v);
	     mToast.show();
	}
	
	public static void success(final Activity context, final String text, int duration) {
        // The first toast is always long, and duration acts only as a threshold. Above 3500 ms, a
        // second long toast with the same text is posted 2000 ms later, so the message stays up
        // longer.
        show(context, text, R.drawable.common_icon_tip_success, Toast.LENGTH_LONG);
	    if (duration > 3500) {
	        // The new Handler binds to the calling thread's looper, so this must run on a thread
	        // that has one, normally the UI thread.
	        new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    show(context, text, R.drawable.common_icon_tip_success, Toast.LENGTH_LONG);
                }
            }, 2000L);
	    }
	}

	public static void success(Activity context, String str) {
        show(context, str, R.drawable.common_icon_tip_success, Toast.LENGTH_SHORT);
	}
	
	public static void success(Activity context, int strId) {
	    success(context, context.getResources().getString(strId));
	}
	
	public static void error(Activity context, String str) {
        show(context, str, R.drawable.common_icon_tip_error, Toast.LENGTH_SHORT);
	}
	
	public static void error(Activity context, int strId) {
	    error(context, context.getResources().getString(strId));
	}
	
	public static void info(Activity context, String str) {
        show(context, str, R.drawable.common_icon_tip, Toast.LENGTH_SHORT);
	}

	public static void info(Activity context, int strId) {
	    info(context, context.getResources().getString(strId));
	}
	
	public static void info(final Activity context, final String str, int duration) {
        show(context, str, R.drawable.common_icon_tip, Toast.LENGTH_LONG);
        if (duration > 3500) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    show(context, str, R.drawable.common_icon_tip, Toast.LENGTH_LONG);
                }
            }, 2000L);
        }
    }
	
	public static void fail(Activity context, Exception e) {
	    // Each sync exception type removes that account's binding from UserPreference and shows
	    // its expiry message. It then opens SyncBindAct with 0 or 1 to select which account to
	    // rebind.
	    if (e instanceof ICitySyncSinaException) {
	        ToastTools.fail(context, R.string.error_oauth_expired_sina);
	        UserPreference.getInstance(context).unbindSina();
            SyncBindAct.onAction(context, 0, -1);
	    } else if (e instanceof ICitySyncTencentException) {
	        UserPreference.getInstance(context).unbindTencent();
            ToastTools.fail(context, R.string.error_oauth_expired_tencent);
            SyncBindAct.onAction(context, 1, -1);
	    } else if (e instanceof ICityBagFullException) {
	    	onBagFull(context);
	    } else if (e instanceof ICitySameEquipmentException) {
	    	onSameEquipment(context);
	    } else if (e instanceof ICityNothingTodoException) {
	        // nothing to show
	    } else {
	        // Everything else, including a null exception, gets its message text from ErrorTools.
	        String text = ErrorTools.getErrorTextFromException(context, e);
	        show(context, text, R.drawable.common_icon_tip_fail, Toast.LENGTH_SHORT);
	    }
	}
	
	/**
	 * Resolves the id, then shows a short toast with the failure icon.
	 */
	public static void fail(Activity context, int strId) {
        String text = context.getResources().getString(strId);
	    show(context, text, R.drawable.common_icon_tip_fail, Toast.LENGTH_SHORT);
	}

	/**
	 * Takes a Toast duration constant directly, unlike success and info, which use their duration
	 * as a threshold.
	 */
	public static void fail(Activity act, String str, int duration) {
		show(act, str, R.drawable.common_icon_tip_fail, duration);
	}
	
	public static void fail(Activity act, String str) {
		show(act, str, R.drawable.common_icon_tip_fail, Toast.LENGTH_SHORT);
	}
	
	
	private static void onBagFull(final Context context) {
    	// Confirming opens the bag screen, and cancelling does nothing. The context must be a
    	// BasicAct, since the dialog is shown through its support FragmentManager under the tag
    	// "bag_full".
    	AlertDialog.getInstance(R.string.msg_bag_full, R.string.msg_bag_full_desc).setAlertDialogListener(new AlertDialogInterface() {
			
			@Override
			public void onDialogConfirm(int id) {
				BagGridAct.onAction((Activity)context);
			}
			
			@Override
			public void onDialogCancel(int id) {
				
			}
		}).show(((BasicAct)context).getSupportFragmentManager(), "bag_full");
    }
	
	private static void onSameEquipment(final Context context) {
		// Confirming opens UserCurrentAct. The same BasicAct requirement applies, here with the
		// tag "same_equipment".
		AlertDialog.getInstance(R.string.msg_same_equipment, R.string.btn_goto_current_profile, R.string.btn_cancel).setAlertDialogListener(new AlertDialogInterface() {
			
			@Override
			public void onDialogConfirm(int id) {
				UserCurrentAct.onAction((Activity)context);
			}
			
			@Override
			public void onDialogCancel(int id) {
				
			}
		}).show(((BasicAct)context).getSupportFragmentManager(), "same_equipment");
	}
}
