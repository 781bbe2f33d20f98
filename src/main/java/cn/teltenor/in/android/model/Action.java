package cn.teltenor.in.android.model;

/**
 * 营销方式
 * 
 */
public class Action implements IcdType {
	public int id;// 营销方式ID
	public String name;// 方式名称
	public String iconUri;// 营销图标
	public String useage;// 营销方式介绍
	public String extension;// 参与即可领取等……

	public Prop prop;// 道具
	public boolean hasActionProp;// 是否拥有道具
	public boolean needTargetId;// 是否需要target_id
	public boolean needTargetType;// 是否需要 target_type
	
	/**
	 * Usable when no prop is needed, or when a prop is needed and the user already holds it.
	 */
	public boolean enable() {
		if (prop == null) {
			return true;
		}
		if (hasActionProp) {
			return true;
		}
		return false;
	}
	
}
