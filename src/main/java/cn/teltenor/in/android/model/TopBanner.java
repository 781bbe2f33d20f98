package cn.teltenor.in.android.model;

/**
 * 顶部横幅
 *
 */
public class TopBanner implements IcdType {
  public String id;
  /**
   * Used to invalidate the cache.
   */
  public long updateDate; //用于缓存
  
  public String picUrl; //banner的url
  public String title; //标题
  public String hyperLink; //跳转链接
}
