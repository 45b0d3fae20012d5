// Stand-in for the host's secured item: a thin wrapper over a repository item.
package atg.adapter.secure;

import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;

public class GenericSecuredRepositoryItem implements RepositoryItem {

  protected RepositoryItem mItem;

  public GenericSecuredRepositoryItem(RepositoryItem pItem) {
    mItem = pItem;
  }

  public String getRepositoryId() {
    return mItem.getRepositoryId();
  }

  /**
   * Reads pass straight through with no access check in this stub, unlike the host's secured item,
   * which enforces access rights on reads.
   */
  public Object getPropertyValue(String pPropertyName) {
    return mItem.getPropertyValue(pPropertyName);
  }

  public RepositoryItemDescriptor getItemDescriptor() throws RepositoryException {
    return new GenericSecuredRepositoryItemDescriptor(mItem.getItemDescriptor());
  }

  public Repository getRepository() {
    return mItem.getRepository();
  }

  public String getItemDisplayName() {
    return mItem.getItemDisplayName();
  }
}
