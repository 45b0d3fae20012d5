// Stand-in for the host's editable repository tree definition: its default delete and clone of an item.
package atg.web.tree.repository;

import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryUtils;
import atg.web.tree.CannotDeleteNonEmptyContainerException;
import atg.web.tree.TreeException;

public class MutableRepositoryTreeDefinition extends RepositoryTreeDefinition {

  protected int mDebugLevel = 0;

  public int getDebugLevel() {
    return mDebugLevel;
  }

  public void setDebugLevel(int pDebugLevel) {
    mDebugLevel = pDebugLevel;
  }

  /** Clears the references to the item and removes it. */
  public void deleteItem(RepositoryItem pItemToDelete)
    throws RepositoryException, TreeException, CannotDeleteNonEmptyContainerException {
    RepositoryUtils.removeReferencesToItem(pItemToDelete);
    ((MutableRepository) pItemToDelete.getRepository()).removeItem(pItemToDelete.getRepositoryId(),
      pItemToDelete.getItemDescriptor().getItemDescriptorName());
  }

  /** Adds a copy of the source item, sharing the items it refers to, to the source's repository. */
  public RepositoryItem cloneItem(RepositoryItem pSourceItem, RepositoryItem pDestItem)
    throws RepositoryException, TreeException {
    MutableRepository repository = (MutableRepository) pSourceItem.getRepository();
    return repository.addItem((MutableRepositoryItem) RepositoryUtils.cloneItem(pSourceItem, false, null, null, repository, null));
  }
}
