// Stand-in for the host's repository tree definition: maps a tree path to its repository item.
package atg.web.tree.repository;

import atg.nucleus.GenericService;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.web.assetmanager.Utils;
import atg.web.tree.TreeDefinition;
import atg.web.tree.TreeException;

public class RepositoryTreeDefinition extends GenericService implements TreeDefinition {

  protected Repository mRepository;

  public Repository getRepository() {
    return mRepository;
  }

  public void setRepository(Repository pRepository) {
    mRepository = pRepository;
  }

  /**
   * A tree path is a list of nodes separated by '/', each written type:id; the last node names
   * the item.
   */
  public RepositoryItem pathToRepItem(String pPath) throws RepositoryException, TreeException {
    String node = pPath.substring(pPath.lastIndexOf('/') + 1);
    int colon = node.indexOf(':');
    if (colon < 0)
      throw new TreeException("Not a tree path: " + pPath);
    RepositoryItem item = getRepository().getItem(node.substring(colon + 1), node.substring(0, colon));
    if (item == null)
      throw new TreeException("No item at tree path " + pPath);
    return item;
  }

  /** True when the item's type is the named type or one derived from it. */
  public static boolean isItemOfType(RepositoryItem pItem, String pItemDescriptorName) throws RepositoryException {
    return Utils.isItemOfType(pItem, pItemDescriptorName);
  }
}
