/*
 * Wraps one Android MediaPlayer per instance behind calls that return int codes, and reports
 * progress through the native audioPlayerChangedCallback using the function value and handle
 * stored by setNotify. A caller opens a source with open, or opens and starts a local file in one
 * step with playFile. It then drives playback with play, pause, stop and seek, and reads duration,
 * position and buffered time in whole seconds. Volume goes through one AudioManager shared by all
 * instances, fetched by the first constructor. Player events reach this object only after
 * setNotify registers it as listener, and notifications are dropped while the stored function
 * value is 0.
 */
package com.talridex.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.talridex.base.BaseConstant;

import java.io.File;
import java.io.IOException;

public class Audio implements BaseConstant,MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener,
MediaPlayer.OnSeekCompleteListener,MediaPlayer.OnBufferingUpdateListener{
	/**
	 * Static, so every instance uses the manager obtained from the Context given to the first
	 * constructor.
	 */
	private static AudioManager audioManager;
	private static final String FILE_URL_HEADER = "file://";
	private static final String RTSP_URL_HEADER = "rtsp://";
	private static final String HTTP_URL_HEADER = "http://";
	
	private MediaPlayer mediaPlayer;
	/**
	 * Last percentage reported by onBufferingUpdate, 0 to 100; it stays 0 until the player reports
	 * buffering.
	 */
	private int mCurrentBufferPercentage;
	/**
	 * Text after the last dot of the opened path, set only when open succeeds.
	 */
	private String fileType;
	/**
	 * Opaque value sent back unchanged as the last argument of each native notification.
	 */
	private int handle;
	/**
	 * Data codes are read against the message type they travel with, so a state code and a hint
	 * code may share a number, such as stopped and play complete, both 3.
	 */
	private static final int XF_AUDIO_PLAYER_INI = 0;

	private static final int XF_AUDIO_PLAYER_OPENMEDIA_OK = 0;
	private static final int XF_AUDIO_PLAYER_OPENING = 1;
	private static final int XF_AUDIO_PLAYER_OPENING_MEDIA = 2;
	private static final int XF_AUDIO_PLAYER_STOPPED = 3;
	private static final int XF_AUDIO_PLAYER_SEEK_OK = 4;
	private static final int XF_AUDIO_PLAYER_PAUSE = 4;
	private static final int XF_AUDIO_PLAYER_PLAYING = 5;

	private static final int XF_AUDIO_PLAYER_PLAY_COMPLETE = 3;

	/**
	 * Message types passed to the native callback; the data code that follows is interpreted by
	 * type.
	 */
	private static final int XF_AUDIO_PLAYER_MSG_STATE_CHANGED = 0;

	private static final int XF_AUDIO_PLAYER_MSG_ERROR = 2;

	private static final int XF_AUDIO_PLAYER_MSG_HINT_INFO = 1;

	private static final int XF_AUDIO_PLAYER_ERR_UNKOWN = 0;

	private static final int XF_AUDIO_PLAYER_ERR_BAD_DATA = 2;

	private static final int XF_AUDIO_PLAYER_ERR_NO_FILE = 1;

	/**
	 * Native function value from setNotify; while it is 0, playerStateNotify makes no native call.
	 */
	private int audioPlayerNotify;
	public Audio(Context mContext){
		if(audioManager==null){
			audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		}
		mediaPlayer = new MediaPlayer();
		// Puts the new player in its idle state so open can set a source on it.
		mediaPlayer.reset();
		
	}
	
	public int destroyPlayer(){
		mediaPlayer.release();
		return 0;
	}
	
	/**
	 * Starts only when not already playing, so a repeated call sends no second PLAYING notice; a
	 * start the player state refuses returns -1.
	 */
	public int play(){
		if(!mediaPlayer.isPlaying()){
			try{
				mediaPlayer.start();	
				
			}catch(IllegalStateException ex){
				return -1;
			}
			playerStateNotify(audioPlayerNotify, XF_AUDIO_PLAYER_MSG_STATE_CHANGED,
					XF_AUDIO_PLAYER_PLAYING, handle);

		}
		return 0;
	}
	
	public int pause(){
		try{
			// The PAUSE state (data 4) is sent only after pause succeeds.
			mediaPlayer.pause();
		}catch(IllegalStateException ex){
			return -1;
		}
		playerStateNotify(audioPlayerNotify, XF_AUDIO_PLAYER_MSG_STATE_CHANGED,
				XF_AUDIO_PLAYER_PAUSE, handle);
		
		return 0;
	}
	
	public int stop(){
		try {
			mediaPlayer.stop();
		} catch (IllegalStateException ex) {
			return -1;
		}
		playerStateNotify(audioPlayerNotify, XF_AUDIO_PLAYER_MSG_STATE_CHANGED,
				XF_AUDIO_PLAYER_STOPPED, handle);
		return 0;
	}
	
	/*
	 * secs 播放位置（秒）
	 */
	public int seek(int secs){
		int ret = -1;
		try {
			// Converts seconds to the milliseconds seekTo takes, e.g. 90 becomes 90000; completion
			// is reported later through onSeekComplete.
			mediaPlayer.seekTo(secs*1000);
			ret = 0;
		} catch (IllegalStateException ex) {
			ret = -1;
		}
		return ret;
	}
	
	public int open(String mediaURL){
		int ret = -1;
		// Only sources starting with the http, rtsp or file prefix and not ending in .mmf can
		// return 0; any other URL returns -1 with no notification.
		if (!mediaURL.endsWith(".mmf")) {
			if (mediaURL.startsWith(HTTP_URL_HEADER)
					|| mediaURL.startsWith(RTSP_URL_HEADER)
					|| mediaURL.startsWith(FILE_URL_HEADER)) {
				if (mediaURL.startsWith(FILE_URL_HEADER)) {
					mediaURL = mediaURL.substring(FILE_URL_HEADER.length());
					File noneWorkSpaceFile = new File(mediaURL);
					if (!noneWorkSpaceFile.exists()) {
						playerStateNotify(audioPlayerNotify,
								XF_AUDIO_PLAYER_MSG_ERROR,
								XF_AUDIO_PLAYER_ERR_NO_FILE, handle);
						return ret;
					}
				}
				// INI is sent before reset, so the native side sees the open begin even when
				// preparation then fails.
				playerStateNotify(audioPlayerNotify,
						XF_AUDIO_PLAYER_MSG_STATE_CHANGED,
						XF_AUDIO_PLAYER_INI, handle);
				try {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(mediaURL);
					// prepare is synchronous, so the OPENING and OPENING_MEDIA notices follow a
					// finished preparation.
					mediaPlayer.prepare();
					playerStateNotify(audioPlayerNotify,
							XF_AUDIO_PLAYER_MSG_STATE_CHANGED,
							XF_AUDIO_PLAYER_OPENING, handle);
					playerStateNotify(audioPlayerNotify,
							XF_AUDIO_PLAYER_MSG_HINT_INFO,
							XF_AUDIO_PLAYER_OPENING_MEDIA, handle);
				} catch (IOException ex) {
					// Only I/O failures reset the player and send ERR_BAD_DATA; state and argument
					// errors return -1 without notice.
					mediaPlayer.reset();
					playerStateNotify(audioPlayerNotify,
							XF_AUDIO_PLAYER_MSG_ERROR,
							XF_AUDIO_PLAYER_ERR_BAD_DATA, handle);
					return ret;
				} catch (IllegalStateException e) {
					return ret;
				} catch (IllegalArgumentException e) {
					return ret;
				}
				// For /music/song.mp3 this gives mp3; with no dot, lastIndexOf returns -1 and the
				// whole path is kept.
				int start = mediaURL.lastIndexOf('.');
				fileType = mediaURL.substring(start + 1);
				playerStateNotify(audioPlayerNotify,
						XF_AUDIO_PLAYER_MSG_HINT_INFO,
						XF_AUDIO_PLAYER_OPENMEDIA_OK, handle);
				ret = 0;
			}
		}
		
		return ret;
	}
	
	public int getMaxVolume()
	{
		return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}
	
	public int getVolume()
	{
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	
	public int setVolume(int volume){
		// FLAG_PLAY_SOUND asks the system to play a sound as the music stream volume changes.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
		return 0;
	}
	
	/**
	 * Stores the native function value and handle, then registers this object for completion,
	 * error, seek and buffering events; always returns 0.
	 */
	public int setNotify(int notifyFunc, int obj){
		audioPlayerNotify = notifyFunc;
		handle = obj;
	/*	MediaPlayer.setOnBufferingUpdateListener(OnBufferingUpdateListener listener)--设置网络视频流媒体的缓冲监听
		MediaPlayer.setOnCompletionListener(OnCompletionListener listener)--设置一个当播放完成时触发的listener监听器
		MediaPlayer.setOnErrorListener(OnErrorListener listener)--设置一个当在异步资源时发生错误时的error监听器
		MediaPlayer.setOnPreparedListener(OnPreparedListener listener)--设置一个当媒体文件加载完毕，在播放之前触发该listener监听器
    	MediaPlayer.setOnSeekCompleteListener(OnSeekCompleteListener listener)--设置一个拖动的定位监听
		监听 void onBufferingUpdate (MediaPlayer mp, int percent)　　BufferingUpdate  在网络视频流播放时（网络流）视频缓冲时的填充百分比 0 到 100 
		onCompletion (MediaPlayer mp)　　　　　　　　　　　　　　　　　　　　　　 Completion  在媒体播放完成时触发该监听 
		onError (MediaPlayer mp, int what, int extra)　　　　　　　　　　　　　　Error 错误时触发该监听（播放网络流资源时出错，有时出错后还会继续触发completion。） 
		onPrepared (MediaPlayer mp)  　　　　　　　　　　　　　　　　　　　　　　  Prepared  当一个媒体源被加载成功后，多媒体就准备播放该监听就起作用 
		onSeekComplete (MediaPlayer mp)  　　　　　　　　　　　　　　　　　　　　  SeekComplete  异步等待指定的定位的操作完成后，该监听起作用.  */
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		return 0;
	}
	
	public int getTotalTime(){
		// Milliseconds truncated to whole seconds, e.g. 125900 gives 125.
		return mediaPlayer.getDuration()/1000;
	}
	
	public String getPlayFileType(){
		return fileType;
	}
	
	public int getCurrentTime(){
		return mediaPlayer.getCurrentPosition()/1000;
	}
	
	public int getBufferTime(){
		// The buffer percentage runs 0 to 100 and getTotalTime is already in seconds, so this
		// divides by 100; with 200 s total and 50 percent buffered it yields 100.
		return (int) (getTotalTime() * mCurrentBufferPercentage / 100.0);
	}
	
	public int playFile(String mediaURL){
		int ret = -1;
		// Drops the first seven characters, the length of the file prefix, with no prefix check; a
		// missing file returns -1, and no notifications are sent on any path.
		mediaURL = mediaURL.substring(FILE_URL_HEADER.length());
		File f = new File(mediaURL);
		if(f.exists()){
			try{
				
				mediaPlayer.reset();
				mediaPlayer.setDataSource(mediaURL);
				// prepare blocks until the player is prepared, so start can follow directly;
				// any exception maps to -1.
				mediaPlayer.prepare();
				mediaPlayer.start();
				ret = 0;
				
			}catch(Exception ex){
				ret = -1;
			}
		}
		return ret;
	}
	
	public void onCompletion(MediaPlayer mp){
		// Sent as a hint with data 3.
		playerStateNotify(audioPlayerNotify, XF_AUDIO_PLAYER_MSG_HINT_INFO,
				XF_AUDIO_PLAYER_PLAY_COMPLETE, handle);
	}
	
	public boolean onError(MediaPlayer player, int arg1, int arg2) {
		// Only MEDIA_ERROR_UNKNOWN is forwarded, as ERR_UNKOWN; every error resets the player, so
		// a fresh open is needed, and returning false tells MediaPlayer the error was not handled.
		switch (arg1) {
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			playerStateNotify(audioPlayerNotify, XF_AUDIO_PLAYER_MSG_ERROR,
					XF_AUDIO_PLAYER_ERR_UNKOWN, handle);
			break;
		}
		
		player.reset();
		return false;
	}
	
	public void onSeekComplete(MediaPlayer player) {
		playerStateNotify(audioPlayerNotify, XF_AUDIO_PLAYER_MSG_HINT_INFO,
				XF_AUDIO_PLAYER_SEEK_OK, handle);
	}

	
	public void onBufferingUpdate(MediaPlayer player, int arg1) {
		mCurrentBufferPercentage = arg1;
	}
	
	/**
	 * Central gate for all notifications, skipping the native call while no function value is set.
	 */
	private void playerStateNotify(int notifyFunc, int mesType, int mesData,
			int handle) {
		if (notifyFunc != 0) {
			audioPlayerChangedCallback(notifyFunc, mesType, mesData, handle);
		}
	}
	
	/**
	 * Implemented in native code; receives the function value, message type, data code and handle.
	 */
	native public void audioPlayerChangedCallback(int notifyFunc, int mesType,
			int mesData, int handle);
}
