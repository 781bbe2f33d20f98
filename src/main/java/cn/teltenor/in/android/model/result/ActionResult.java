/*
 * Outcome of an action: a success flag, a rate string, point gain and a list of result entries.
 */
package cn.teltenor.in.android.model.result;

import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.IcdType;

public class ActionResult implements IcdType {

	/**
	 * One displayed result entry, with an icon, a description and a link.
	 */
	public static class ActionResultItem implements IcdType {

		public String iconUri;
		public String content; // 描述
		public String link; // 链接

	}

	public boolean isSuccess;
	public String robMayorSuccessRate;
	public IcdList<ActionResultItem> mResultItems;
	public int placeAddedPoint;
}
