// Stand-in for the host's tree action form handler: its link action links the checked tree items under the destination.
package atg.web.assetmanager.action;

import atg.droplet.DropletException;
import atg.droplet.GenericFormHandler;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.service.asset.AssetResolverException;
import atg.service.asset.AssetWrapper;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.web.tree.TreeDefinition;
import atg.web.tree.TreeException;
import atg.web.tree.repository.RepositoryTreeDefinition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;

public class TreeActionFormHandler extends GenericFormHandler {

  protected TreeDefinition mMutableTreeDefinition;
  protected AssetWrapper mDestinationAsset;
  protected Collection mCheckedAssets = new ArrayList();
  protected Map<String, String> mLinkPropertyNames = new HashMap<String, String>();

  public TreeDefinition getMutableTreeDefinition() {
    return mMutableTreeDefinition;
  }

  public void setMutableTreeDefinition(TreeDefinition pMutableTreeDefinition) {
    mMutableTreeDefinition = pMutableTreeDefinition;
  }

  public AssetWrapper getDestinationAsset() {
    return mDestinationAsset;
  }

  public void setDestinationAsset(AssetWrapper pDestinationAsset) {
    mDestinationAsset = pDestinationAsset;
  }

  /** The tree paths of the checked items. */
  public Collection getCheckedAssets() {
    return mCheckedAssets;
  }

  public void setCheckedAssets(Collection pCheckedAssets) {
    mCheckedAssets = pCheckedAssets;
  }

  /**
   * The destination's collection property that takes a linked item, keyed
   * "destinationType:linkedType", e.g. "category:category" = fixedChildCategories.
   */
  public void setLinkPropertyNames(Map<String, String> pLinkPropertyNames) {
    mLinkPropertyNames = pLinkPropertyNames;
  }

  /** Checks the link before it is made; a form exception stops it. */
  public void preLink() {
  }

  /** The link action: preLink, then, with no form error, each checked item is linked under the destination. */
  public boolean handleLinkAssets(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {
    preLink();
    if (getFormError())
      return false;
    try {
      RepositoryItem dest = (RepositoryItem) getDestinationAsset().getAsset();
      for (Object path : getCheckedAssets())
        link(dest, ((RepositoryTreeDefinition) getMutableTreeDefinition()).pathToRepItem((String) path));
    } catch (RepositoryException | TreeException | AssetResolverException e) {
      addFormException(new DropletException(e.getMessage()));
    }
    return !getFormError();
  }

  /** Adds the item to the destination's collection property configured for the item's type. */
  private void link(RepositoryItem pDest, RepositoryItem pItem) throws RepositoryException {
    String destType = pDest.getItemDescriptor().getItemDescriptorName();
    String itemType = pItem.getItemDescriptor().getItemDescriptorName();
    String property = mLinkPropertyNames.get(destType + ":" + itemType);
    if (property == null)
      throw new RepositoryException("A " + itemType + " cannot be linked under a " + destType);
    MutableRepositoryItem dest =
      ((MutableRepository) pDest.getRepository()).getItemForUpdate(pDest.getRepositoryId(), destType);
    Collection children = (Collection) dest.getPropertyValue(property);
    if (!children.contains(pItem)) {
      children.add(pItem);
      dest.setPropertyValue(property, children);
    }
  }
}
