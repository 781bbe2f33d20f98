/*
 * Describes a place album: its owner, counts, appraisal state, and lists of places and recent
 * appraisers. Both lists start empty rather than null. Equality and hashing use only id.
 */
package cn.teltenor.in.android.model;

/**
 * 地点专辑
 *
 */
public class PlaceCollection implements IcdType {
  public int id;
  public User owner;
  public String name;
  public String imageUri;
  public int placeCount;
  public boolean isEssence;
  public int essenceScore = 0;
  public int isAppraise = 0; //0.未被鉴定的 1.被人顶的 2.被人踩的 3.鉴定次数用完
  public int praiseCount;
  public int shareCount;
  public int replyCount;
  public int stampCount;
  public boolean isFavorite = false;
  public String summary;
  
  public boolean hasPlace;
  public IcdList<Place> places = new IcdList<Place>();
  public IcdList<User> appraisers = new IcdList<User>(); //最近鉴定我的人
  
  /**
   * The hash is 31 + id, built from the same single field that equals compares.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + id;
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    PlaceCollection other = (PlaceCollection) obj;
    if (id != other.id) {
      return false;
    }
    return true;
  }
  
}
