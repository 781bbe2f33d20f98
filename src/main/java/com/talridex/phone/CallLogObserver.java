/*
 * Watches the call log; on every change it queries the provider again and hands the newest entry's
 * id and number to CallRecord.onCallLogChange, with the address the engine registered with. An
 * empty log sends nothing.
 */
package com.talridex.phone;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.CallLog;

/**
 * 监听通话记录的变化，把最新的一条通话告诉引擎。
 */
public final class CallLogObserver extends ContentObserver {
	private final Context context;
	/** 引擎登记回调时给的地址，原样传回 */
	private final long address;

	public CallLogObserver(Handler handler, Context context, long address) {
		super(handler);
		this.context = context;
		this.address = address;
	}

	/**
	 * Any change, a deletion included, reports the newest call; an empty log reports nothing.
	 */
	@Override
	public void onChange(boolean selfChange) {
		// Sorting by date in descending order puts the newest call in the first row, so only that
		// row is read.
		Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
				new String[] { CallLog.Calls._ID, CallLog.Calls.NUMBER }, null, null,
				CallLog.Calls.DATE + " DESC");
		// A null cursor leaves nothing to read or close, so the change goes unreported.
		if (cursor == null) {
			return;
		}
		if (cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID));
			String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
			CallRecord.onCallLogChange(address, id, number);
		}
		cursor.close();
	}
}
