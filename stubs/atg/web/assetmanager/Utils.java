// Stand-in for the host's asset manager helpers: item type tests and the display property of a type.
package atg.web.assetmanager;

import atg.adapter.secure.GenericSecuredRepositoryItemDescriptor;
import atg.repository.ItemDescriptorImpl;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;

public class Utils {

  /** True when the item's type is the named type or one derived from it. */
  public static boolean isItemOfType(RepositoryItem pItem, String pItemDescriptorName) throws RepositoryException {
    return unwrap(pItem.getItemDescriptor()).isTypeOf(pItemDescriptorName);
  }

  /** The property that holds the display name of items of the type, or null when it has none. */
  public static String getItemDisplayPropertyPath(RepositoryItemDescriptor pItemDescriptor) {
    return unwrap(pItemDescriptor).getItemDisplayNameProperty();
  }

  private static ItemDescriptorImpl unwrap(RepositoryItemDescriptor pItemDescriptor) {
    if (pItemDescriptor instanceof GenericSecuredRepositoryItemDescriptor)
      pItemDescriptor = ((GenericSecuredRepositoryItemDescriptor) pItemDescriptor).getItemDescriptor();
    return (ItemDescriptorImpl) pItemDescriptor;
  }
}
