/*
 * Stores debug data in the private debug preferences file behind a singleton: a set of uris, raw
 * connect responses per user, and three display switches. Uris and users share the file and are
 * told apart by the key prefixes uri_ and user. The load methods scan every key from getAll to
 * pick them out, and stored user strings are parsed back into ConnectResult through
 * JsonUtil.consume and ConnectResultParser.
 */
package cn.teltenor.in.android.preference;

import android.content.Context;
import android.content.SharedPreferences;

import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.result.ConnectResult;
import cn.teltenor.in.android.parser.result.ConnectResultParser;
import cn.teltenor.in.android.tools.JsonUtil;
import cn.teltenor.in.android.tools.Md5;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugPreference {
	public static final String NAME = "debug";
	
	private static DebugPreference mInstance;	
    private SharedPreferences mPreferences;
    
    private DebugPreference(Context context){
    	mPreferences = context.getSharedPreferences(NAME , Context.MODE_PRIVATE);
    }
    
    public static synchronized DebugPreference getInstance(Context context) {
    	if(mInstance == null){
    		mInstance = new DebugPreference(context);
    	}
    	return mInstance;
    }
    
    /**
     * save &load
     * uri
     */
    public void saveUri(String uri){
    	// Keying by Md5.MD5Encode of the uri means that saving the same uri twice keeps one entry.
    	mPreferences.edit().putString("uri_"+Md5.MD5Encode(uri), uri).commit();
    }
    
    public ArrayList<String> loadUris(){
    	ArrayList<String> uris = new ArrayList<String>();
    	try {
    		// getAll gives no ordering, so the returned list has no fixed order.
    		Map<String,?> prefs = mPreferences.getAll();
    		Set<String> key = prefs.keySet();
    		Iterator<String> iterator = key.iterator();
    		while(iterator.hasNext()) {
    			String mKey = iterator.next();
    			if(mKey.startsWith("uri_")) {
    				// A non-string value under a uri_ key would make getString throw, and the
    				// catch then returns only what was gathered so far.
    				String content = mPreferences.getString(mKey, null);
    				if(content != null) {
    					uris.add(content);
    				}
    			}
    		}
		

    	}catch(Exception e) {
    		// maybe no data
    	}
    	return uris;
    }
    /**
     * user
     * @param user
     */
    public void saveUser(String user){
    	try {
    		// The string must be JSON with a user object holding id. The key becomes user plus
    		// that id, so saving the same user again replaces the earlier entry. Malformed input
    		// only prints the stack trace and stores nothing.
    		String uid = new JSONObject(user).getJSONObject("user").getString("id");
    		mPreferences.edit().putString("user"+uid, user).commit();
    	}catch(JSONException e) {
    		e.printStackTrace();
    	}
    }
    
    public void removeUser(int uid){
    	// The key must match the user-plus-id form that saveUser writes; for example, uid 42
    	// removes user42.
    	mPreferences.edit().remove("user"+uid).commit();
    }
    
    public IcdList<ConnectResult> loadUsers(){
    	IcdList<ConnectResult> users = new IcdList<ConnectResult>();
    	try {
    		Map<String,?> prefs = mPreferences.getAll();
    		Set<String> key = prefs.keySet();
    		Iterator<String> iterator = key.iterator();
    		while(iterator.hasNext()) {
    			String mKey = iterator.next();
    			// The settings keys in this file begin differently, so only entries written by
    			// saveUser match this prefix.
    			if(mKey.startsWith("user")) {
    				String value = mPreferences.getString(mKey, null);
    				if(value != null) {
    					// An exception from parsing one entry ends the loop, and the users read
    					// before it are returned.
    					ConnectResult item = (ConnectResult) JsonUtil.consume(new ConnectResultParser(), value);
    					users.add(item);
    				}
    			}
    		}
		

    	}catch(Exception e) {
    		// maybe no data
    	}
    	return users;
    }
    
    /**
     * settings
     */
    public void setAutoRefresh(boolean refresh){
    	mPreferences.edit().putBoolean("autoRefresh", refresh).commit();
    }
    
    public boolean isAutoRefresh(){
    	return mPreferences.getBoolean("autoRefresh", false);
    }
    
    public void setShowThumbPhoto(boolean isShowThumb){
    	mPreferences.edit().putBoolean("isShowThumb", isShowThumb).commit();
    }
    
    public boolean isShowThumbPhoto(){
    	return mPreferences.getBoolean("isShowThumb", false);
    }
    
    
    public void setClosePhotoAnim(boolean isClose){
    	mPreferences.edit().putBoolean("isClose", isClose).commit();
    }
    
    public boolean isClosePhotoAnim(){
    	return mPreferences.getBoolean("isClose", false);
    }
}
