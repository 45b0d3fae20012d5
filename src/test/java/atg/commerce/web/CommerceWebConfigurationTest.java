/*
 * Tests two settings CommerceWebConfiguration reads from the global Nucleus: the product catalog
 * path and whether item pricing uses price lists. Each helper registers components at fixed paths,
 * replacing what an earlier call registered, and then builds a fresh configuration to read the
 * result.
 */
package atg.commerce.web;

import static org.junit.Assert.*;

import atg.commerce.CommerceSchema;
import atg.commerce.pricing.ItemPricingCalculator;
import atg.commerce.pricing.ItemPricingEngine;
import atg.commerce.pricing.priceLists.ItemPriceCalculator;
import atg.nucleus.Nucleus;
import atg.repository.RepositoryImpl;

import org.junit.Test;

public class CommerceWebConfigurationTest {

  static final String SECURE = "/atg/commerce/catalog/SecureProductCatalog";
  static final String UNSECURE = "/atg/commerce/catalog/ProductCatalog";
  static final String ENGINE = "/atg/commerce/pricing/ItemPricingEngine";

  /**
   * Registers both catalogs, null included, and returns the path a new configuration reports for
   * them.
   */
  private static String catalogPath(Object pSecure, Object pUnsecure) {
    Nucleus.getGlobalNucleus().registerComponent(SECURE, pSecure);
    Nucleus.getGlobalNucleus().registerComponent(UNSECURE, pUnsecure);
    return new CommerceWebConfiguration().getProductCatalogPath();
  }

  @Test
  public void testProductCatalogPathPrefersSecureThenUnsecure() {
    RepositoryImpl unsecure = CommerceSchema.createCatalogRepository();
    // The secure path wins when it holds a repository; a non-repository there falls back to the
    // unsecure path, and with neither the path is null.
    assertEquals(SECURE, catalogPath(CommerceSchema.createCatalogRepository(), unsecure));
    // Something registered at the secure path that is not a repository does not count.
    assertEquals(UNSECURE, catalogPath("not a repository", unsecure));
    assertNull(catalogPath(null, null));
  }

  /**
   * A null array registers no engine at all, which is the case the last assertion of the next test
   * checks.
   */
  private static boolean usingPriceLists(ItemPricingCalculator... pCalculators) {
    ItemPricingEngine engine = new ItemPricingEngine();
    engine.setPreCalculators(pCalculators);
    Nucleus.getGlobalNucleus().registerComponent(ENGINE, (pCalculators == null) ? null : engine);
    return new CommerceWebConfiguration().getUsingPriceLists();
  }

  @Test
  public void testUsingPriceListsFromPricingEngineCalculators() {
    ItemPricingCalculator other = new ItemPricingCalculator() {};
    // Expected true as soon as one pre-calculator is an ItemPriceCalculator; false when none is,
    // or when no engine is registered.
    assertTrue(usingPriceLists(other, new ItemPriceCalculator() {}));
    assertFalse(usingPriceLists(other));
    assertFalse(usingPriceLists((ItemPricingCalculator[]) null));
  }
}
