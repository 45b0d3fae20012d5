/*
 * Tests the price table that CatalogViewPriceListFormHandler builds for a product or sku open in
 * ProdSkuPriceListFormHandler: one row per price list, inherited cells, paging, row keys,
 * per-product sku columns and the writes back through the manager. open() rewires a fresh editor
 * and table over one fixture per test, so edits made earlier in a test stay in the repositories
 * and later reads see them.
 */
package atg.commerce.web.assetmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import atg.commerce.web.assetmanager.PriceListFormHandler.PriceCellInfo;
import atg.repository.RepositoryItem;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ProdSkuPriceListFormHandlerTest {

  private PriceListData mData;
  private ProdSkuPriceListFormHandler mEditor;
  private CatalogViewPriceListFormHandler mTable;

  /** The product/sku editor with its price table, as the host wires them, opened on the item. */
  private void open(String pType, String pId) throws Exception {
    // The fixture is built on the first open only; later opens in the same test reuse it.
    if (mData == null)
      mData = new PriceListData();
    mEditor = new ProdSkuPriceListFormHandler();
    mEditor.setRepository(mData.catalog);
    mEditor.setItemDescriptorName(pType);
    mTable = new CatalogViewPriceListFormHandler();
    mTable.setPriceListManager(mData.manager);
    mTable.setFormHandler(mEditor);
    // The id is set last, after both links exist, so opening the item reaches the table.
    mEditor.setPriceListFormHandler(mTable);
    mEditor.setRepositoryId(pId);
  }

  private PriceCellInfo cell(String pPriceListId, int pColumn) {
    // Builds the cell map for the open item before a cell is read.
    mTable.getDisplayPriceLists();
    return (PriceCellInfo) ((List) mTable.getPriceCellInfo().get(pPriceListId)).get(pColumn);
  }

  private static void setListPrice(PriceCellInfo pCell, double pPrice) {
    // All four settings are needed for a written list price: own rather than inherited, a plain
    // list price, the value, and marked for saving.
    pCell.setInherit(false);
    pCell.setVolumePrice(false);
    pCell.setListPrice(pPrice);
    pCell.setModified(true);
  }

  private String ids(List pItems) {
    StringBuilder ids = new StringBuilder();
    for (Object item : pItems)
      ids.append(((RepositoryItem) item).getRepositoryId()).append(' ');
    return ids.toString().trim();
  }

  @Test
  public void testPriceTableOfProductAndSku() throws Exception {
    open("product", "prodA");
    // Expected in the order Base, Clearance, Sale.
    assertEquals("plBase plClear plSale", ids(mTable.getDisplayPriceLists()));
    assertFalse(cell("plBase", 0).getInherit());
    assertEquals(10.0, cell("plBase", 0).getListPrice(), 0);
    assertTrue(cell("plClear", 0).getInherit());
    assertEquals(10.0, cell("plClear", 0).getListPrice(), 0);
    assertEquals("plBase", cell("plClear", 0).getInheritPriceListId());
    // Keys are a price list id plus a column index; Base's column 0 has Sale as its only child,
    // since Clearance is based on Sale.
    assertEquals(Arrays.asList("plSale"), mTable.getPriceListChildren().get("plBase.0"));

    // Three lists at two per page give two pages, and page 2 holds only Sale.
    mTable.setMaxRowsPerPage(2);
    assertEquals(2, mTable.getResultPageCount());
    mTable.setCurrentPageNumber(2);
    assertEquals("plSale", ids(mTable.getDisplayPriceLists()));

    // Sale and Clearance hold no own price of Alpha
    mTable.setCurrentPageNumber(1);
    // Only Base has an own price for Alpha in column 0, so it alone remains and the row count
    // drops to 1.
    mTable.setHideInherited(true);
    assertEquals("plBase", ids(mTable.getDisplayPriceLists()));
    assertEquals(1, mTable.getNumberRows());

    // the page's row keys, with no paging and past the first page size
    mTable.setMaxRowsPerPage(-1);
    mTable.setCurrentPriceCellInfoKey(0, "plBase");
    mTable.setMaxRowsPerPage(2);
    mTable.setCurrentPriceCellInfoKey(3, "plBase");
    assertEquals("plBase", mTable.getCurrentPriceCellInfoKey(0));
    assertSame(mTable.getPriceCellInfo().get("plBase"), mTable.getCurrentPriceCellInfoRow(3));

    // a sku: its own column, then one per parent product by display name
    open("sku", "sku1");
    assertEquals(5.0, cell("plClear", 0).getListPrice(), 0);
    assertEquals("prodA prodB", ids(mTable.getParentProducts()));
    assertEquals(3, ((List) mTable.getPriceCellInfo().get("plSale")).size());
    assertEquals("prodA", cell("plSale", 1).getProductId());
    // Clearance's Alpha column inherits the bulk price p3 from Sale.
    assertEquals("bulkPrice", cell("plClear", 1).getPriceScheme());
    assertEquals("plSale", cell("plClear", 1).getInheritPriceListId());
    // No list prices sku1 within Beta, so that cell has nothing to inherit.
    assertNull(cell("plClear", 2).getInheritCellInfo());
  }

  @Test
  public void testSavePriceEdits() throws Exception {
    open("sku", "sku1");
    setListPrice(cell("plSale", 0), 4.5);        // new price on an inherited cell
    cell("plBase", 0).setListPrice(6.0);         // changed price
    cell("plBase", 0).setModified(true);
    cell("plSale", 1).setInherit(true);          // back to inherit
    cell("plSale", 1).setModified(true);
    PriceCellInfo volume = cell("plClear", 2);
    volume.setInherit(false);
    volume.setVolumePrice(true);
    // The test expects levels 1 at 3.0 and 10 at 2.5 from this string, the entry with quantity x
    // being skipped, which leaves two levels.
    volume.setVolumePriceInfo("bulkPrice:1,3.0;x,2.0;10,2.5");
    volume.setModified(true);
    cell("plClear", 0).setListPrice(99.0);       // not modified: not written
    // Writes the modified cells directly, with no asset save.
    mTable.updatePriceListPrices(null, null);

    assertEquals(4.5, mData.manager.getSkuPrice(mData.sale, "sku1").getPropertyValue("listPrice"));
    assertEquals(6.0, mData.manager.getSkuPrice(mData.base, "sku1").getPropertyValue("listPrice"));
    // Setting Sale's Alpha column back to inherit removes the sku-in-product price p3.
    assertNull(mData.manager.getSkuPrice(mData.sale, "prodA", "sku1"));
    assertNull(mData.manager.getSkuPrice(mData.clear, "sku1"));
    RepositoryItem bulk = mData.manager.getSkuPrice(mData.clear, "prodB", "sku1");
    assertEquals("bulkPrice", bulk.getPropertyValue("pricingScheme"));
    List levels = (List) ((RepositoryItem) bulk.getPropertyValue("complexPrice")).getPropertyValue("levels");
    assertEquals(2, levels.size());
    assertEquals(10L, ((RepositoryItem) levels.get(1)).getPropertyValue("quantity"));
    assertEquals(2.5, ((RepositoryItem) levels.get(1)).getPropertyValue("price"));
  }

  @Test
  public void testEditAndCreateWithPrices() throws Exception {
    open("product", "prodA");
    setListPrice(cell("plSale", 0), 9.0);
    // Marking the table modified makes the asset update also write the edited cells.
    mTable.setModifiedPriceTable(true);
    assertTrue(mEditor.isModified());
    assertTrue(mEditor.handleUpdate(null, null));
    assertEquals(9.0, mData.manager.getProductPrice(mData.sale, "prodA").getPropertyValue("listPrice"));

    // opening another item clears the table
    mEditor.setRepositoryId("prodC");
    assertNull(mTable.getPriceCellInfo());
    assertFalse(mTable.getModifiedPriceTable());

    // The create writes the edited Base cell even though the table was not marked modified after
    // reopening.
    setListPrice(cell("plBase", 0), 20.0);
    mEditor.setValueProperty("displayName", "Gamma");
    assertTrue(mEditor.handleCreate(null, null));
    assertEquals("Gamma", mData.catalog.getItem("prodC", "product").getPropertyValue("displayName"));
    assertEquals(20.0, mData.manager.getProductPrice(mData.base, "prodC").getPropertyValue("listPrice"));
  }

  @Test
  public void testPriceEditRules() throws Exception {
    // an asset-only save leaves an edited cell unwritten when the table is not marked modified
    open("product", "prodA");
    setListPrice(cell("plSale", 0), 9.0);
    mEditor.setValueProperty("displayName", "Alpha 2");
    assertTrue(mEditor.handleUpdate(null, null));
    assertEquals("Alpha 2", mData.alpha.getPropertyValue("displayName"));
    // Sale still holds no price for Alpha after the asset-only save.
    assertNull(mData.manager.getProductPrice(mData.sale, "prodA"));

    // new levels replace the levels of an existing complex price
    open("sku", "sku1");
    // The new levels go into the existing complex price object, which keeps one level, quantity 5.
    cell("plSale", 1).setVolumePriceInfo("bulkPrice:5,3.5");
    cell("plSale", 1).setModified(true);
    mTable.updatePriceListPrices(null, null);
    assertSame(mData.saleComplex, mData.saleBulk.getPropertyValue("complexPrice"));
    List levels = (List) mData.saleComplex.getPropertyValue("levels");
    assertEquals(1, levels.size());
    assertEquals(5L, ((RepositoryItem) levels.get(0)).getPropertyValue("quantity"));

    // a list price drops the complex price
    setListPrice(cell("plSale", 1), 3.0);
    mTable.updatePriceListPrices(null, null);
    assertNull(mData.saleBulk.getPropertyValue("complexPrice"));
    assertEquals("listPrice", mData.saleBulk.getPropertyValue("pricingScheme"));
  }
}
