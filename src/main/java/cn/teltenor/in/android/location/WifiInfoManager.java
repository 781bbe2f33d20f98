/*
 * Turns Wi-Fi scan results into WifiInfo entries of BSSID, SSID and signal level. It returns null
 * when Wi-Fi is off and an empty list when no results are available.
 */
package cn.teltenor.in.android.location;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

public class WifiInfoManager {
	 WifiManager wm;
	 
	 
	 
	  /*
	  *   获取wifi热点
	  * */
	  public ArrayList<WifiInfo> getWifiInfo(Context context){
	      wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
	      ArrayList<WifiInfo> WifiInfoArray = null ;
	      
	  	if(wm.isWifiEnabled()){
	  		// startScan only asks for a new scan; getScanResults below returns whatever results
	  		// the system last stored.
	  		wm.startScan();
	  		WifiInfoArray = new ArrayList<WifiInfo>();
	  		List<ScanResult> scanResult = wm.getScanResults();
	  		if(scanResult==null){
	  			return WifiInfoArray;
	  		}
	  		for (ScanResult sr : scanResult) {
	  			WifiInfo wi = new WifiInfo();

				wi.mac = sr.BSSID;
				wi.ssid = sr.SSID;
				wi.strength = sr.level + "";
				
				WifiInfoArray.add(wi);
	  		}
	  	}
	  	
	  	
	  	return WifiInfoArray;
	  }
}
