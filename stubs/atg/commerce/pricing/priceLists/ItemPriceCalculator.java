// Stand-in for the host's price-list calculator: the calculator that prices items from price lists.
package atg.commerce.pricing.priceLists;

import atg.commerce.pricing.ItemPricingCalculator;

public class ItemPriceCalculator implements ItemPricingCalculator {
}
