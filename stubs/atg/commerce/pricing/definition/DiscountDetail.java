// Stand-in for the host's discount detail: one row of a discount structure, as its attributes.
package atg.commerce.pricing.definition;

import java.util.Map;

public class DiscountDetail {

  protected Map<String, Object> mAttributes;

  public DiscountDetail(Map<String, Object> pAttributes) {
    mAttributes = pAttributes;
  }

  public Map<String, Object> getAttributes() {
    return mAttributes;
  }
}
