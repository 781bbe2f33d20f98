/*
 * Carries one call record as five mutable fields with no checks or conversion, so each getter
 * returns whatever the last setter stored. A new instance has id 0, a null number and zero times.
 */
package com.talridex.phone;

/**
 * 一条通话记录。CallRecord 填写，引擎读取。
 */
public final class CallRecordItem {
	private int id;
	private String number;
	/** CallLog.Calls 的类型值 */
	private int recordType;
	/** 开始时间，毫秒 */
	private long startTime;
	/** 通话时长，秒 */
	private long duringTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getRecordType() {
		return recordType;
	}

	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getDuringTime() {
		return duringTime;
	}

	public void setDuringTime(long duringTime) {
		this.duringTime = duringTime;
	}
}
