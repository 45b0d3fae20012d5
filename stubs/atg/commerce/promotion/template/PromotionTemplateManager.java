// Stand-in for the host's promotion template manager: the placeholders each template property depends on.
package atg.commerce.promotion.template;

import java.util.HashMap;
import java.util.Map;

public class PromotionTemplateManager {

  protected Map<String, Map<String, Object>> mPropertyPlaceholdersMaps = new HashMap<String, Map<String, Object>>();

  /** Per template path: each promotion property the template fills, with the list of placeholders it is filled from. */
  public void setPropertyPlaceholdersMaps(Map<String, Map<String, Object>> pPropertyPlaceholdersMaps) {
    mPropertyPlaceholdersMaps = pPropertyPlaceholdersMaps;
  }

  /** The template's property-to-placeholders map; null for a template not known. */
  public Map<String, Object> getPropertyPlaceholdersMap(String pTemplatePath) {
    return mPropertyPlaceholdersMaps.get(pTemplatePath);
  }
}
