/*
 * Pairs a user's own albums with the albums they favourited; getCount sums both list sizes, so 3
 * owned plus 2 favourited gives 5.
 */
package cn.teltenor.in.android.model;

/**
 * 用户需要的地点专辑列表
 *
 */
public class PlaceCollectionForUser implements IcdType {
  
  public IcdList<PlaceCollection> ownCollections = new IcdList<PlaceCollection>();
  public IcdList<PlaceCollection> favCollections = new IcdList<PlaceCollection>();
  
  public int getCount() {
    return ownCollections.size() + favCollections.size();
  }
}
