package cn.teltenor.in.android.model;

/**
 * 地点信息
 *
 */
public class PlaceDetail implements IcdType {
  /**
   * The type field selects a layout; the values run from 0 to 2.
   */
  public static final int TYPE_SINGLE_IMG = 0; //最常用的简单一张图片 标题+文本
  public static final int TYPE_BANNER_IMG = 1; //一张图片+标题 
  public static final int TYPE_MULTIPLE_IMG = 2; //多张图片+文本
  
  public int type;
  public String title; //标题
  public String content; //内容
  /**
   * This is an array so that TYPE_MULTIPLE_IMG can carry several images.
   */
  public String[] imageUris; //图片地址(支持多图)
  public String link; //链接
  
}
