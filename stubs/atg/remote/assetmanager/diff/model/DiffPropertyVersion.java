// Stand-in for the host's diff property version: the value one version of an item holds for a property.
package atg.remote.assetmanager.diff.model;

public class DiffPropertyVersion {

  protected String mName;
  protected Object mValue;

  public DiffPropertyVersion(String pName, Object pValue) {
    mName = pName;
    mValue = pValue;
  }

  public String getName() {
    return mName;
  }

  public Object getValue() {
    return mValue;
  }

  public void setValue(Object pValue) {
    mValue = pValue;
  }
}
