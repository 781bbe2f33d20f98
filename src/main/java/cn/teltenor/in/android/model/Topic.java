/*
 * Describes a topic with a subject, image, post total, and lists of hot and regular posts.
 * Identity is the subject text, not id.
 */
package cn.teltenor.in.android.model;

/**
 * 话题
 *
 */
public class Topic implements IcdType {
  private static final long serialVersionUID = 1L;
  
  public int id;
  public String subject;
  public String imageUrl;
  public String description;
  public int totalCount; //此话题的发帖总数目
  
  public int realHot;
  public IcdList<Feed> hots;
  public IcdList<Feed> posts;
  
  /**
   * A topic is valid exactly when it has a subject, the same field that equality relies on.
   */
  public boolean isValid() {
    return this.subject != null;
  }
  
  /**
   * 是否有图片
   */
  public boolean hasImage() {
    return this.imageUrl != null;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // The hash uses only subject, giving 31 for null, so two topics with different ids but the
    // same subject are equal.
    result = prime * result + ((subject == null) ? 0 : subject.hashCode());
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
    Topic other = (Topic) obj;
    if (subject == null) {
      if (other.subject != null) {
        return false;
      }
    } else if (!subject.equals(other.subject)) {
      return false;
    }
    return true;
  }
}
