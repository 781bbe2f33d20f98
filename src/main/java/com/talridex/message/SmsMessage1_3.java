/*
 * Overrides the sending and PDU parsing of SmsMessage4_ with the SmsManager and SmsMessage classes
 * from the gsm package. The parent's draft, box query, delete and receiver code is kept. Sending
 * follows the parent's steps: split the body, attach the sent broadcast to the last part only,
 * then send.
 */
package com.talridex.message;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.gsm.SmsManager;
import android.telephony.gsm.SmsMessage;

import java.util.ArrayList;

/**
 * 短信，API 1-3：android.telephony.gsm.SmsManager 发送、解析收到的短信；信箱存取同 SmsMessage4_。
 */
@SuppressWarnings("deprecation")
public final class SmsMessage1_3 extends SmsMessage4_ {

	@Override
	public int sendMsg(Context context, MessageContent msgContent) {
		SmsManager manager = SmsManager.getDefault();
		try {
			ArrayList<String> parts = manager.divideMessage(msgContent.getBody());
			ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
			for (int i = 0; i < parts.size(); i++) {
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
	MessageContent fromPdu(byte[] pdu) {
		// fromPdu is package-private and overridden here, so the parent's arrival receiver parses
		// PDUs with the gsm class when this subclass is in use.
		SmsMessage sms = SmsMessage.createFromPdu(pdu);
		MessageContent content = new MessageContent();
		content.setAddress(sms.getOriginatingAddress());
		content.setBody(sms.getMessageBody());
		content.setDate(sms.getTimestampMillis());
		return content;
	}
}
