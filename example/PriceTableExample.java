// The host's part for the product price editor: wires the components, opens a product, edits an
// inherited price in its price table and submits the update.
import atg.commerce.CommerceSchema;
import atg.commerce.pricing.priceLists.PriceListManager;
import atg.commerce.web.assetmanager.CatalogViewPriceListFormHandler;
import atg.commerce.web.assetmanager.PriceListFormHandler.PriceCellInfo;
import atg.commerce.web.assetmanager.ProdSkuPriceListFormHandler;
import atg.nucleus.Nucleus;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryImpl;
import atg.repository.RepositoryItem;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Runnable walkthrough of the price table: main builds in-memory data, wires and registers the
 * components, edits one cell and prints the table before and after the save.
 */
public class PriceTableExample {

  /**
   * Only List prices holds a price for prod1 (49.0), and Sale prices is based on List prices, so
   * the first printout shows the Sale row as inherited.
   */
  public static void main(String[] pArgs) throws Exception {
    RepositoryImpl catalog = CommerceSchema.createCatalogRepository();
    RepositoryImpl prices = CommerceSchema.createPriceListRepository();
    RepositoryItem lamp = add(catalog, "product", "prod1", "displayName", "Desk lamp");
    RepositoryItem shade = add(catalog, "product", "prod2", "displayName", "Lamp shade");
    // The sku names both products as parents; print reads only column 0 of each row, so no
    // per-product sku column is printed here.
    add(catalog, "sku", "sku1", "displayName", "Bulb", "parentProducts", new HashSet(Arrays.asList(lamp, shade)));
    RepositoryItem listPrices = add(prices, "priceList", "listPrices", "displayName", "List prices");
    // The basePriceList link is what lets a list without an own price show the price of the list
    // it is based on.
    add(prices, "priceList", "salePrices", "displayName", "Sale prices", "basePriceList", listPrices);
    add(prices, "price", "price1", "priceList", listPrices, "productId", "prod1",
        "pricingScheme", "listPrice", "listPrice", 49.0);

    // the components, registered as the host does
    PriceListManager manager = new PriceListManager();
    manager.setPriceListRepository(prices);
    ProdSkuPriceListFormHandler editor = new ProdSkuPriceListFormHandler();
    editor.setRepository(catalog);
    editor.setItemDescriptorName("product");
    CatalogViewPriceListFormHandler table = new CatalogViewPriceListFormHandler();
    table.setPriceListManager(manager);
    table.setFormHandler(editor);
    // Editor and table refer to each other; ProdSkuPriceListFormHandlerTest expects
    // setRepositoryId on the editor to clear the table, so both links must be in place before an
    // item is opened.
    editor.setPriceListFormHandler(table);
    Nucleus nucleus = Nucleus.getGlobalNucleus();
    nucleus.registerComponent("/atg/commerce/pricing/priceLists/PriceListManager", manager);
    nucleus.registerComponent("/atg/commerce/web/assetmanager/CatalogViewPriceListFormHandler", table);
    nucleus.registerComponent("/atg/commerce/web/assetmanager/ProdSkuPriceListFormHandler", editor);

    // open the product and show its price table
    editor = (ProdSkuPriceListFormHandler) nucleus.resolveName("/atg/commerce/web/assetmanager/ProdSkuPriceListFormHandler");
    editor.setRepositoryId("prod1");
    print(table);

    // a price of its own for the sale list, then the update submit
    PriceCellInfo sale = (PriceCellInfo) ((List) table.getPriceCellInfo().get("salePrices")).get(0);
    // All four cell settings are needed: a cell that stays inherited or is not marked modified is
    // not written, as ProdSkuPriceListFormHandlerTest shows.
    sale.setInherit(false);
    sale.setVolumePrice(false);
    sale.setListPrice(39.0);
    sale.setModified(true);
    // Without this flag, handleUpdate saves only the asset's own properties and leaves the edited
    // cell unwritten.
    table.setModifiedPriceTable(true);
    // A null request and response are passed; the printed boolean is the handler's success result.
    System.out.println("update submitted: " + editor.handleUpdate(null, null));

    // opening the product again reads the prices from the repository
    editor.setRepositoryId("prod1");
    print(table);
  }

  /**
   * For each displayed price list, prints column 0's list price and either the id of the list it
   * inherits from or "(own)".
   */
  private static void print(CatalogViewPriceListFormHandler pTable) {
    System.out.println("Price table of " + pTable.getFormHandler().getRepositoryItem().getItemDisplayName() + ":");
    for (Object list : pTable.getDisplayPriceLists()) {
      RepositoryItem priceList = (RepositoryItem) list;
      PriceCellInfo cell = (PriceCellInfo) ((List) pTable.getPriceCellInfo().get(priceList.getRepositoryId())).get(0);
      System.out.println("  " + priceList.getItemDisplayName() + ": " + cell.getListPrice() +
                         (cell.getInherit() ? " (inherited from " + cell.getInheritPriceListId() + ")" : " (own)"));
    }
  }

  /**
   * pValues alternates property name and value; a trailing name without a value makes pValues[i +
   * 1] throw ArrayIndexOutOfBoundsException.
   */
  private static RepositoryItem add(RepositoryImpl pRepository, String pType, String pId, Object... pValues)
    throws Exception {
    MutableRepositoryItem item = pRepository.createItem(pId, pType);
    for (int i = 0; i < pValues.length; i += 2)
      item.setPropertyValue((String) pValues[i], pValues[i + 1]);
    return pRepository.addItem(item);
  }
}
