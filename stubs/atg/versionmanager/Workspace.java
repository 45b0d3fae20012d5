// Stand-in for the host's workspace: a project's working versions by version manager URI.
package atg.versionmanager;

import java.util.LinkedHashMap;
import java.util.Map;

public class Workspace {

  protected String mName;
  protected Map<VersionManagerURI, WorkingVersion> mWorkingVersions =
    new LinkedHashMap<VersionManagerURI, WorkingVersion>();

  public Workspace(String pName) {
    mName = pName;
  }

  public String getName() {
    return mName;
  }

  public WorkingVersion getWorkingVersion(VersionManagerURI pURI) {
    return mWorkingVersions.get(pURI);
  }

  public void addWorkingVersion(VersionManagerURI pURI, WorkingVersion pWorkingVersion) {
    mWorkingVersions.put(pURI, pWorkingVersion);
  }

  /** The removed working version, or null when the workspace held none for the URI. */
  public WorkingVersion removeWorkingVersion(VersionManagerURI pURI) {
    return mWorkingVersions.remove(pURI);
  }
}
