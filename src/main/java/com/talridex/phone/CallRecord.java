/*
 * Reads and deletes entries in the platform call log, translating this module's codes XF_INCOMING,
 * XF_MISSED and XF_OUTGOING into CallLog.Calls types. getCount and getRecord share that mapping,
 * so an index from one matches the count from the other. registerCallback attaches a
 * CallLogObserver, built with the caller's address, to the call-log URI.
 */
package com.talridex.phone;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;

public final class CallRecord 
{
	public static final int XF_INCOMING = 0;
	public static final int XF_MISSED = 1;
	public static final int XF_OUTGOING = 2;
	
	/**
	 * Any type other than XF_INCOMING or XF_MISSED counts outgoing calls. Returns -1 when the
	 * query gives no cursor.
	 */
	public static int getCount(Context ctx, int type)
	{
		int result = -1;
		int callLogType = -1;
		if (type == XF_INCOMING)
		{
			callLogType = CallLog.Calls.INCOMING_TYPE;
		}
		else if (type == XF_MISSED)
		{
			callLogType = CallLog.Calls.MISSED_TYPE;
		}
		else
		{
			callLogType = CallLog.Calls.OUTGOING_TYPE;
		}
		
			Cursor cursor = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI,
							new String[] {
								CallLog.Calls._ID,
								CallLog.Calls.TYPE
							}, "type=?",
							new String[]{String.valueOf(callLogType)}, null);
		if (cursor == null)
		{
			return result;
		}
		else
		{
			result = cursor.getCount();
			cursor.close();
		}

		return result;
	}
	
	public static CallRecordItem getRecord(Context ctx, int type, int index)
	{
		CallRecordItem result = new CallRecordItem();
		Cursor cursor;

		int callLogType = -1;
		if (type == XF_INCOMING)
		{
			callLogType = CallLog.Calls.INCOMING_TYPE;
		}
		else if (type == XF_MISSED)
		{
			callLogType = CallLog.Calls.MISSED_TYPE;
		}
		else
		{
			callLogType = CallLog.Calls.OUTGOING_TYPE;
		}

		cursor = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI,
				null, "type=?",
				new String[]{String.valueOf(callLogType)},
				null
				);

		// index is a position among calls of the chosen type in the provider's order. An index
		// outside 0 to count-1, or a missing cursor, returns null.
		if ( (cursor == null) || 
				(index >= (cursor.getCount())) || (index <= -1) )
		{
			return null;
		}
		else
		{
			cursor.moveToPosition(index);
			result.setDuringTime(cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION)));
			result.setId(cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID)));
			result.setRecordType(cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE)));
			result.setNumber(cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER)));
			result.setStartTime(cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE)));
		}

		if (cursor != null)
		{
			cursor.close();
		}
		return result;
	}

	public static int delete(Context ctx, int recordID)
	{
		int result = 0;
    	// Delete call record
		int retCount = ctx.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "_id=" + recordID, null);
        if (retCount == 0)
        {
        	result = -1;
        }
		return result;
	}

	public native static void onCallLogChange(long address, int phoneId, String number);
	
	public static void registerCallback(Context ctx, long address)
	{
		// The handler is bound to the main looper, so the observer's callbacks run on the main
		// thread whichever thread registers it. Passing true also reports changes to URIs below
		// the calls URI.
		Handler handler = new Handler(Looper.getMainLooper());
		
		CallLogObserver obs = new CallLogObserver(handler, ctx, address);
        ctx.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, obs);
		
	}
}
