// Stand-in for the host's asset editor for items in a tree: the parent item and parent link key that the host sets.
package atg.web.assetmanager.editor;

import atg.repository.RepositoryItem;
import atg.repository.servlet.RepositoryFormHandler;

public class TreeAssetRepositoryFormHandler extends RepositoryFormHandler {

  protected RepositoryItem mParentRepositoryItem;
  protected String mParentLinkPropertyKey;

  public RepositoryItem getParentRepositoryItem() {
    return mParentRepositoryItem;
  }

  public void setParentRepositoryItem(RepositoryItem pParentRepositoryItem) {
    mParentRepositoryItem = pParentRepositoryItem;
  }

  public String getParentLinkPropertyKey() {
    return mParentLinkPropertyKey;
  }

  public void setParentLinkPropertyKey(String pParentLinkPropertyKey) {
    mParentLinkPropertyKey = pParentLinkPropertyKey;
  }
}
