// Stand-in for the host's diff map entry change: the value of one key replaced.
package atg.diff;

import java.util.Map;

public class MapEntryChange extends Change {

  protected Replacement mReplacement;
  protected Object mKey;

  public MapEntryChange(Replacement pReplacement, Object pKey) {
    mReplacement = pReplacement;
    mKey = pKey;
  }

  /** A key replaced by no value leaves the map. */
  public Object apply(Object pMap) {
    Map map = (Map) pMap;
    Object value = mReplacement.apply(map.get(mKey));
    if (value == null)
      map.remove(mKey);
    else
      map.put(mKey, value);
    return map;
  }
}
