/*
 * Carries a fixed message saying that there is no more content to show.
 */
package cn.teltenor.in.android.error;

/**
 * 话题不存在的时候的提示
 * 
 *
 */
public class ICityTopicNotExsitException extends ICityException {

	private static final long serialVersionUID = 1L;
	
	public ICityTopicNotExsitException() {
		super("没有更多内容了.");
	}
}
