/*
 * Answers connectivity questions through the ConnectivityManager of the LaunchActivity instance
 * and brings up mobile data in the background. initGprsConnection runs openGprsConnection on a new
 * thread recorded in initGprsConnThread, and waitInitGprsFinished joins that thread for up to a
 * minute, so the first call comes before the wait. openGprsConnection probes an existing network
 * with an HTTP connect, through the system proxy when needSetProxy says so. If the probe fails it
 * requests the wap mobile feature and sets needUseWapApnForce. Platform type MOBILE is shown to
 * callers as GPRS and mapped back when they ask by name.
 */
package com.talridex.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.util.Log;

import com.talridex.activity.LaunchActivity;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

public final class DataNetworkUtils {
	/**
	 * Codes compared with the int returned by startUsingNetworkFeature in openGprsConnection.
	 */
	private static final int APN_ALREADY_ACTIVE     = 0;
	private static final int APN_REQUEST_STARTED    = 1;
	private static final int APN_TYPE_NOT_AVAILABLE = 2;
	private static final int APN_REQUEST_FAILED     = 3;
	private static final int APN_BUSY_NOW           = 4;
	private static final int APN_WIFI_OPENED        = 5;
	
	private static final String TYPE_CONN_MOBILE		= "MOBILE";
    private static final String TYPE_CONN_JIL_GPRS		= "GPRS";
	
	/**
	 * Milliseconds, i.e. one minute.
	 */
	private static final int WAIT_THREAD_TIME = 60000;
	
	private static final int HTTP_CONNECTION_TIMEOUT = 30000; //  ms
	
	/**
	 * True only after an existing network failed the HTTP probe in openGprsConnection.
	 */
	public static boolean needUseWapApnForce = false;

	/**
	 * Volatile because the worker thread clears it while other threads read it in
	 * waitInitGprsFinished.
	 */
	private static volatile Thread initGprsConnThread = null;

	/*
	 * 获取网络是否连接
	 * <p/>
	 * @return true 网络已连接；false 网络未连接
	 */
	public static boolean isNetworkConnected() {

		// 直接获取ConnectivityManager
		Context context = LaunchActivity.getInstance();
		ConnectivityManager connectivity = (ConnectivityManager) context.
				getSystemService(Context.CONNECTIVITY_SERVICE);

		boolean connected = false;
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null) {
			// Connected only if the active network reports itself available; with no active
			// network the result is false.
			connected = info.isAvailable();
		}

		return connected;
	}

	/*
	 * 获取所有的网络连接类型
	 * <p/>
	 * @return 所有网络连接类型组成的字符串数组
	 */
	public static String[] getConnectionTypes() {

		// 创建ConnectivityManager
		Context context = LaunchActivity.getInstance();
		ConnectivityManager connectivity = (ConnectivityManager)context.
				getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] infos = connectivity.getAllNetworkInfo();

		// One entry per network, in the same order, with MOBILE renamed; e.g. MOBILE and WIFI
		// become GPRS and WIFI.
		String[] strRet = new String[infos.length];

		for (int i = 0;i < infos.length;i++) {
			if (infos[i].getTypeName().equals(TYPE_CONN_MOBILE)) {
				strRet[i] = TYPE_CONN_JIL_GPRS;
			}
			else {
				strRet[i] = infos[i].getTypeName();
			}
		}

		return strRet;
	}

	/*
	 * 根据网络连接类型获取该网络连接的名字
	 * <p/>
	 * @param type 指定的网络连接类型
	 * <p/>
	 * @return 该网络连接的子类型名称
	 */
	public static String getConnectionName(String type) {
		if (null == type) {
			return null;
		}

		// Translated back to the platform name before matching; the first matching network's
		// subtype name is returned, or null when none matches.
		if (type.equals(TYPE_CONN_JIL_GPRS)) {
			type = TYPE_CONN_MOBILE;
		}

		String strRet = null;

		// 创建ConnectivityManager
		Context context = LaunchActivity.getInstance();
		ConnectivityManager connectivity = (ConnectivityManager) context.
				getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] infos = connectivity.getAllNetworkInfo();

		for (int i = 0;i < infos.length;i++) {
			if (type.equals(infos[i].getTypeName())) {
				strRet = infos[i].getSubtypeName();
				break;
			}
		}

		// 返回结果
		return strRet;
	}

	/*
	 * 获取当前是否有活动的网络连接
	 * <p/>
	 * @param context 上下文（未使用）
	 * <p/>
	 * @return true 有活动的网络连接；false 没有活动的网络连接
	 */
	public static boolean isRadioEnabled(Context context) {

		// 直接获取ConnectivityManager
		ConnectivityManager connectivity = (ConnectivityManager) LaunchActivity.getInstance().
				getSystemService(Context.CONNECTIVITY_SERVICE);

		boolean connected = false;
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null) {
			// Unlike isNetworkConnected, any active network counts, even one not reported as
			// available.
			connected = true;
		}

		return connected;
	}
	
	/**
	 * 判断当前是否需要设置代理
	 * @return true 表示需要；false 表示不需要
	 */
	public static boolean needSetProxy(){
		boolean needProxy = false;
		
		ConnectivityManager cm = (ConnectivityManager) LaunchActivity.getInstance().
				getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo mobNetInfo = cm.getActiveNetworkInfo();
 
        // Wi-Fi and USBNET networks never need a proxy; for others with extra info, a CDMA subtype
        // needs one only when a default proxy host and port exist, and otherwise extra info
        // containing wap decides.
        if ((mobNetInfo != null) && (! "WIFI".equals(mobNetInfo.getTypeName()))
        		&& (! "USBNET".equals(mobNetInfo.getTypeName()))) {
        	
        	if (mobNetInfo.getExtraInfo() != null) {
        		if (mobNetInfo.getSubtypeName().toLowerCase().contains("cdma")) {
        			if (Proxy.getDefaultHost() != null &&
        					Proxy.getDefaultPort() != -1) {
                              needProxy = true;
        			}
        		} else if (mobNetInfo.getExtraInfo().contains("wap")) {
                        needProxy = true;
        		}
			}
        }
		
		return needProxy;
	}
	
	/**
	 * 判断是否能够使用当前网络接口获取http响应
	 * @return true 表示能够　false  表示不能
	 */
	private static boolean canGetHttpResponse(){
		// Success means connect returned without an exception; no response is read, and any
		// exception, including a 30 second timeout, yields false.
		boolean needProxy = needSetProxy();
		
		boolean flag = true;
		try {

          URL uri = new URL("http://www.baidu.com/");
          HttpURLConnection conn;
  		if (needProxy) {
  			java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, 
  					new InetSocketAddress(Proxy.getDefaultHost(), Proxy.getDefaultPort()));
  			conn = (HttpURLConnection) uri.openConnection(proxy);
  		} else {
  			conn = (HttpURLConnection) uri.openConnection();
  		}
          
          conn.setConnectTimeout(HTTP_CONNECTION_TIMEOUT); //30 秒连接超时
          conn.setReadTimeout(HTTP_CONNECTION_TIMEOUT);	   //30 秒读取超时     
          
          conn.connect();

            flag = true;
          
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
		
		return flag;
	}
	
    /**
     * @brief 初始化GPRS连接，该函数会启动一个独立的线程来打开GPRS网络连接
     * @param context 关联上下文
     * @see #waitInitGprsFinished() 阻塞等待GPRS网络完全连接完成
     * @see #openGprsConnection(Context) 等待打开GPRS网络
     */
	public static void initGprsConnection(final Context context){
		Thread t = new Thread(){
			@Override
			public void run() {
				// The worker clears the field itself when done, so a later wait returns at once.
				openGprsConnection(context);
				initGprsConnThread = null;
			}
		};
		t.start();
		initGprsConnThread = t;
	}
	
    /**
     * @brief 阻塞等待GPRS网络连接初始化完成
     * @see #initGprsConnection(Context) 初始化GPRS网络连接
     * @see #openGprsConnection(Context) 等待打开GPRS网络
     */
	public static void waitInitGprsFinished(){
		// Reads the field once so the worker clearing it cannot affect the join; with no thread
		// recorded it returns at once, and an interrupt ends the wait early.
		Thread t = initGprsConnThread;
		if(null != t){
			try {
				t.join(WAIT_THREAD_TIME);//最多等待一分钟
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * @brief 打开GPRS网络连接
     * @param context 关联应用上下文
     * @see waitInitGprsFinished() 阻塞等待GPRS网络完全连接完成
     */
    public static void openGprsConnection(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context.
				getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo mobNetInfo = cm.getActiveNetworkInfo();

        // With a usable network the HTTP probe decides; on failure the wap feature is requested.
        if ((mobNetInfo != null) && mobNetInfo.isAvailable()) {
			//已经有网络连接
			if(canGetHttpResponse()){
				needUseWapApnForce = false;
			}else{
				needUseWapApnForce = true;
				cm.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "wap");
			}
        } else {
	        //根据提供者修改APN
			
			needUseWapApnForce = false;
			
	        String apnName = "internet";
	        
	        // With no usable network the internet feature is requested; for APN_REQUEST_STARTED
	        // the thread ends without waiting for the network to come up.
	        int res = cm.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, apnName);
	        
	        String logInfo = null;
	        
	        switch (res) {
	        case APN_WIFI_OPENED:
	        case APN_ALREADY_ACTIVE:
	            break;
	        case APN_REQUEST_STARTED:
	            //打开GPRS网络需要耗时
	            break;	    	    	
	        case APN_TYPE_NOT_AVAILABLE:
	        	logInfo = "APN type not available!";
	            break;
	        case APN_REQUEST_FAILED:
	        	logInfo = "APN request failed!";
	            break;    	    	
	        case APN_BUSY_NOW:
	        	logInfo = "APN busy now!";
	            break;
	        }
	        
	        // Only codes other than started, already active and Wi-Fi opened are logged; an
	        // unlisted code logs null as the text.
	        if (res != APN_REQUEST_STARTED && res != APN_ALREADY_ACTIVE && res != APN_WIFI_OPENED) {
	        	Log.i("xface","Open GPRS connection error: " + logInfo);
	        }
        }
    }
}
