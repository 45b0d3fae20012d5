/*
 * Checks CommercePublishingService.removeAssetsFromProject against a catalog and a version manager
 * registered in the global Nucleus, the catalog under the path that begins each asset URI. A
 * category lists an added product and a changed product as fixed children, and the changed product
 * lists an added sku. All three items have working versions in workspace ws1. A null list gives
 * null. A list with an entry that is not an AssetState throws and leaves the first asset alone. A
 * valid list drops the added product from the category, keeps the sku, reports each asset as
 * removed and deletes every working version.
 */
package atg.remote.assetmanager.epub.service;

import static org.junit.Assert.*;

import atg.commerce.CommerceSchema;
import atg.epub.project.Project;
import atg.epub.project.ProjectContext;
import atg.epub.servlet.VersioningLayerTools;
import atg.flex.service.RemoteOperationException;
import atg.nucleus.Nucleus;
import atg.remote.assetmanager.common.model.AssetChangeDetails;
import atg.remote.assetmanager.editor.model.AssetState;
import atg.remote.assetmanager.operations.service.RepositoryOperationService;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryImpl;
import atg.service.asset.AssetUtils;
import atg.versionmanager.VersionManager;
import atg.versionmanager.VersionManagerURI;
import atg.versionmanager.WorkingVersion;
import atg.versionmanager.Workspace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class CommercePublishingServiceTest {

  /**
   * Asset URIs are this path, the item type and the id, e.g.
   * /test/publishing/ProductCatalog/product/new.
   */
  static final String CATALOG = "/test/publishing/ProductCatalog";

  VersionManager mVersionManager = new VersionManager();
  Workspace mWorkspace = mVersionManager.createWorkspace("ws1");
  RepositoryImpl mCatalog = CommerceSchema.createCatalogRepository();

  private MutableRepositoryItem item(String pType, String pId) throws Exception {
    MutableRepositoryItem item = mCatalog.createItem(pId, pType);
    mCatalog.addItem(item);
    return item;
  }

  /**
   * Turns the asset URI into version-manager form and resolves it against mVersionManager; the
   * same URI adds and later looks up each working version.
   */
  private VersionManagerURI vmURI(AssetState pAsset) {
    return VersionManagerURI.getURI(AssetUtils.convertAssetUriToVMUri(pAsset.getAssetURI()), mVersionManager);
  }

  /**
   * pAdded marks the working version as a newly added asset: new and sku1 are added, old is only
   * changed.
   */
  private AssetState inProject(MutableRepositoryItem pItem, boolean pAdded) throws Exception {
    String type = pItem.getItemDescriptor().getItemDescriptorName();
    AssetState asset = new AssetState(CATALOG + "/" + type + "/" + pItem.getRepositoryId());
    mWorkspace.addWorkingVersion(vmURI(asset), new WorkingVersion(pItem, pAdded));
    return asset;
  }

  @Test
  public void testRemoveAssetsUnlinksAddedContextMembershipAssets() throws Exception {
    // Registered by path, so the URIs built in inProject lead to these two components.
    Nucleus.getGlobalNucleus().registerComponent(CATALOG, mCatalog);
    Nucleus.getGlobalNucleus().registerComponent(AssetUtils.VERSION_MANAGER_PATH, mVersionManager);
    // In CommerceSchema product has context membership enabled and sku does not, which lines up
    // with the added product being unlinked while the added sku stays under its product.
    MutableRepositoryItem category = item("category", "cat1"), added = item("product", "new"),
      changed = item("product", "old"), sku = item("sku", "sku1");
    // Arrays.asList alone is fixed-size, so these lists are copied into ArrayLists that elements
    // can be removed from.
    category.setPropertyValue("fixedChildProducts", new ArrayList<Object>(Arrays.asList(added, changed)));
    changed.setPropertyValue("childSKUs", new ArrayList<Object>(Arrays.asList(sku)));
    List<AssetState> assets = Arrays.asList(inProject(added, true), inProject(sku, true), inProject(changed, false));

    Project project = new Project();
    project.setWorkspace("ws1");
    VersioningLayerTools tools = new VersioningLayerTools();
    tools.setVersionManager(mVersionManager);
    CommercePublishingService service = new CommercePublishingService();
    // The project names ws1, the workspace that holds the working versions.
    service.setCurrentProjectContext(new ProjectContext(project));
    service.setVersioningLayerTools(tools);
    service.setRepositoryOperationService(new RepositoryOperationService());

    assertNull(service.removeAssetsFromProject(null));
    try {
      // The String entry is not an AssetState; after the RemoteOperationException, the valid first
      // entry still has its category link and its working version.
      service.removeAssetsFromProject(Arrays.asList(assets.get(0), "not an asset state"));
      fail();
    } catch (RemoteOperationException e) {
      assertEquals(Arrays.asList(added, changed), category.getPropertyValue("fixedChildProducts"));
      assertNotNull(mWorkspace.getWorkingVersion(vmURI(assets.get(0))));
    }

    Map<String, AssetChangeDetails> details = service.removeAssetsFromProject(assets);
    assertEquals(Arrays.asList(changed), category.getPropertyValue("fixedChildProducts"));
    assertEquals(Arrays.asList(sku), changed.getPropertyValue("childSKUs"));
    for (AssetState asset : assets) {
      assertTrue(details.get(asset.getAssetURI()).isRemoved());
      assertNull(mWorkspace.getWorkingVersion(vmURI(asset)));
    }
  }
}
