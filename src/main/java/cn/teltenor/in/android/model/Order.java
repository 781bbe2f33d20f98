/*
 * Product order with price, quantity, contact, dates, refund flag and its redemption codes; status
 * takes one of the STATUS_ values 0 to 4.
 */
package cn.teltenor.in.android.model;

public class Order implements IcdType {

	public static final int STATUS_WAIT_PAY = 0;
	public static final int STATUS_PAYED = 1;
	public static final int STATUS_WAIT_SEND_OUT = 2;
	public static final int STATUS_INVALID = 3;
	public static final int STATUS_WAIT_CONFIRM = 4;

	public int id;
	public int productId;
	public String productName;
	public int productPrice;
	public int quantity;
	public String tel;
	public String remark;
	public long createDate;
	public long payDate;
	public int status;
	public String useage;
	public boolean isRefund;
	public IcdList<OrderCode> codes;

}
