// Stand-in for the host's diff map entry deletion: a key (with its old value) removed from a map.
package atg.diff;

import java.util.Map;

public class MapEntryDeletion extends Change {

  protected Object mKey;
  protected Object mValue;

  public MapEntryDeletion(Object pKey, Object pValue) {
    mKey = pKey;
    mValue = pValue;
  }

  public Object apply(Object pMap) {
    ((Map) pMap).remove(mKey);
    return pMap;
  }
}
