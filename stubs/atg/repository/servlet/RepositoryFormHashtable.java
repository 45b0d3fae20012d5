// Stand-in for the host's sub-item form value: names an existing item by its REPOSITORYID entry.
package atg.repository.servlet;

import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;

import java.util.Hashtable;

public class RepositoryFormHashtable extends Hashtable<String, Object> {

  protected RepositoryFormHandler mFormHandler;
  protected RepositoryItemDescriptor mItemDescriptor;

  public RepositoryFormHashtable(RepositoryFormHandler pFormHandler, RepositoryItemDescriptor pItemDescriptor,
                                 RepositoryItem pItem) {
    mFormHandler = pFormHandler;
    mItemDescriptor = pItemDescriptor;
  }

  /** The item of this value's type whose id the REPOSITORYID entry holds. */
  RepositoryItem resolveItem() throws RepositoryException {
    return mFormHandler.getRepository().getItem((String) get("REPOSITORYID"), mItemDescriptor.getItemDescriptorName());
  }
}
