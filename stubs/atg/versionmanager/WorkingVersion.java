// Stand-in for the host's working version: a project's copy of an item, added in the project or not.
package atg.versionmanager;

import atg.repository.RepositoryItem;

public class WorkingVersion {

  protected RepositoryItem mRepositoryItem;
  protected boolean mAdded;

  public WorkingVersion(RepositoryItem pRepositoryItem, boolean pAdded) {
    mRepositoryItem = pRepositoryItem;
    mAdded = pAdded;
  }

  public RepositoryItem getRepositoryItem() {
    return mRepositoryItem;
  }

  public boolean isAdded() {
    return mAdded;
  }
}
