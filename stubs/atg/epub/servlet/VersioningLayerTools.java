// Stand-in for the host's versioning tools component: gives the version manager that the host sets.
package atg.epub.servlet;

import atg.versionmanager.VersionManager;

public class VersioningLayerTools {

  protected VersionManager mVersionManager;

  public VersionManager getVersionManager() {
    return mVersionManager;
  }

  public void setVersionManager(VersionManager pVersionManager) {
    mVersionManager = pVersionManager;
  }
}
