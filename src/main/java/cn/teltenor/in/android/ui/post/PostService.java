/*
 * Queues post uploads and sends them to the server one at a time from a started service, showing
 * progress and errors in the status bar. Static helpers pack a post's fields into an Intent;
 * onStart wraps each one in a PostTask and queues it. onNextTask polls the queue and starts that
 * task's fetcher, and the fetcher's callbacks move on to the next task. A failure while offline,
 * or a failed sync to Sina or Tencent, sets isStop and pauses the queue until the resume broadcast
 * arrives. The service stops itself once poll finds the queue empty.
 */
package cn.teltenor.in.android.ui.post;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.api.ApiManager;
import cn.teltenor.in.android.error.ICityPlaceDeleteException;
import cn.teltenor.in.android.error.ICitySyncException;
import cn.teltenor.in.android.error.ICitySyncTencentException;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.model.PostTask;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.tools.NumberUtil;
import cn.teltenor.in.android.ui.sync.SyncBindAct;
import cn.teltenor.in.android.ui.tools.ErrorTools;
import cn.teltenor.in.android.ui.tools.StringUtil;

import com.umeng.socialize.utils.Log;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;

public class PostService extends Service implements
		OnDataFetcherListener<Result> {

	/**
	 * One id is shared by the upload, network-error and sync-error notifications, so each replaces
	 * the last; general errors use their own ids.
	 */
	public static final int NOTIFICATION_UPLOAD = 0x1001;

	private NotificationManager mNotificationManager;
	/**
	 * Unbounded, so put() never blocks the caller on the main thread.
	 */
	private LinkedBlockingQueue<PostTask> mQueue;

	/**
	 * The task whose fetcher was started last; resume fetches it again and common errors reuse its
	 * intent.
	 */
	private PostTask mCurrentTask;

	/**
	 * True only between the first onStart and the first call to onNextTask, so only the first
	 * start begins processing; it also picks the single-post notification text.
	 */
	private boolean isCreated;
	/**
	 * Set by onStopTask on network or sync errors; while true, new tasks are still queued but the
	 * upload notification is not refreshed.
	 */
	private boolean isStop;

	/**
	 * Listens for the resume action registered in onCreate and restarts a paused queue.
	 */
	protected BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String intentAction = intent.getAction();
			if ("cn.teltenor.in.intent.action.UPLOAD_RESUME".equals(intentAction)) {
				onResumeTask();
			}
		}

	};

	/**
	 * Type 0 carries coordinates and no level.
	 */
	public static void putYYTask(Context context, Place place, String lat,
			String lng, String content, File cameraFile, boolean isSyncSina,
			boolean isSyncTencent, String mentions) {
		putPostTask(context, 0, place, null, lat, lng, content,
				cameraFile, isSyncSina, isSyncTencent, mentions);
	}

	/**
	 * Type 1 carries a level and no coordinates.
	 */
	public static void putTipTask(Context context, Place place, String level,
			String content, File cameraFile, boolean isSyncSina,
			boolean isSyncTencent, String mentions) {
		putPostTask(context, 1, place, level, null, null,
				content, cameraFile, isSyncSina, isSyncTencent, mentions);
	}

	/**
	 * Every field travels as an Intent extra, so place and cameraFile must be types that
	 * Intent.putExtra accepts; PostTask builds the request from these extras.
	 */
	public static void putPostTask(Context context, int type, Place place,
			String level, String lat, String lng, String content,
			File cameraFile, boolean isSyncSina, boolean isSyncTencent,
			String mentions) {
		Intent intent = new Intent(context, PostService.class);
		intent.putExtra("place", place);
		intent.putExtra("level", level);
		intent.putExtra("lat", lat);
		intent.putExtra("lng", lng);
		intent.putExtra("content", content);
		intent.putExtra("file", cameraFile);
		intent.putExtra("sina", isSyncSina);
		intent.putExtra("tencent", isSyncTencent);
		intent.putExtra("mentions", mentions);
		intent.putExtra("type", type);
		intent.putExtra("retry", true);
		context.startService(intent);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public synchronized void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
			// The queue is created on the first start only; later starts add to it while a task is
			// already running.
			if (mQueue == null) {
				mQueue = new LinkedBlockingQueue<PostTask>();
				isCreated = true;
			}
			PostTask task = new PostTask(intent, ApiManager
					.getDefaultApiManager(this), this);
			try {
				mQueue.put(task);
				// While paused, the error notification stays in place instead of the progress
				// notification.
				if (!isStop) {
					mNotificationManager.cancel(NOTIFICATION_UPLOAD);
					Notification no = createUploadNotification();
					mNotificationManager.notify(NOTIFICATION_UPLOAD, no);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// only the first start kicks off processing; later tasks are picked up from the queue
			if (isCreated) {
				onNextTask();
				isCreated = false;
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		registerReceiver(mReceiver, new IntentFilter(
				"cn.teltenor.in.intent.action.UPLOAD_RESUME"));
		mService = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	public static PostService mService;

	public static void onStop(Context context) {
		if (mService != null) {
			mService.onCancelTask();
		} else {
			context.stopService(new Intent(context, PostService.class));
		}
	}

	@SuppressWarnings("unchecked")
	private synchronized void onNextTask() {
		if (mQueue != null) {
			PostTask task = mQueue.poll();
			if (task != null) {
				HttpDataFetcher<Result> fetcher = task.fetcher;
				fetcher.setOnDataFetcherListener(this);
				fetcher.fetch();
				mCurrentTask = task;

				Notification no = createUploadNotification();
				mNotificationManager.notify(NOTIFICATION_UPLOAD, no);
				Log.i("PostService", "post:" + fetcher.getCacheKey());
			} else {
				onCancelTask();
			}
		}
	}

	/**
	 * Also used by the static onStop; it stops the running fetcher before stopSelf.
	 */
	private void onCancelTask() {
		mNotificationManager.cancel(NOTIFICATION_UPLOAD);
		if (mCurrentTask != null) {
			if (mCurrentTask.fetcher != null) {
				mCurrentTask.fetcher.stop();
			}
		}
		stopSelf();
	}

	@SuppressWarnings("unchecked")
	private synchronized void onResumeTask() {
		// Does nothing unless paused; the interrupted task is fetched again before any queued one.
		if (isStop) {
			isStop = false;
			mNotificationManager.cancel(NOTIFICATION_UPLOAD);
			Notification no = createUploadNotification();
			mNotificationManager.notify(NOTIFICATION_UPLOAD, no);
			if (mCurrentTask != null) {
				mCurrentTask.fetcher.fetch();
			} else {
				onNextTask();
			}
		}
	}

	/**
	 * Only sets the flag; the current fetcher is not stopped and mCurrentTask is kept for resume.
	 */
	private void onStopTask() {
		isStop = true;
	}

	@Override
	public void onDataFetch(Result result) {
		onNextTask();
	}

	@Override
	public void onDataError(Exception error) {
		// With no network, the queue pauses and waits for the resume broadcast instead of failing
		// the remaining posts.
		if (!AndroidUtil.isNetworkAvailable(this)) {
			onStopTask();
			mNotificationManager.cancel(NOTIFICATION_UPLOAD);
			Notification no = createNetworkErrorNotification();
			mNotificationManager.notify(NOTIFICATION_UPLOAD, no);
		} else {
			if (error instanceof ICitySyncException) {
				onStopTask();
				Notification no = null;
				// 1 selects the Tencent texts and 0 the Sina texts; the same value picks the
				// rebind screen.
				if (error instanceof ICitySyncTencentException) {
					no = createSyncErrorNotification(1);
				} else {
					no = createSyncErrorNotification(0);
				}
				mNotificationManager.cancel(NOTIFICATION_UPLOAD);
				mNotificationManager.notify(NOTIFICATION_UPLOAD, no);
			} else if (error instanceof ICityPlaceDeleteException) {
				onNextTask();
			} else {
				Notification no = createCommonErrorNotification(error);
				// The current time cast to int gives each general error its own notification id,
				// so several failures stay listed side by side.
				mNotificationManager.notify(
						(int) System.currentTimeMillis(), no);
				onNextTask();
			}
		}
	}

	private Notification createNotification(int ticker, int icon, int flag) {
		return createNotification(getResources().getString(ticker), icon, flag);
	}

	private Notification createNotification(String ticker, int icon, int flag) {
		// Uses the old Notification constructor; sound and vibration are cleared, and flags
		// replaces the default flags instead of adding to them.
		Notification no = new Notification(icon, ticker, System
				.currentTimeMillis());
		no.vibrate = null;
		no.sound = null;
		no.flags = flag;
		return no;
	}

	private Notification createUploadNotification() {
		// FLAG_NO_CLEAR keeps the progress entry from being swiped away; version codes above 10
		// get the common_icon_upload drawable, others the "_s" one.
		Notification no = createNotification(
				R.string.post_action_msg_begin_upload, AndroidUtil
						.getAndroidVersionCode() > 10 ? R.drawable.common_icon_upload
						: R.drawable.common_icon_upload_s,
				Notification.FLAG_NO_CLEAR);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(), Intent.FLAG_ACTIVITY_NEW_TASK);
		no.setLatestEventInfo(this, createNotificationTitle(),
				createNotificationContent(isCreated), contentIntent);
		return no;
	}

	private Notification createNetworkErrorNotification() {
		Notification no = createNotification(
				R.string.post_action_msg_network_error, AndroidUtil
						.getAndroidVersionCode() > 10 ? R.drawable.common_icon_notification_error
						: R.drawable.common_icon_notification_error_s,
				Notification.FLAG_NO_CLEAR);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(), 0);
		no
				.setLatestEventInfo(
						this,
						getResources().getString(
								R.string.post_action_msg_upload_stop),
						getResources().getString(
								R.string.post_action_msg_network_reseume),
						contentIntent);
		return no;
	}

	private Notification createSyncErrorNotification(int by) {
		int id = 0;
		String content = null;
		String title = getResources().getString(
				R.string.post_action_msg_upload_stop);
		switch (by) {
		case 0:
			id = R.string.post_action_msg_sync_sina_error;
			content = getResources().getString(
					R.string.post_action_msg_sync_sina_rebind);
			break;
		case 1:
			id = R.string.post_action_msg_sync_tx_error;
			content = getResources().getString(
					R.string.post_action_msg_sync_tx_rebind);
			break;
		}
		Notification no = createNotification(id, AndroidUtil
				.getAndroidVersionCode() > 10 ? R.drawable.common_icon_notification_error
				: R.drawable.common_icon_notification_error_s,
				Notification.FLAG_NO_CLEAR);
		// Using by as the request code keeps the Sina and Tencent PendingIntents distinct.
		PendingIntent contentIntent = PendingIntent.getActivity(this, by,
				SyncBindAct.onAction(this, by), Intent.FLAG_ACTIVITY_NEW_TASK);
		no.setLatestEventInfo(this, title, content, contentIntent);
		return no;
	}

	private Notification createCommonErrorNotification(Exception e) {
		Notification no = createNotification(R.string.post_action_msg_error,
				AndroidUtil.getAndroidVersionCode() > 10 ? R.drawable.common_icon_notification_error
						: R.drawable.common_icon_notification_error_s,
				Notification.FLAG_AUTO_CANCEL);
		// Reuses the failed task's own intent with its extras, redirected to ActionPostAct, so
		// tapping the entry reopens the post screen with the same content.
		Intent intent = mCurrentTask.intent;
		intent.setClass(getApplicationContext(), ActionPostAct.class);
		// A time-based request code plus FLAG_ONE_SHOT keeps each error's PendingIntent separate
		// from earlier ones.
		PendingIntent contentIntent = PendingIntent.getActivity(this,
				(int) System.currentTimeMillis(), intent,
				PendingIntent.FLAG_ONE_SHOT);

		no.setLatestEventInfo(this, getResources().getString(
				R.string.post_action_msg_error),
				ErrorTools.getErrorTextFromException(this, e), contentIntent);
		return no;
	}

	private String createNotificationTitle() {
		String s = null;
		// With more than two posts waiting, a random title from the upload_title array is shown.
		if (mQueue.size() > 2) {
			String[] array = getResources().getStringArray(R.array.upload_title);
			s = array[NumberUtil.random(array.length)];
		} else {
			s = getResources().getString(R.string.post_action_msg_uploading);
		}
		return s;
	}

	private String createNotificationContent(boolean isCreated) {
		String content = null;
		// mQueue.size() counts only waiting posts; in onNextTask the running one has already been
		// polled, so with three queued posts the text reports 2 more.
		if (isCreated || mQueue.size() == 0) {
			content = getResources().getString(
					R.string.post_action_msg_uploading_with_single);
		} else {
			content = StringUtil.format(this,
					R.string.post_action_msg_uploading_with_more, mQueue.size());
		}
		return content;
	}

}
