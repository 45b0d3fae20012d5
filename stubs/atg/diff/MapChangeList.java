// Stand-in for the host's diff map change list: entry changes applied in turn to a copy of a map.
package atg.diff;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MapChangeList extends Change {

  protected List<Change> mChanges;

  public MapChangeList(List<Change> pChanges) {
    mChanges = pChanges;
  }

  public Object apply(Object pValue) {
    Map map = (pValue == null) ? new LinkedHashMap() : new LinkedHashMap((Map) pValue);
    for (Change change : mChanges)
      change.apply(map);
    return map;
  }
}
