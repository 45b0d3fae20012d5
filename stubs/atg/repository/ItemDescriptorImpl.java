// Stand-in for the host's item type: named properties, a display-name property and an optional super type.
package atg.repository;

import atg.beans.DynamicPropertyDescriptor;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class ItemDescriptorImpl implements RepositoryItemDescriptor {

  protected String mItemDescriptorName;
  protected ItemDescriptorImpl mSuperType;
  protected String mItemDisplayNameProperty;
  protected boolean mContextMembershipEnabled;
  protected Map<String, RepositoryPropertyDescriptor> mProperties = new LinkedHashMap<String, RepositoryPropertyDescriptor>();

  /**
   * A sub type has every property of its super type.
   */
  public ItemDescriptorImpl(String pItemDescriptorName, ItemDescriptorImpl pSuperType) {
    mItemDescriptorName = pItemDescriptorName;
    mSuperType = pSuperType;
    if (pSuperType != null) {
      mProperties.putAll(pSuperType.mProperties);
      mItemDisplayNameProperty = pSuperType.mItemDisplayNameProperty;
      mContextMembershipEnabled = pSuperType.mContextMembershipEnabled;
    }
  }

  public String getItemDescriptorName() {
    return mItemDescriptorName;
  }

  public ItemDescriptorImpl getSuperType() {
    return mSuperType;
  }

  public void addProperty(RepositoryPropertyDescriptor pProperty) {
    mProperties.put(pProperty.getName(), pProperty);
  }

  public boolean hasProperty(String pPropertyName) {
    return mProperties.containsKey(pPropertyName);
  }

  public DynamicPropertyDescriptor getPropertyDescriptor(String pPropertyName) {
    return mProperties.get(pPropertyName);
  }

  public Collection<RepositoryPropertyDescriptor> getPropertyDescriptors() {
    return mProperties.values();
  }

  public String getItemDisplayNameProperty() {
    return mItemDisplayNameProperty;
  }

  public void setItemDisplayNameProperty(String pItemDisplayNameProperty) {
    mItemDisplayNameProperty = pItemDisplayNameProperty;
  }

  public boolean isContextMembershipEnabled() {
    return mContextMembershipEnabled;
  }

  public void setContextMembershipEnabled(boolean pContextMembershipEnabled) {
    mContextMembershipEnabled = pContextMembershipEnabled;
  }

  /** True for this type and for any type derived from a type of this name. */
  public boolean isTypeOf(String pItemDescriptorName) {
    for (ItemDescriptorImpl desc = this; desc != null; desc = desc.mSuperType) {
      if (desc.mItemDescriptorName.equals(pItemDescriptorName))
        return true;
    }
    return false;
  }

  public String toString() {
    return mItemDescriptorName;
  }
}
