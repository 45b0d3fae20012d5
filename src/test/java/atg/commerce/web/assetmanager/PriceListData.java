/*
 * Builds a fresh in-memory catalog and price-list fixture for the price-table tests; every field
 * is set in the constructor, so a new instance gives each test the same start. The manager is
 * wired to the price repository before any price is added, and the tests read and write prices
 * through it.
 */
package atg.commerce.web.assetmanager;

import atg.commerce.CommerceSchema;
import atg.commerce.pricing.priceLists.PriceListManager;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

/**
 * Test data on the host schema: the chain Base <- Sale <- Clearance; products Alpha and Beta, both
 * parents of sku1. Own prices: Base has Alpha 10.0 and sku1 5.0, Sale has (Alpha, sku1) as a
 * bulk price with a complex price, Clearance has Beta 7.0.
 */
public class PriceListData {

  public final RepositoryImpl catalog = CommerceSchema.createCatalogRepository();
  public final RepositoryImpl prices = CommerceSchema.createPriceListRepository();
  public final PriceListManager manager = new PriceListManager();
  public final MutableRepositoryItem alpha, beta, sku1, base, sale, clear, saleBulk, saleComplex;

  public PriceListData() throws RepositoryException {
    manager.setPriceListRepository(prices);
    alpha = add(catalog, "product", "prodA", "displayName", "Alpha");
    beta = add(catalog, "product", "prodB", "displayName", "Beta");
    // The LinkedHashSet keeps Beta before Alpha; the sku table is expected to order parent
    // products by display name instead, Alpha then Beta.
    sku1 = add(catalog, "sku", "sku1", "displayName", "Small", "parentProducts", new LinkedHashSet(Arrays.asList(beta, alpha)));
    // parentProducts on the sku does not fill the products' childSKUs, so both sides are set by
    // hand.
    alpha.setPropertyValue("childSKUs", new ArrayList(Arrays.asList(sku1)));
    beta.setPropertyValue("childSKUs", new ArrayList(Arrays.asList(sku1)));
    base = add(prices, "priceList", "plBase", "displayName", "Base");
    sale = add(prices, "priceList", "plSale", "displayName", "Sale", "basePriceList", base);
    clear = add(prices, "priceList", "plClear", "displayName", "Clearance", "basePriceList", sale);
    add(prices, "price", "p1", "priceList", base, "productId", "prodA", "pricingScheme", "listPrice", "listPrice", 10.0);
    add(prices, "price", "p2", "priceList", base, "skuId", "sku1", "pricingScheme", "listPrice", "listPrice", 5.0);
    add(prices, "price", "p4", "priceList", clear, "productId", "prodB", "pricingScheme", "listPrice", "listPrice", 7.0);
    // One level, quantity 1L at 4.0; quantities are Long and prices Double, the same types the
    // save tests read back.
    MutableRepositoryItem level = add(prices, "priceLevel", "lv1", "quantity", 1L, "price", 4.0);
    saleComplex = add(prices, "complexPrice", "cx1", "levels", new ArrayList(Arrays.asList(level)));
    // p3 carries both productId and skuId, so it prices sku1 only within Alpha, through the
    // complex price rather than a list price.
    saleBulk = add(prices, "price", "p3", "priceList", sale, "productId", "prodA", "skuId", "sku1",
                   "pricingScheme", "bulkPrice", "complexPrice", saleComplex);
  }

  /** Adds an item of that type and id holding the name/value pairs. */
  public static MutableRepositoryItem add(RepositoryImpl pRepository, String pType, String pId, Object... pValues)
    throws RepositoryException {
    // Pairs are read two at a time, so pValues must have an even length; the mutable item is
    // returned so the fixture can keep editing it.
    MutableRepositoryItem item = pRepository.createItem(pId, pType);
    for (int i = 0; i < pValues.length; i += 2)
      item.setPropertyValue((String) pValues[i], pValues[i + 1]);
    pRepository.addItem(item);
    return item;
  }
}
