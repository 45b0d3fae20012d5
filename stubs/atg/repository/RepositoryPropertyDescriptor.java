// Stand-in for the host's item property: its value type, the item type it refers to and whether it can be queried.
package atg.repository;

import atg.beans.DynamicPropertyDescriptor;

public class RepositoryPropertyDescriptor extends DynamicPropertyDescriptor {

  protected RepositoryItemDescriptor mPropertyItemDescriptor;
  protected boolean mQueryable;

  /**
   * @param pPropertyType the value type; Set, List and Map for collections
   * @param pPropertyItemDescriptor the type of the referenced items, or null for plain values
   */
  public RepositoryPropertyDescriptor(String pName, Class pPropertyType,
                                      RepositoryItemDescriptor pPropertyItemDescriptor, boolean pQueryable) {
    super(pName, pPropertyType);
    mPropertyItemDescriptor = pPropertyItemDescriptor;
    mQueryable = pQueryable;
  }

  public RepositoryItemDescriptor getPropertyItemDescriptor() {
    return mPropertyItemDescriptor;
  }

  public boolean isQueryable() {
    return mQueryable;
  }
}
