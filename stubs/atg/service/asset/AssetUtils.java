// Stand-in for the host's asset helpers: asset URIs to version manager URIs, and the version manager.
package atg.service.asset;

import atg.nucleus.Nucleus;
import atg.versionmanager.VersionManager;

public class AssetUtils {

  /** Where the host registers its version manager. */
  public static final String VERSION_MANAGER_PATH = "/atg/versionmanager/VersionManager";

  /** An asset URI is "<repository component path>/<item type>/<id>"; its version manager URI is "vm:" + it. */
  public static String convertAssetUriToVMUri(String pAssetURI) {
    if (pAssetURI == null)
      throw new IllegalArgumentException("No asset URI");
    return "vm:" + pAssetURI;
  }

  public static VersionManager getVersionManager() {
    return (VersionManager) Nucleus.getGlobalNucleus().resolveName(VERSION_MANAGER_PATH);
  }
}
