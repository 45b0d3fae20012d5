// Stand-in for the host's merge and revert context: the local, original and head versions of one item.
package atg.remote.assetmanager.diff;

import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;

public class VersionContext {

  protected RepositoryItem mLocalItem;
  protected RepositoryItem mOriginalItem;
  protected RepositoryItem mHeadItem;

  /**
   * The original and head versions are the items of the local item's id and type in the
   * repositories holding those versions; none where a repository is not given or lacks the item.
   */
  public VersionContext(RepositoryItem pLocalItem, Repository pOriginalRepository, Repository pHeadRepository)
    throws RepositoryException {
    mLocalItem = pLocalItem;
    mOriginalItem = version(pOriginalRepository);
    mHeadItem = version(pHeadRepository);
  }

  private RepositoryItem version(Repository pRepository) throws RepositoryException {
    if (pRepository == null)
      return null;
    return pRepository.getItem(mLocalItem.getRepositoryId(), mLocalItem.getItemDescriptor().getItemDescriptorName());
  }

  public RepositoryItem getLocalItem() {
    return mLocalItem;
  }

  public RepositoryItem getOriginalItem() {
    return mOriginalItem;
  }

  public RepositoryItem getHeadItem() {
    return mHeadItem;
  }
}
