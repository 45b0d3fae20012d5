// Stand-in for the host's repository item: property values checked against the item's type.
package atg.repository;

import atg.adapter.gsa.ChangeAwareMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RepositoryItemImpl implements MutableRepositoryItem {

  protected String mRepositoryId;
  protected ItemDescriptorImpl mItemDescriptor;
  protected RepositoryImpl mRepository;
  protected Map<String, Object> mValues = new HashMap<String, Object>();

  public RepositoryItemImpl(String pRepositoryId, ItemDescriptorImpl pItemDescriptor, RepositoryImpl pRepository) {
    mRepositoryId = pRepositoryId;
    mItemDescriptor = pItemDescriptor;
    mRepository = pRepository;
  }

  public String getRepositoryId() {
    return mRepositoryId;
  }

  public RepositoryItemDescriptor getItemDescriptor() {
    return mItemDescriptor;
  }

  public ItemDescriptorImpl getItemDescriptorImpl() {
    return mItemDescriptor;
  }

  public Repository getRepository() {
    return mRepository;
  }

  /**
   * The id property reads as the repository id. Set, List and Map properties read as empty
   * collections when unset, and the collection read is the one the item keeps.
   */
  public Object getPropertyValue(String pPropertyName) {
    if ("id".equals(pPropertyName))
      return mRepositoryId;
    Class type = propertyType(pPropertyName);
    Object value = mValues.get(pPropertyName);
    if (value == null) {
      if (Set.class.equals(type))
        value = new LinkedHashSet();
      else if (List.class.equals(type))
        value = new ArrayList();
      else if (Map.class.equals(type))
        value = new ChangeAwareMap();
      else
        return null;
      mValues.put(pPropertyName, value);
    }
    return value;
  }

  public void setPropertyValue(String pPropertyName, Object pValue) {
    if (Map.class.equals(propertyType(pPropertyName)) && pValue != null && !(pValue instanceof ChangeAwareMap))
      pValue = new ChangeAwareMap((Map) pValue);
    mValues.put(pPropertyName, pValue);
  }

  private Class propertyType(String pPropertyName) {
    if (!mItemDescriptor.hasProperty(pPropertyName))
      throw new IllegalArgumentException("Item type " + mItemDescriptor + " has no property " + pPropertyName);
    return ((RepositoryPropertyDescriptor) mItemDescriptor.getPropertyDescriptor(pPropertyName)).getPropertyType();
  }

  public String getItemDisplayName() {
    String property = mItemDescriptor.getItemDisplayNameProperty();
    Object name = (property == null) ? null : getPropertyValue(property);
    return (name == null) ? null : name.toString();
  }

  public String toString() {
    return mItemDescriptor + ":" + mRepositoryId;
  }
}
