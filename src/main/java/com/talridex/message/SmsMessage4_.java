package com.talridex.message;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import java.util.ArrayList;

/**
 * 短信，API 4 及以上：android.telephony.SmsManager 发送，content://sms 存取。
 * 信箱 id：0 收件箱，1 发件箱，2 已发送，3 草稿箱。
 */
public class SmsMessage4_ extends Message {
	/**
	 * Package-visible so SmsMessage1_3 builds the same sent broadcast and the receivers here catch
	 * it.
	 */
	static final String ACTION_SENT = "com.talridex.message.SMS_SENT";
	private static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	private static final Uri SMS_URI = Uri.parse("content://sms");
	private static final String[] BOX_NAMES = { "inbox", "outbox", "sent", "draft" };
	// messageCallback 的 type
	private static final int TYPE_SEND_SUCCESS = 0;
	private static final int TYPE_SEND_FAILURE = 1;
	private static final int TYPE_ARRIVED = 2;

	/**
	 * 存为草稿，返回新消息的 id；失败返回 null。
	 */
	@Override
	public String createMessage(Context context, MessageContent msgContent, String smsCenter) {
		ContentValues values = new ContentValues();
		values.put("address", msgContent.getAddress());
		values.put("body", msgContent.getBody());
		values.put("date", System.currentTimeMillis());
		values.put("service_center", smsCenter);
		Uri uri = context.getContentResolver().insert(getBoxUri("3"), values);
		return uri == null ? null : uri.getLastPathSegment();
	}

	/**
	 * 发送短信，长短信分条发送，最后一条发完时广播发送结果。成功返回 0，号码或内容为空返回 -1。
	 */
	@Override
	public int sendMsg(Context context, MessageContent msgContent) {
		SmsManager manager = SmsManager.getDefault();
		try {
			ArrayList<String> parts = manager.divideMessage(msgContent.getBody());
			ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
			for (int i = 0; i < parts.size(); i++) {
				// Only the last part carries a sent intent, so the sent receivers fire once per
				// message rather than once per part.
				sentIntents.add(i == parts.size() - 1 ? PendingIntent.getBroadcast(context, 0,
						new Intent(ACTION_SENT), 0) : null);
			}
			manager.sendMultipartTextMessage(msgContent.getAddress(), null, parts, sentIntents, null);
		} catch (IllegalArgumentException e) {
			return -1;
		}
		return 0;
	}

	@Override
	public void registerSendSuccessNotify(Context context, final long msgObj) {
		// Registered on the application context so the receiver lives on after the calling
		// activity; each call adds one more receiver.
		context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The sent broadcast's result code comes from the SMS sender. The success and
				// failure receivers both hear every sent broadcast, and each acts on one outcome
				// only.
				if (getResultCode() == Activity.RESULT_OK) {
					messageCallback(null, TYPE_SEND_SUCCESS, msgObj, 0);
				}
			}
		}, new IntentFilter(ACTION_SENT));
	}

	@Override
	public void registerSendFailureNotify(Context context, final long msgObj) {
		context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (getResultCode() != Activity.RESULT_OK) {
					// The failure result code is passed as the callback's last argument.
					messageCallback(null, TYPE_SEND_FAILURE, msgObj, getResultCode());
				}
			}
		}, new IntentFilter(ACTION_SENT));
	}

	/**
	 * 收到新短信时逐条回调。
	 */
	@Override
	public void registerArrivedNotify(Context context, final long msgObj) {
		context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle extras = intent.getExtras();
				// A received-SMS broadcast carries raw PDUs under the pdus extra; a broadcast
				// without them is ignored.
				Object[] pdus = extras == null ? null : (Object[]) extras.get("pdus");
				if (pdus == null) {
					return;
				}
				// Each PDU goes to the engine on its own, so a long message that arrives in parts
				// gives several callbacks.
				for (Object pdu : pdus) {
					messageCallback(fromPdu((byte[]) pdu), TYPE_ARRIVED, msgObj, 0);
				}
			}
		}, new IntentFilter(ACTION_SMS_RECEIVED));
	}

	/**
	 * 收到的一条短信。
	 */
	MessageContent fromPdu(byte[] pdu) {
		SmsMessage sms = SmsMessage.createFromPdu(pdu);
		MessageContent content = new MessageContent();
		content.setAddress(sms.getOriginatingAddress());
		content.setBody(sms.getMessageBody());
		content.setDate(sms.getTimestampMillis());
		return content;
	}

	/**
	 * 按时间从新到旧取信箱里第 index 条，超出范围返回 null。
	 */
	@Override
	public MessageContent getMessageFromIndex(Context context, String mboxID, int index) {
		// Sorted newest first, so index 0 is the latest message in the box.
		Cursor cursor = context.getContentResolver().query(getBoxUri(mboxID),
				new String[] { "_id", "address", "body", "date" }, null, null, "date DESC");
		if (cursor == null) {
			return null;
		}
		MessageContent content = null;
		// moveToPosition returns false past the end, so an index equal to the count gives null.
		if (index >= 0 && cursor.moveToPosition(index)) {
			content = new MessageContent();
			content.setId(cursor.getString(0));
			content.setAddress(cursor.getString(1));
			content.setBody(cursor.getString(2));
			content.setDate(cursor.getLong(3));
		}
		cursor.close();
		return content;
	}

	@Override
	public int[] getMessageQuantity(Context context, String mboxID) {
		// Passes the base URI and the box name to the parent's three-argument overload.
		return getMessageQuantity(context, SMS_URI, getBoxName(mboxID));
	}

	/**
	 * 删除成功返回 0，没有这条返回 -1。
	 */
	@Override
	public int deleteMessage(Context context, String msgId) {
		int count = context.getContentResolver().delete(Uri.withAppendedPath(SMS_URI, msgId),
				null, null);
		return count > 0 ? 0 : -1;
	}

	/**
	 * An unknown box id gives the draft box.
	 */
	private static String getBoxName(String mboxID) {
		// The loop checks only the first three names. Id 3 and every unknown id fall through to
		// the last name, draft. For example, 1 gives outbox, while 7 or null gives draft.
		for (int i = 0; i < BOX_NAMES.length - 1; i++) {
			if (String.valueOf(i).equals(mboxID)) {
				return BOX_NAMES[i];
			}
		}
		return BOX_NAMES[BOX_NAMES.length - 1];
	}

	private static Uri getBoxUri(String mboxID) {
		return Uri.withAppendedPath(SMS_URI, getBoxName(mboxID));
	}
}
