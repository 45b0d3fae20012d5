// Stand-in for the host's secured item type: a thin wrapper over an item type.
package atg.adapter.secure;

import atg.beans.DynamicPropertyDescriptor;
import atg.repository.ItemDescriptorImpl;
import atg.repository.RepositoryItemDescriptor;

public class GenericSecuredRepositoryItemDescriptor implements RepositoryItemDescriptor {

  protected RepositoryItemDescriptor mItemDescriptor;

  public GenericSecuredRepositoryItemDescriptor(RepositoryItemDescriptor pItemDescriptor) {
    mItemDescriptor = pItemDescriptor;
  }

  public RepositoryItemDescriptor getItemDescriptor() {
    return mItemDescriptor;
  }

  public String getItemDescriptorName() {
    return mItemDescriptor.getItemDescriptorName();
  }

  public boolean hasProperty(String pPropertyName) {
    return mItemDescriptor.hasProperty(pPropertyName);
  }

  public DynamicPropertyDescriptor getPropertyDescriptor(String pPropertyName) {
    return mItemDescriptor.getPropertyDescriptor(pPropertyName);
  }

  public boolean isContextMembershipEnabled() {
    return mItemDescriptor.isContextMembershipEnabled();
  }

  public String getItemDisplayNameProperty() {
    return ((ItemDescriptorImpl) mItemDescriptor).getItemDisplayNameProperty();
  }
}
