// Stand-in for the host's map property value type: the map that a Map-valued item property holds.
package atg.adapter.gsa;

import java.util.LinkedHashMap;
import java.util.Map;

public class ChangeAwareMap extends LinkedHashMap<Object, Object> {

  public ChangeAwareMap() {
  }

  public ChangeAwareMap(Map pValues) {
    super(pValues);
  }
}
