// Stand-in for the host's promotion tools: tells promotion items by item type and names the pricing-model properties.
package atg.commerce.promotion;

import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.web.assetmanager.Utils;

public class PromotionTools {

  protected String mPromotionItemType = "promotion";
  protected PricingModelProperties mPricingModelProperties = new PricingModelProperties();

  public PricingModelProperties getPricingModelProperties() {
    return mPricingModelProperties;
  }

  /** True for a repository item of the promotion type or a type derived from it. */
  public boolean isPromotionItem(Object pItem) throws RepositoryException {
    if (!(pItem instanceof RepositoryItem))
      return false;
    return Utils.isItemOfType((RepositoryItem) pItem, mPromotionItemType);
  }
}
