/*
 * Item award: its id, the Prop, whether it went to the bag, the sending User and a message.
 */
package cn.teltenor.in.android.model.result;

import cn.teltenor.in.android.model.IcdType;
import cn.teltenor.in.android.model.Prop;
import cn.teltenor.in.android.model.User;

/**
 * 获得道具对象
 *
 */
public class ItemGot implements IcdType {

	public int id;
	public Prop prop;
	public boolean isInBag;
	public User from;
	public String message;

}
