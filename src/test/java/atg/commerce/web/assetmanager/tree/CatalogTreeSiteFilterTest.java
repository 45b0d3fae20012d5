/*
 * Builds a catalog repository with a folder, a product with no siteIds, one listing siteA and
 * siteB, and one listing only siteC, then checks which tree nodes CatalogTreeSiteFilter accepts.
 * Before setSiteId the filter even accepts the siteC product; once siteA is set, only that product
 * is rejected.
 */
package atg.commerce.web.assetmanager.tree;

import static org.junit.Assert.*;

import atg.commerce.CommerceSchema;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryImpl;
import atg.web.tree.TreeNode;
import atg.web.tree.repository.RepositoryTreeDefinition;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class CatalogTreeSiteFilterTest {

  @Test
  public void testSiteFilterAcceptsNodesOfCurrentSite() throws Exception {
    RepositoryImpl repository = CommerceSchema.createCatalogRepository();
    RepositoryTreeDefinition treeDef = new RepositoryTreeDefinition();
    treeDef.setRepository(repository);
    // catalogFolder gets no siteIds property in CommerceSchema, yet its node is still accepted
    // below.
    repository.addItem(repository.createItem("folder", "catalogFolder"));
    // No siteIds are set on this product, and it still passes once siteA is set.
    repository.addItem(repository.createItem("shared", "product"));
    MutableRepositoryItem mine = repository.createItem("mine", "product");
    mine.setPropertyValue("siteIds", new HashSet<String>(Arrays.asList("siteA", "siteB")));
    repository.addItem(mine);
    MutableRepositoryItem other = repository.createItem("other", "product");
    other.setPropertyValue("siteIds", new HashSet<String>(Arrays.asList("siteC")));
    repository.addItem(other);

    CatalogTreeSiteFilter filter = new CatalogTreeSiteFilter();
    assertTrue(filter.accept(new TreeNode(treeDef, "other", "product")));
    filter.setSiteId("siteA");
    assertTrue(filter.accept(new TreeNode(treeDef, "folder", "catalogFolder")));
    assertTrue(filter.accept(new TreeNode(treeDef, "shared", "product")));
    assertTrue(filter.accept(new TreeNode(treeDef, "mine", "product")));
    assertFalse(filter.accept(new TreeNode(treeDef, "other", "product")));
  }
}
