// Stand-in for the host's diff property: one row of a diff or conflict, with a value per version.
package atg.remote.assetmanager.diff.model;

import java.util.ArrayList;
import java.util.List;

public class DiffProperty {

  protected String mDisplayName;
  protected List<DiffPropertyVersion> mVersions = new ArrayList<DiffPropertyVersion>();

  public DiffProperty(String pDisplayName) {
    mDisplayName = pDisplayName;
  }

  public String getDisplayName() {
    return mDisplayName;
  }

  public void setDisplayName(String pDisplayName) {
    mDisplayName = pDisplayName;
  }

  public void addVersion(DiffPropertyVersion pVersion) {
    mVersions.add(pVersion);
  }

  public DiffPropertyVersion getVersionByName(String pName) {
    for (DiffPropertyVersion version : mVersions) {
      if (version.getName().equals(pName))
        return version;
    }
    return null;
  }
}
