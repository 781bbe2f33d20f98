/*
 * Mutable holder for one SMS. SmsMessage4_ fills it from a received PDU or from a row of the SMS
 * provider, and sendMsg reads it.
 */
package com.talridex.message;

/**
 * 一条短信：编号、对方号码、正文、时间。
 */
public final class MessageContent {
	/** content://sms 里的 _id，新建未存的消息为 null */
	private String id;
	/**
	 * For a received message this is the sender's number; sendMsg uses it as the destination.
	 */
	private String address;
	private String body;
	/** 毫秒 */
	private long date;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}
}
