/*
 * One scanned access point: BSSID, SSID and signal level, all as text.
 */
package cn.teltenor.in.android.location;

/**
 * wifi 信息
 * 
 */
public class WifiInfo {

	public String mac;
	public String ssid;
	public String strength;

}
