// Stand-in for the host's version manager URI: names an asset within a version manager ("vm:" + asset URI).
package atg.versionmanager;

public class VersionManagerURI {

  static final String SCHEME = "vm:";

  protected String mURI;

  protected VersionManagerURI(String pURI) {
    mURI = pURI;
  }

  public static VersionManagerURI getURI(String pURI, VersionManager pVersionManager) {
    if (pVersionManager == null)
      throw new IllegalArgumentException("No version manager for " + pURI);
    if (pURI == null || !pURI.startsWith(SCHEME))
      throw new IllegalArgumentException("Not a version manager URI: " + pURI);
    return new VersionManagerURI(pURI);
  }

  public boolean equals(Object pOther) {
    return pOther instanceof VersionManagerURI && mURI.equals(((VersionManagerURI) pOther).mURI);
  }

  public int hashCode() {
    return mURI.hashCode();
  }

  public String toString() {
    return mURI;
  }
}
