// Stand-in for the host's version manager: the workspaces by name.
package atg.versionmanager;

import java.util.HashMap;
import java.util.Map;

public class VersionManager {

  protected Map<String, Workspace> mWorkspaces = new HashMap<String, Workspace>();

  public Workspace createWorkspace(String pName) {
    Workspace ws = new Workspace(pName);
    mWorkspaces.put(pName, ws);
    return ws;
  }

  /** Null when there is no workspace of that name. */
  public Workspace getWorkspaceByName(String pName) {
    return mWorkspaces.get(pName);
  }
}
