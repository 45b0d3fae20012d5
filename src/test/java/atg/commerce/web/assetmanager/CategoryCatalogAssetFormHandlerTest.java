/*
 * Tests CategoryCatalogAssetFormHandler: when a category or catalog counts as shared, how failed
 * updates become form errors, and that a category created without a parent becomes a root. Every
 * check builds a fresh handler through handler() over one repository, so items and property values
 * set earlier in a test stay visible to the later checks.
 */
package atg.commerce.web.assetmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import atg.commerce.CommerceSchema;
import atg.commerce.catalog.custom.CatalogLoopException;
import atg.commerce.catalog.custom.MultipleCatalogException;
import atg.repository.ItemDescriptorImpl;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryImpl;
import atg.repository.RepositoryItemImpl;
import atg.web.assetmanager.AssetManagerResources;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class CategoryCatalogAssetFormHandlerTest {

  private RepositoryImpl mRepository = CommerceSchema.createCatalogRepository();

  @Test
  public void testShared() throws Exception {
    MutableRepositoryItem p1 = add("category", "p1");
    MutableRepositoryItem p2 = add("category", "p2");
    add("category", "twoSites").setPropertyValue("siteIds", set("s1", "s2"));
    // Two site ids make a category shared whether or not linked items are included.
    assertTrue(handler("category", "twoSites", false).getShared());

    add("category", "twoParents").setPropertyValue("fixedParentCategories", set(p1, p2));
    // Two fixed parents count only when includeLinked is true.
    assertFalse(handler("category", "twoParents", false).getShared());
    assertTrue(handler("category", "twoParents", true).getShared());

    MutableRepositoryItem catalog = add("catalog", "k1");
    catalog.setPropertyValue("ParentFolders", set(add("catalogFolder", "f1")));
    // A catalog in a single folder is not shared; once it is also a sub catalog of p1 it has two
    // places and is shared.
    assertFalse(handler("catalog", "k1", true).getShared());
    p1.setPropertyValue("subCatalogs", Arrays.asList(catalog));
    assertTrue(handler("catalog", "k1", true).getShared());

    p2.setPropertyValue("siteIds", set("s1"));
    p2.setPropertyValue("fixedParentCategories", set(p1));
    // One site and one parent give p2 only one place, so it is not shared even with includeLinked.
    assertFalse(handler("category", "p2", true).getShared());
  }

  @Test
  public void testSaveCategory() throws Exception {
    add("category", "c1");
    CategoryCatalogAssetFormHandler handler = handler("category", "c1", false);
    handler.setValueProperty("displayName", "Shoes");
    assertTrue(handler.handleUpdate(null, null));
    assertEquals("Shoes", mRepository.getItem("c1", "category").getPropertyValue("displayName"));

    // Writing a property the category descriptor lacks fails with the generic message.
    assertEquals("safh.generic.error", failedUpdate("c1", "noSuchProperty"));

    // A category whose writes are refused as the host refuses them: a loop, a second catalog.
    mRepository.addItem(new RepositoryItemImpl("c2", (ItemDescriptorImpl) mRepository.getItemDescriptor("category"), mRepository) {
      public void setPropertyValue(String pName, Object pValue) {
        if ("fixedParentCategories".equals(pName))
          throw new RuntimeException(new CatalogLoopException("c2 would be its own ancestor"));
        if ("parentCatalog".equals(pName))
          throw new RuntimeException(new MultipleCatalogException("c2 would be in two catalogs"));
        super.setPropertyValue(pName, pValue);
      }
    });
    // A wrapped CatalogLoopException maps to the loop message and a wrapped
    // MultipleCatalogException to the multiple-catalog message.
    assertEquals("bafh.link.error.loopInCatalog", failedUpdate("c2", "fixedParentCategories"));
    assertEquals("ccfh.error.multipleCatalog", failedUpdate("c2", "parentCatalog"));
  }

  @Test
  public void testCreateRootCategory() throws Exception {
    // A null id makes handleCreate add a new item; with no parent item the new category gets root
    // TRUE, while with a parent root stays null.
    CategoryCatalogAssetFormHandler handler = handler("category", null, false);
    assertTrue(handler.handleCreate(null, null));
    assertEquals(Boolean.TRUE, mRepository.getItem(handler.getRepositoryId(), "category").getPropertyValue("root"));

    handler = handler("category", null, false);
    handler.setParentRepositoryItem(add("category", "parent"));
    assertTrue(handler.handleCreate(null, null));
    assertNull(mRepository.getItem(handler.getRepositoryId(), "category").getPropertyValue("root"));
  }

  /** Submits an update of one property; the key whose message became the form error. */
  private String failedUpdate(String pId, String pProperty) throws Exception {
    // Each call writes an empty set to the property and expects the update to fail.
    CategoryCatalogAssetFormHandler handler = handler("category", pId, false);
    handler.setValueProperty(pProperty, set());
    assertFalse(handler.handleUpdate(null, null));
    // Compares the first form error with each formatted message and returns the matching key, or
    // null when none matches.
    for (String key : Arrays.asList("safh.generic.error", "bafh.link.error.loopInCatalog", "ccfh.error.multipleCatalog")) {
      if (AssetManagerResources.format(key).equals(handler.getFormExceptions().get(0).getMessage()))
        return key;
    }
    return null;
  }

  private CategoryCatalogAssetFormHandler handler(String pType, String pId, boolean pIncludeLinked) {
    CategoryCatalogAssetFormHandler handler = new CategoryCatalogAssetFormHandler();
    handler.setRepository(mRepository);
    handler.setItemDescriptorName(pType);
    handler.setRepositoryId(pId);
    handler.setIncludeLinked(pIncludeLinked);
    return handler;
  }

  private MutableRepositoryItem add(String pType, String pId) throws Exception {
    MutableRepositoryItem item = mRepository.createItem(pId, pType);
    mRepository.addItem(item);
    return item;
  }

  private static Set set(Object... pValues) {
    // A raw HashSet, so duplicate values collapse to one.
    return new HashSet(Arrays.asList(pValues));
  }
}
