// Stand-in for the host's publishing service: removes assets' working versions from the current project's workspace.
package atg.remote.assetmanager.epub.service;

import atg.epub.project.ProjectContext;
import atg.epub.servlet.VersioningLayerTools;
import atg.flex.service.RemoteOperationException;
import atg.remote.assetmanager.common.model.AssetChangeDetails;
import atg.remote.assetmanager.editor.model.AssetState;
import atg.service.asset.AssetUtils;
import atg.versionmanager.VersionManagerURI;
import atg.versionmanager.Workspace;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PublishingService {

  protected ProjectContext mCurrentProjectContext;
  protected VersioningLayerTools mVersioningLayerTools;

  public ProjectContext getCurrentProjectContext() {
    return mCurrentProjectContext;
  }

  public void setCurrentProjectContext(ProjectContext pCurrentProjectContext) {
    mCurrentProjectContext = pCurrentProjectContext;
  }

  public VersioningLayerTools getVersioningLayerTools() {
    return mVersioningLayerTools;
  }

  public void setVersioningLayerTools(VersioningLayerTools pVersioningLayerTools) {
    mVersioningLayerTools = pVersioningLayerTools;
  }

  /**
   * Removes each asset's working version from the workspace of the current project and answers,
   * by asset URI, whether one was removed.
   */
  public Map<String, AssetChangeDetails> removeAssetsFromProject(List pAssetsToRemove)
    throws RemoteOperationException {
    Map<String, AssetChangeDetails> details = new LinkedHashMap<String, AssetChangeDetails>();
    try {
      String workspaceName = getCurrentProjectContext().getProject().getWorkspace();
      Workspace ws = getVersioningLayerTools().getVersionManager().getWorkspaceByName(workspaceName);
      if (ws == null)
        throw new RemoteOperationException("No workspace " + workspaceName);
      for (Object asset : pAssetsToRemove) {
        String uri = ((AssetState) asset).getAssetURI();
        VersionManagerURI vmuri = VersionManagerURI.getURI(AssetUtils.convertAssetUriToVMUri(uri),
                                                           AssetUtils.getVersionManager());
        details.put(uri, new AssetChangeDetails(uri, ws.removeWorkingVersion(vmuri) != null));
      }
    } catch (IllegalArgumentException e) {
      throw new RemoteOperationException(e);
    }
    return details;
  }
}
