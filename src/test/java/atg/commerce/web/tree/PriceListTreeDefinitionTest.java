/*
 * Exercises PriceListTreeDefinition's deleteItem and cloneItem against the price repository and
 * price-list manager of a fresh PriceListData fixture in each test. Deleting plSale removes it
 * along with p3 and cx1 and leaves plClear based on plBase. Cloning plSale gives a new list with
 * the same base and copies of its price and complex price, while the source keeps its own. Other
 * item types go through the default delete and clone. A failed price lookup surfaces as a
 * TreeException with nothing removed.
 */
package atg.commerce.web.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import atg.commerce.pricing.priceLists.PriceListException;
import atg.commerce.web.assetmanager.PriceListData;
import atg.repository.ItemDescriptorImpl;
import atg.repository.RepositoryImpl;
import atg.repository.RepositoryItem;
import atg.web.tree.TreeException;

import java.util.List;

import org.junit.Test;

public class PriceListTreeDefinitionTest {

  /**
   * The tests read results both ways: items from the repository, and price counts through the
   * manager's getAllPrices.
   */
  private static PriceListTreeDefinition tree(PriceListData pData) {
    PriceListTreeDefinition tree = new PriceListTreeDefinition();
    tree.setRepository(pData.prices);
    tree.setPriceListManager(pData.manager);
    return tree;
  }

  @Test
  public void testDeleteMiddlePriceListRebasesChild() throws Exception {
    PriceListData data = new PriceListData();
    tree(data).deleteItem(data.prices.getItem("plSale", "priceList"));

    assertNull(data.prices.getItem("plSale", "priceList"));
    // p3 and cx1 are gone as well as plSale itself, so the delete reaches the prices and the
    // complex price they refer to.
    assertNull(data.prices.getItem("p3", "price"));
    assertNull(data.prices.getItem("cx1", "complexPrice"));
    assertSame(data.base, data.clear.getPropertyValue("basePriceList"));
    assertEquals(2, data.manager.getAllPrices("plBase").length);
    assertEquals(1, data.manager.getAllPrices("plClear").length);
  }

  @Test
  public void testDuplicatePriceListCopiesPrices() throws Exception {
    PriceListData data = new PriceListData();
    RepositoryItem copy = tree(data).cloneItem(data.sale, null);

    assertNotSame(data.sale, copy);
    assertSame(data.base, copy.getPropertyValue("basePriceList"));
    RepositoryItem[] copied = data.manager.getAllPrices(copy.getRepositoryId());
    assertEquals(1, copied.length);
    // The copied price points at the new list, not at plSale.
    assertSame(copy, copied[0].getPropertyValue("priceList"));
    assertEquals("bulkPrice", copied[0].getPropertyValue("pricingScheme"));
    RepositoryItem complex = (RepositoryItem) copied[0].getPropertyValue("complexPrice");
    assertNotSame(data.saleComplex, complex);
    // The copied complexPrice is a new item whose first level still holds price 4.0.
    assertEquals(4.0, ((RepositoryItem) ((List) complex.getPropertyValue("levels")).get(0)).getPropertyValue("price"));
    // the source keeps its own price
    RepositoryItem[] own = data.manager.getAllPrices("plSale");
    assertEquals(1, own.length);
    assertSame(data.saleBulk, own[0]);
    assertSame(data.saleComplex, own[0].getPropertyValue("complexPrice"));
  }

  @Test
  public void testOtherTypesSubTypesAndFailures() throws Exception {
    PriceListData data = new PriceListData();
    PriceListTreeDefinition tree = tree(data);
    // A null item is a no-op for deleteItem and gives null from cloneItem, without an exception.
    tree.deleteItem(null);
    assertNull(tree.cloneItem(null, null));

    // a price is no price list: the default delete and clone
    RepositoryItem price = data.prices.getItem("p4", "price");
    // The cloned price keeps priceList pointing at plClear, so the default clone keeps references
    // as they are.
    RepositoryItem priceCopy = tree.cloneItem(price, null);
    assertSame(data.clear, priceCopy.getPropertyValue("priceList"));
    tree.deleteItem(price);
    assertNull(data.prices.getItem("p4", "price"));
    assertEquals(1, data.manager.getAllPrices("plClear").length);

    // a type derived from priceList is deleted as a price list, its prices with it
    data.prices.addItemDescriptor(new ItemDescriptorImpl("salePriceList", (ItemDescriptorImpl) data.prices.getItemDescriptor("priceList")));
    RepositoryItem derived = PriceListData.add(data.prices, "salePriceList", "plDerived", "basePriceList", data.base);
    PriceListData.add(data.prices, "price", "p9", "priceList", derived, "productId", "prodB", "listPrice", 1.0);
    tree.deleteItem(derived);
    assertNull(data.prices.getItem("p9", "price"));

    // prices that cannot be looked up become a tree failure and nothing is removed
    RepositoryImpl noPrices = new RepositoryImpl("NoPrices");
    noPrices.addItemDescriptor(new ItemDescriptorImpl("priceList", null));
    data.manager.setPriceListRepository(noPrices);
    try {
      tree.deleteItem(data.sale);
      fail();
    } catch (TreeException te) {
      assertTrue(te.getCause() instanceof PriceListException);
    }
    // plSale is still present after the failure, so nothing was removed before the lookup
    // succeeded.
    assertNotNull(data.prices.getItem("plSale", "priceList"));
  }
}
