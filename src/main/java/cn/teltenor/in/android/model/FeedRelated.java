/*
 * Objects a feed entry may refer to: place collection, point ticket, product, prop or another
 * feed, plus a type code.
 */
package cn.teltenor.in.android.model;

public class FeedRelated implements IcdType {

	public int type;
	public PlaceCollection placeCollection;
	public PointTicket pointTicket;
	public Product product;
	public Prop prop;
	public Feed feed;
	
}
