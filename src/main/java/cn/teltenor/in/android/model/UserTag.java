/*
 * Plain data holder for a user tag. Because equals and hashCode ignore name and isSelected, a set
 * or map keeps one entry for tags that differ only in those fields.
 */
package cn.teltenor.in.android.model;

/**
 * 用户的个性标签
 * 
 * Identity is id alone, so a tag passed through an Intent still equals the one parsed from the
 * tag list.
 */
public class UserTag implements IcdType {

	public String id;
	public String name;
	public boolean isSelected;// 选择标签时是否被选中

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		UserTag other = (UserTag) obj;
		return id == null ? other.id == null : id.equals(other.id);
	}
}
