/*
 * Creates, configures and shows a ProgressDialog in one call. The overloads either resolve a
 * string resource id to text or fill in defaults, and all end in the four-argument String version.
 * The dialog is already visible when returned, so the caller keeps the reference to dismiss it.
 */
package cn.teltenor.in.android.ui.tools;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressTools {
	
    public static ProgressDialog showProgressDialog(Context context, String msg) {
	   // Defaults to an indeterminate spinner that the user can cancel with the back key.
	   return showProgressDialog(context, msg, true, true);
    }
    
    public static ProgressDialog showProgressDialog(Context context,
                                                         String msg,
                                                         boolean indeterminate,
                                                         boolean cancleable)
    {
       ProgressDialog mProgress = new ProgressDialog(context);
       mProgress.setMessage(msg);
       mProgress.setIndeterminate(indeterminate);
       mProgress.setCancelable(cancleable);
       // show() runs before returning, so this must be called on the UI thread with a context that
       // can host a dialog, such as an Activity.
       mProgress.show();
       return mProgress;
    }
    
    public static ProgressDialog showProgressDialog(Context context, int msgId) {
       // The id is resolved through the context's resources; an unknown id throws
       // Resources.NotFoundException.
       return showProgressDialog(context, context.getResources()
    		   .getString(msgId));
    }
    
    public static ProgressDialog showProgressDialog(Context context,
                                                         int msgId,
                                                         boolean indeterminate,
                                                         boolean cancleable)
    {
      return showProgressDialog(context,
    		                    context.getResources().getString(msgId),
                                indeterminate,
                                cancleable);
    }
}
