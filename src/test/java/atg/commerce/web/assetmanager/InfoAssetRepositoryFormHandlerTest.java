/*
 * Tests that InfoAssetRepositoryFormHandler, on create, points the new item at its parent item
 * through itemProperty and stores parentLinkPropertyKey in catalogProperty. A second create after
 * an earlier form error must set neither property and add no item.
 */
package atg.commerce.web.assetmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import atg.commerce.CommerceSchema;
import atg.droplet.DropletException;
import atg.repository.ItemDescriptorImpl;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryImpl;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryPropertyDescriptor;

import org.junit.Test;

public class InfoAssetRepositoryFormHandlerTest {

  @Test
  public void testCreateInfoAssetSetsParentAndCatalog() throws Exception {
    // An info type of the test's own: it refers to its category and holds a catalog id.
    RepositoryImpl repository = CommerceSchema.createCatalogRepository();
    ItemDescriptorImpl info = new ItemDescriptorImpl("categoryInfo", null);
    // The category property is item-typed, so the created item should hold the very category
    // object, which assertSame checks.
    info.addProperty(new RepositoryPropertyDescriptor("category", Object.class, repository.getItemDescriptor("category"), false));
    info.addProperty(new RepositoryPropertyDescriptor("catalogId", String.class, null, false));
    repository.addItemDescriptor(info);
    MutableRepositoryItem category = repository.createItem("cat1", "category");
    repository.addItem(category);

    InfoAssetRepositoryFormHandler handler = newHandler(repository, category);
    assertTrue(handler.handleCreate(null, null));
    RepositoryItem created = repository.getItem(handler.getRepositoryId(), "categoryInfo");
    assertSame(category, created.getPropertyValue("category"));
    // The value comes from setParentLinkPropertyKey in newHandler.
    assertEquals("catalog1", created.getPropertyValue("catalogId"));

    // After an earlier form error neither property is set and nothing is added.
    handler = newHandler(repository, category);
    handler.addFormException(new DropletException("earlier error"));
    assertFalse(handler.handleCreate(null, null));
    // An empty value map shows the handler set neither property before failing.
    assertTrue(handler.getValue().isEmpty());
    // Only cat1 and the item from the first create; the failed create added nothing.
    assertEquals(2, repository.getItems().size());
  }

  private static InfoAssetRepositoryFormHandler newHandler(RepositoryImpl pRepository, RepositoryItem pParent) {
    InfoAssetRepositoryFormHandler handler = new InfoAssetRepositoryFormHandler();
    handler.setRepository(pRepository);
    handler.setItemDescriptorName("categoryInfo");
    handler.setItemProperty("category");
    handler.setCatalogProperty("catalogId");
    handler.setParentRepositoryItem(pParent);
    handler.setParentLinkPropertyKey("catalog1");
    return handler;
  }
}
