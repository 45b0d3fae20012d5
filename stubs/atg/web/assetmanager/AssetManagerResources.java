// Stand-in for the host's asset manager message resources: one message table written for this project.
package atg.web.assetmanager;

import atg.servlet.DynamoHttpServletRequest;

import java.util.HashMap;
import java.util.Map;

public class AssetManagerResources {

  private static final Map<String, String> sMessages = new HashMap<String, String>();
  static {
    sMessages.put("bafh.link.error", "The items could not be linked.");
    sMessages.put("bafh.link.error.loopInCatalog", "This link would make a catalog or category contain itself.");
    sMessages.put("bafh.link.error.multipleCatalog", "A category cannot be linked into another catalog.");
    sMessages.put("ccfh.error.multipleCatalog", "A category can belong to one catalog only.");
    sMessages.put("safh.generic.error", "The item could not be saved.");
  }

  /** The message of the key; an unknown key reads as itself. */
  public static String format(String pKey) {
    String message = sMessages.get(pKey);
    return (message == null) ? pKey : message;
  }

  /** The message of the key for the request; the table has one language, so every request gets the same text. */
  public static String format(String pKey, DynamoHttpServletRequest pRequest) {
    return format(pKey);
  }
}
