/*
 * Tests the link action of CatalogBrowseActionFormHandler on a small catalog tree. Each call to
 * link builds a fresh handler over the same repository and tree, so links written by earlier calls
 * stay. Refused links must yield a loop, multiple-catalog or generic error and write nothing,
 * which linkCount confirms by summing the link collections; each accepted link adds exactly one
 * entry.
 */
package atg.commerce.web.assetmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import atg.commerce.CommerceSchema;
import atg.commerce.catalog.custom.CustomCatalogTools;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryImpl;
import atg.repository.RepositoryItem;
import atg.service.asset.AssetWrapper;
import atg.web.assetmanager.AssetManagerResources;
import atg.web.tree.repository.RepositoryTreeDefinition;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class CatalogBrowseActionFormHandlerTest {

  /**
   * Every collection property the link map can write; linkCount sums their sizes over all items.
   */
  private static final List<String> LINK_PROPERTIES =
    Arrays.asList("fixedChildCategories", "rootCategories", "subCatalogs");

  private RepositoryImpl mRepository = CommerceSchema.createCatalogRepository();
  private RepositoryTreeDefinition mTree = new RepositoryTreeDefinition();

  @Test
  public void testLinkInCatalogBrowseTree() throws Exception {
    mTree.setRepository(mRepository);
    // Catalog B is a sub catalog of A; c1 and c3 are in A, c2 is in B; C stands alone.
    MutableRepositoryItem a = add("catalog", "A", null);
    MutableRepositoryItem b = add("catalog", "B", null);
    // add sets only parentCatalog, so catalog ancestry is set by hand: A is its own only ancestor,
    // B has A then B.
    a.setPropertyValue("ancestorCatalogsAndSelf", new HashSet(Arrays.asList(a)));
    b.setPropertyValue("ancestorCatalogsAndSelf", new HashSet(Arrays.asList(a, b)));
    MutableRepositoryItem c1 = add("category", "c1", a);
    add("category", "c2", b);
    add("category", "c3", a);
    add("catalog", "C", null);

    String loop = AssetManagerResources.format("bafh.link.error.loopInCatalog");
    String otherCatalog = AssetManagerResources.format("bafh.link.error.multipleCatalog");
    // Placing c1, which belongs to A, under B would put it in a second catalog.
    assertEquals(otherCatalog, link("catalog:B", "catalog:A/category:c1"));
    // Linking c1 under itself is a loop.
    assertEquals(loop, link("category:c1", "catalog:A/category:c1"));
    assertEquals(otherCatalog, link("catalog:A/catalog:B/category:c2", "catalog:A/category:c1"));
    // A is an ancestor of B, so placing A under B is a loop; the same holds at the next two checks
    // for A under itself and under c2 in B.
    assertEquals(loop, link("catalog:A/catalog:B", "catalog:A"));
    assertEquals(loop, link("catalog:A", "catalog:A"));
    assertEquals(loop, link("catalog:A/catalog:B/category:c2", "catalog:A"));
    // The checked path resolves to no item, so only the generic link error is expected.
    assertEquals(AssetManagerResources.format("bafh.link.error"), link("catalog:A", "category:missing"));
    // None of the seven refused links may have written any entry.
    assertEquals(0, linkCount());

    // c1 and c3 share catalog A, so the link succeeds and c3 lands in c1's fixedChildCategories,
    // as the map key category:category selects.
    assertNull(link("catalog:A/category:c1", "catalog:A/category:c3"));
    assertNull(link("catalog:A", "catalog:C"));
    assertEquals(Arrays.asList(mTree.pathToRepItem("category:c3")), c1.getPropertyValue("fixedChildCategories"));
    assertEquals(Arrays.asList(mTree.pathToRepItem("catalog:C")), a.getPropertyValue("subCatalogs"));
    // One entry from each of the two successful links.
    assertEquals(2, linkCount());
  }

  /** Runs the host's link action; the first form error's message, or null when linked. */
  private String link(String pDestPath, String pCheckedPath) throws Exception {
    // Keys are "destinationType:checkedType"; the value is the property of the destination that
    // receives the checked item.
    Map<String, String> links = new HashMap<String, String>();
    links.put("category:category", "fixedChildCategories");
    links.put("category:catalog", "subCatalogs");
    links.put("catalog:category", "rootCategories");
    links.put("catalog:catalog", "subCatalogs");
    CatalogBrowseActionFormHandler handler = new CatalogBrowseActionFormHandler();
    handler.setCatalogTools(new CustomCatalogTools());
    handler.setMutableTreeDefinition(mTree);
    handler.setLinkPropertyNames(links);
    handler.setDestinationAsset(new AssetWrapper(mTree.pathToRepItem(pDestPath)));
    handler.setCheckedAssets(Arrays.asList(pCheckedPath));
    return handler.handleLinkAssets(null, null) ? null : handler.getFormExceptions().get(0).getMessage();
  }

  private MutableRepositoryItem add(String pType, String pId, RepositoryItem pCatalog) throws Exception {
    MutableRepositoryItem item = mRepository.createItem(pId, pType);
    if (pCatalog != null)
      item.setPropertyValue("parentCatalog", pCatalog);
    // The mutable item itself is returned, so callers can still set properties after it has been
    // added.
    mRepository.addItem(item);
    return item;
  }

  private int linkCount() throws Exception {
    int count = 0;
    for (RepositoryItem item : mRepository.getItems()) {
      for (String property : LINK_PROPERTIES) {
        // Only item types that define the property are counted, since categories and catalogs
        // carry different link properties.
        if (item.getItemDescriptor().hasProperty(property))
          count += ((Collection) item.getPropertyValue(property)).size();
      }
    }
    return count;
  }
}
