/*
 * One cell's identity as text fields, as filled by CellIDInfoManager.
 */
package cn.teltenor.in.android.location;

/**
 * 基站信息
 * 
 */
public class CellInfo {

	public String cellId;
	public String mobileCountryCode;
	public String mobileNetworkCode;
	public String locationAreaCode;
	public String radioType;

}
