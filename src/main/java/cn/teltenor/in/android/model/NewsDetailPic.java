/*
 * Titled picture of a news item, with small and large image URIs.
 */
package cn.teltenor.in.android.model;

/**
 * 新闻图片明细<br>
 * 
 */
public class NewsDetailPic implements IcdType {

	public String title;// 图片明细标题
	public String smallPicUri;// 小图片 Uri
	public String bigPicUri;// 大图片Uri

	/**
	 * Prints all three fields for logging.
	 */
	@Override
	public String toString() {
		return "NewsDetailPic [title=" + title + ", smallPicUri=" + smallPicUri
				+ ", bigPicUri=" + bigPicUri + "]";
	}

}
