/*
 * Turns a posting Intent into a ready request. The constructor reads every extra, picks the API
 * call by the type extra, and keeps the resulting fetcher together with the Intent.
 */
package cn.teltenor.in.android.model;

import android.content.Context;
import android.content.Intent;

import cn.teltenor.in.android.api.ApiManager;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.model.result.Result;

import java.io.File;

public class PostTask implements IcdType {
  
  public static final int TYPE_YY = 0;
  public static final int TYPE_TIP = 1;
  
  public Intent intent;
  public HttpDataFetcher<Result> fetcher;
  
  public PostTask(Intent intent, ApiManager controller, Context applicationContext) {
    // A missing type extra defaults to TYPE_YY, so such an Intent posts through createYY.
    int type = intent.getIntExtra("type", TYPE_YY);
    Place place = (Place)intent.getSerializableExtra("place");
    // A missing place extra yields placeId 0 instead of a null dereference.
    int placeId = place == null ? 0 : place.id;
    String lat = intent.getStringExtra("lat");
    String lng = intent.getStringExtra("lng");
    String content = intent.getStringExtra("content");
    File photoFile = (File)intent.getSerializableExtra("file");
    boolean isSyncSina = intent.getBooleanExtra("sina", false);
    boolean isSyncTencent = intent.getBooleanExtra("tencent", false);
    String mentions = intent.getStringExtra("mentions");
    String level = intent.getStringExtra("level");
    
    HttpDataFetcher<Result> fetcher = null;
    // Any type other than TYPE_YY or TYPE_TIP matches no case, which leaves fetcher null. Only
    // createYY receives lat and lng, and only createTip receives level.
    switch (type) {
    case TYPE_YY: {
      fetcher = controller.createYY(placeId, lat, lng, content, isSyncSina, isSyncTencent, mentions, photoFile);
      break;
    }
    case TYPE_TIP: {
      fetcher = controller.createTip(placeId, level, content, isSyncSina, isSyncTencent, mentions, photoFile);
      break;
    }
    }
    this.fetcher = fetcher;
    
    this.intent = intent;
  }
}
