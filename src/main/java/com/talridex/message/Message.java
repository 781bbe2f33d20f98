/*
 * Abstract base for SMS access. Subclasses build, send, read, count and delete messages, register
 * send, failure and arrival notices, and report results through the native messageCallback.
 * getMessageInstance hands out one cached implementation, chosen by API level on first use.
 * Subclasses get read and unread counts per mailbox from the shared getMessageQuantity helper,
 * which counts rows through the content resolver.
 */
package com.talridex.message;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.talridex.base.BaseConstant;
import com.talridex.device.DeviceInfo;

/**
 * 短信消息基类，抽象类
 *
 */

public abstract class Message implements BaseConstant{

	/**
	 * Type 0 yields SmsMessage1_3 below API level 4 and SmsMessage4_ otherwise, created on first
	 * call and then reused; any other type returns null.
	 */
	public static Message getMessageInstance(int msgType){
		Message rsValue = null;
		switch(msgType){
		case 0:
			if(smsMessage == null){
				if(DeviceInfo.getApiLevel() < 4){
					smsMessage = new SmsMessage1_3();
				}else{
					smsMessage = new SmsMessage4_();
				}
			}
			rsValue = smsMessage;
			break;
		default: rsValue =  null;
		}
		
		return rsValue;
	}
	public abstract String createMessage(Context context, MessageContent msgContent, String smsCenter);
	
	public abstract int sendMsg(Context context, MessageContent msgContent);
	
	public abstract void registerSendSuccessNotify(Context context, long msgObj);
	
	public abstract void registerSendFailureNotify(Context context, long msgObj);
	
	public abstract void registerArrivedNotify(Context context, long msgObj);
	
	/*
	 * @param 信箱ID //0:收件箱序号 //1:发件箱序号 //2:发件箱（已发送）序号 //3:草稿箱序号
	 */
	public abstract MessageContent getMessageFromIndex(Context context, String mboxID, int index);
	
	public abstract int[] getMessageQuantity(Context context, String mboxID);
	
	public abstract int deleteMessage(Context context, String msgId);
	
	native public void messageCallback(MessageContent msgCont, int type, long msgObj, int ret);
	
	/**
	 * Returns read and unread counts for the mailbox path appended to msgUri, using draft when
	 * mboxType is null. A failed read query makes the result null, while a failed unread query
	 * leaves index 1 at 0, e.g. 5 read gives {5, 0}.
	 */
	protected final int[] getMessageQuantity(Context context, Uri msgUri, String mboxType) {
		int[] result = { 0, 0 };
		Uri mUri = Uri.withAppendedPath(msgUri, mboxType == null ? "draft"
				: mboxType);
		// 消息的已读计数
		int ret = getRecordCount(context, mUri, "read = ?",
				new String[] { "1" });
		if (ret == -1) {
			result = null;
		} else {
			result[0] = ret;
			ret = getRecordCount(context, mUri, "read = ?",
					new String[] { "0" });
			if (ret != -1) {
				result[1] = ret;
			}
		}
		return result;
	}
	/**
	 * 获取数据库相应的表中记录的条数
	 * @param context
	 * @param uri：表名
	 * @param where：删选条件
	 * @param whereArgs：删选字符数组
	 * @return 成功返回查询到的记录的条数；失败返回-1。
	 */
	private int getRecordCount(Context context, Uri uri, String where, String[] whereArgs) {
		int count = -1;
		// Only the _ID column is requested because just the row count is used; a null cursor
		// leaves the result at -1.
		Cursor cs = context.getContentResolver().query(uri, new String[] { BaseColumns._ID }, where, 
				whereArgs, null);
		if (cs != null) {
			count = cs.getCount();
			cs.close();
		}
		return count;
	}

	/**
	 * Cached instance returned for type 0 by every later getMessageInstance call.
	 */
	private static Message smsMessage = null;	
}
