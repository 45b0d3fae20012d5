package atg.remote.assetmanager.epub.service;

import atg.flex.service.RemoteOperationException;
import atg.remote.assetmanager.common.model.AssetChangeDetails;
import atg.remote.assetmanager.editor.model.AssetState;
import atg.remote.assetmanager.operations.model.RepositoryOperationInvocationState;
import atg.remote.assetmanager.operations.service.RepositoryOperationService;
import atg.repository.RepositoryItem;
import atg.service.asset.AssetUtils;
import atg.versionmanager.VersionManagerURI;
import atg.versionmanager.WorkingVersion;
import atg.versionmanager.Workspace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Extend OOTB publishing service in order to handle removing assets from a 
 * project. Added assets that are in a version manager context are unlinked
 * from it before they are removed.
 */
public class CommercePublishingService extends PublishingService {

  public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/Versioned/src/classes/atg/remote/assetmanager/epub/service/CommercePublishingService.java#2 $$Change: 651448 $";

  /**
   * Handle to RepositoryOperationService.
   */
  private RepositoryOperationService mRepositoryOperationService = null;
  
  /**
   * 
   * @return mRepositoryOperationService - the RepositoryOperationService
   */
  public RepositoryOperationService getRepositoryOperationService() {
    return mRepositoryOperationService;
  }

  /**
   * 
   * @param pRepositoryOperationService
   */
  public void setRepositoryOperationService(RepositoryOperationService pRepositoryOperationService) {
    mRepositoryOperationService = pRepositoryOperationService;
  }
  
  /**
   * Remove an asset from the project which removes the working version.
   * Also check to see if the item is in a VM context association, and if so
   * then unlink it so it won't be part of the project's publish.
   */
  public Map<String, AssetChangeDetails> removeAssetsFromProject(List pAssetsToRemove) 
  throws RemoteOperationException {
    // A null list returns null without calling the superclass.
    if (pAssetsToRemove == null) {
      // nothing to do
      return null;
    }
    
    try {
      List<String> assetsToUnlink = new ArrayList<String>(pAssetsToRemove.size());
  
  
      // Working versions are looked up in the workspace of the current project.
      String workspaceName = getCurrentProjectContext().getProject().getWorkspace();
      Workspace ws = getVersioningLayerTools().getVersionManager().getWorkspaceByName(workspaceName);
      
      Iterator<AssetState> iter = pAssetsToRemove.iterator();
      while (iter.hasNext()) {
        AssetState assetState = iter.next();
        // Get the version manager URI from the asset state
        String vmURIString = AssetUtils.convertAssetUriToVMUri(assetState.getAssetURI());
        VersionManagerURI vmuri = VersionManagerURI.getURI(vmURIString, AssetUtils.getVersionManager());
        // Unlink the item if it is in a platform context
        WorkingVersion wv = ws.getWorkingVersion(vmuri);
        if (wv != null) {
          // Check the working version's repository item
          RepositoryItem wvRepItem = wv.getRepositoryItem();
          if (wvRepItem != null) {
            // Only items newly added in this project that take part in context membership are
            // unlinked. Items that already existed keep their links.
            if (wvRepItem.getItemDescriptor().isContextMembershipEnabled() && 
                wv.isAdded()) {
              // we will add this item to the unlink list if it is context enabled
              assetsToUnlink.add(assetState.getAssetURI());
            }
          }
        }
      }
      
      // This runs before the superclass removes the assets, because the check needs the working
      // versions that the removal discards.
      if (assetsToUnlink != null && !assetsToUnlink.isEmpty()) {
        // invoke the unlinkAll operation
        RepositoryOperationInvocationState invocationState = new RepositoryOperationInvocationState();
        invocationState.setSubjectAssetURIs(assetsToUnlink);
        getRepositoryOperationService().unlinkAllItems(invocationState);
      }
    } catch (Exception e) {
      // Any failure, including a list element that is not an AssetState, is wrapped. The assets
      // are then not removed.
      throw new RemoteOperationException(e);    
    }
    
    return super.removeAssetsFromProject(pAssetsToRemove);
  }

}
