// Stand-in for the host's secured writable item: a thin wrapper over a writable repository item.
package atg.adapter.secure;

import atg.repository.MutableRepositoryItem;

public class GenericSecuredMutableRepositoryItem extends GenericSecuredRepositoryItem {

  public GenericSecuredMutableRepositoryItem(MutableRepositoryItem pItem) {
    super(pItem);
  }

  public void setPropertyValue(String pPropertyName, Object pValue) {
    ((MutableRepositoryItem) mItem).setPropertyValue(pPropertyName, pValue);
  }
}
