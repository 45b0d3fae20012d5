// Stand-in for the host's component registry: answers the component registered under a path.
package atg.nucleus;

import java.util.HashMap;
import java.util.Map;

public class Nucleus {

  private static final Nucleus sGlobalNucleus = new Nucleus();

  private final Map<String, Object> mComponents = new HashMap<String, Object>();

  public static Nucleus getGlobalNucleus() {
    return sGlobalNucleus;
  }

  public void registerComponent(String pPath, Object pComponent) {
    mComponents.put(pPath, pComponent);
  }

  public Object resolveName(String pPath) {
    return mComponents.get(pPath);
  }
}
