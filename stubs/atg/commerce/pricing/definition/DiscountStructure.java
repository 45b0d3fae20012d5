// Stand-in for the host's discount structure: a discount type, an adjuster and detail rows.
package atg.commerce.pricing.definition;

import java.util.List;

public class DiscountStructure {

  protected String mDiscountType;
  protected Double mAdjuster;
  protected List<DiscountDetail> mDiscountDetails;

  public DiscountStructure(String pDiscountType, Double pAdjuster, List<DiscountDetail> pDiscountDetails) {
    mDiscountType = pDiscountType;
    mAdjuster = pAdjuster;
    mDiscountDetails = pDiscountDetails;
  }

  public String getDiscountType() {
    return mDiscountType;
  }

  public Double getAdjuster() {
    return mAdjuster;
  }

  public List<DiscountDetail> getDiscountDetails() {
    return mDiscountDetails;
  }
}
