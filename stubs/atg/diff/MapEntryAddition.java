// Stand-in for the host's diff map entry addition: a key and value added to a map.
package atg.diff;

import java.util.Map;

public class MapEntryAddition extends Change {

  protected Object mKey;
  protected Object mValue;

  public MapEntryAddition(Object pKey, Object pValue) {
    mKey = pKey;
    mValue = pValue;
  }

  public Object apply(Object pMap) {
    ((Map) pMap).put(mKey, mValue);
    return pMap;
  }
}
