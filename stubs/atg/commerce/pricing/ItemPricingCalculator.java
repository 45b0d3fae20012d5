// Stand-in for the host's item pricing calculator: the type of a pricing engine's calculators.
package atg.commerce.pricing;

public interface ItemPricingCalculator {
}
