/*
 * Checks that VersionedCatalogTree hands out the custom tree definition while its catalog tools
 * are CustomCatalogTools, and the standard one for plain CatalogTools.
 */
package atg.commerce.web.tree;

import static org.junit.Assert.*;

import atg.commerce.catalog.CatalogTools;
import atg.commerce.catalog.custom.CustomCatalogTools;
import atg.web.tree.TreeDefinition;
import atg.web.tree.repository.RepositoryTreeDefinition;

import org.junit.Test;

public class VersionedCatalogTreeTest {

  @Test
  public void testTreeDefinitionByCatalogTools() {
    TreeDefinition standard = new RepositoryTreeDefinition(), custom = new RepositoryTreeDefinition();
    VersionedCatalogTree tree = new VersionedCatalogTree();
    tree.setStandardCatalogTreeDefinition(standard);
    tree.setCustomCatalogTreeDefinition(custom);
    tree.setCatalogTools(new CustomCatalogTools());
    assertSame(custom, tree.getTreeDefinition());
    // Swapping the tools on the same object must switch the answer, so the first call does not fix
    // the choice.
    tree.setCatalogTools(new CatalogTools());
    assertSame(standard, tree.getTreeDefinition());
  }
}
