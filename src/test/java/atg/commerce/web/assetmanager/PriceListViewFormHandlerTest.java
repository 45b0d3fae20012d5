/*
 * Tests PriceListViewFormHandler, which lists catalog assets for the price list open in a
 * RepositoryFormHandler and builds one price cell per asset and price list in the chain. view()
 * wires a fresh view over the shared fixture; paging, filtering, asset type and sub-sku settings
 * are then applied before the assets are read, and the save tests check repository writes through
 * the manager.
 */
package atg.commerce.web.assetmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import atg.commerce.web.assetmanager.PriceListFormHandler.PriceCellInfo;
import atg.repository.RepositoryItem;
import atg.repository.servlet.RepositoryFormHandler;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PriceListViewFormHandlerTest {

  private final PriceListData mData;

  public PriceListViewFormHandlerTest() throws Exception {
    mData = new PriceListData();
  }

  /** The view of the Clearance list's assets, as the host wires it. */
  private PriceListViewFormHandler view() {
    // The editor opened on plClear names the list whose assets are shown; the assets themselves
    // come from the catalog repository.
    RepositoryFormHandler editor = new RepositoryFormHandler();
    editor.setRepository(mData.prices);
    editor.setItemDescriptorName("priceList");
    editor.setRepositoryId("plClear");
    PriceListViewFormHandler view = new PriceListViewFormHandler();
    view.setFormHandler(editor);
    view.setCatalogRepository(mData.catalog);
    view.setPriceListManager(mData.manager);
    return view;
  }

  private static String ids(PriceListViewFormHandler pView) {
    // Ids joined by spaces in the order getCatalogAssets returns them, with the trailing space
    // trimmed.
    StringBuilder ids = new StringBuilder();
    for (RepositoryItem item : pView.getCatalogAssets())
      ids.append(item.getRepositoryId()).append(' ');
    return ids.toString().trim();
  }

  private static PriceCellInfo cell(PriceListViewFormHandler pView, String pAssetId, int pColumn) {
    // Column indexes follow getPriceLists: for plClear, 0 is Clearance, 1 Sale, 2 Base.
    return (PriceCellInfo) ((List) pView.getPriceCellInfo().get(pAssetId)).get(pColumn);
  }

  @Test
  public void testViewPriceListAssets() throws Exception {
    PriceListViewFormHandler view = view();
    // prodA has no own price in Clearance or Sale, since p3 prices it only together with sku1, so
    // it inherits 10.0 from Base; prodB has its own 7.0.
    assertEquals("prodA prodB", ids(view));
    assertEquals(2, view.getNumberRows());
    assertEquals(Arrays.asList(mData.clear, mData.sale, mData.base), view.getPriceLists());
    assertEquals(7.0, cell(view, "prodB", 0).getListPrice(), 0);
    assertTrue(cell(view, "prodA", 0).getInherit());
    assertEquals(10.0, cell(view, "prodA", 0).getListPrice(), 0);
    assertEquals("plBase", cell(view, "prodA", 1).getInheritPriceListId());
    // plSale maps to the lists based on it, here only Clearance.
    assertEquals(Arrays.asList(mData.clear), view.getPriceListChildren().get("plSale"));

    view = view();
    // With one row per page, two assets give two pages, and page 2 holds prodB.
    view.setMaxRowsPerPage(1);
    view.setCurrentPageNumber(2);
    assertEquals("prodB", ids(view));
    assertEquals(2, view.getResultPageCount());

    view = view();
    // "ALP" matching Alpha shows the filter ignores case.
    view.setFilterString("ALP");
    assertEquals("prodA", ids(view));
    assertEquals(1, view.getNumberRows());

    view = view();
    view.setAssetType("sku");
    // sku1 has no own price in Clearance, so its cell shows the 5.0 of Base.
    assertEquals("sku1", ids(view));
    assertEquals(5.0, cell(view, "sku1", 0).getListPrice(), 0);

    // products each followed by their sub-skus, paged from the cached rows
    view = view();
    // Rows are prodA, sku1, prodB, sku1, four in all, so page 2 of size 2 is prodB and sku1.
    view.setShowSubSkus(true);
    view.setMaxRowsPerPage(2);
    assertEquals(4, view.getNumberRows());
    view.setCurrentPageNumber(2);
    assertEquals("prodB sku1", ids(view));
  }

  @Test
  public void testSaveAndFilterThenClearAndFilter() throws Exception {
    PriceListViewFormHandler view = view();
    // Reading the assets first builds the cells that are edited next.
    view.getCatalogAssets();
    PriceCellInfo alpha = cell(view, "prodA", 0);
    alpha.setInherit(false);
    alpha.setVolumePrice(false);
    alpha.setListPrice(8.0);
    alpha.setModified(true);
    view.setFilterString("alp");
    // Saves the modified cell into plClear, then filters with "alp"; the rebuilt cell must now
    // show an own price of 8.0.
    assertTrue(view.handleSaveAndFilter(null, null));
    assertEquals(8.0, mData.manager.getProductPrice(mData.clear, "prodA").getPropertyValue("listPrice"));
    assertEquals("prodA", ids(view));
    assertFalse(cell(view, "prodA", 0).getInherit());
    assertEquals(8.0, cell(view, "prodA", 0).getListPrice(), 0);

    view.setFilterString("");
    // Clearing the filter brings both products back.
    assertTrue(view.handleClearAndFilter(null, null));
    assertEquals("prodA prodB", ids(view));
    assertEquals(2, view.getNumberRows());
  }
}
