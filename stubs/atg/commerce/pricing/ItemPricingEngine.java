// Stand-in for the host's item pricing engine component: the calculators that run before pricing.
package atg.commerce.pricing;

public class ItemPricingEngine {

  protected ItemPricingCalculator[] mPreCalculators;

  public ItemPricingCalculator[] getPreCalculators() {
    return mPreCalculators;
  }

  public void setPreCalculators(ItemPricingCalculator[] pPreCalculators) {
    mPreCalculators = pPreCalculators;
  }
}
