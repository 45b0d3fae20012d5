// Stand-in for the host's commerce repository definitions: the catalog, price-list and promotion
// item types with the property names the merchandising components read.
package atg.commerce;

import atg.repository.ItemDescriptorImpl;
import atg.repository.RepositoryImpl;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommerceSchema {

  /** catalogFolder, catalog, category, product and sku. */
  public static RepositoryImpl createCatalogRepository() {
    RepositoryImpl repository = new RepositoryImpl("ProductCatalog");
    ItemDescriptorImpl folder = type(repository, "catalogFolder", "name", false);
    ItemDescriptorImpl catalog = type(repository, "catalog", "displayName", false);
    ItemDescriptorImpl category = type(repository, "category", "displayName", true);
    ItemDescriptorImpl product = type(repository, "product", "displayName", true);
    ItemDescriptorImpl sku = type(repository, "sku", "displayName", false);

    for (ItemDescriptorImpl desc : new ItemDescriptorImpl[] {catalog, category, product, sku})
      property(desc, "siteIds", Set.class, null);
    property(catalog, "directParentCatalogs", Set.class, catalog);
    property(catalog, "ParentFolders", Set.class, folder);
    property(catalog, "ancestorCatalogsAndSelf", Set.class, catalog);
    property(catalog, "rootCategories", List.class, category);
    property(catalog, "subCatalogs", List.class, catalog);
    property(category, "parentCatalog", null, catalog);
    property(category, "fixedParentCategories", Set.class, category);
    property(category, "fixedChildCategories", List.class, category);
    property(category, "fixedChildProducts", List.class, product);
    property(category, "subCatalogs", List.class, catalog);
    property(category, "root", Boolean.class, null);
    property(product, "childSKUs", List.class, sku);
    property(sku, "parentProducts", Set.class, product);
    return repository;
  }

  /** priceList, price, complexPrice and priceLevel. */
  public static RepositoryImpl createPriceListRepository() {
    RepositoryImpl repository = new RepositoryImpl("PriceLists");
    ItemDescriptorImpl priceList = type(repository, "priceList", "displayName", false);
    ItemDescriptorImpl price = type(repository, "price", null, false);
    ItemDescriptorImpl complexPrice = type(repository, "complexPrice", null, false);
    ItemDescriptorImpl priceLevel = type(repository, "priceLevel", null, false);

    property(priceList, "basePriceList", null, priceList);
    property(price, "priceList", null, priceList);
    property(price, "productId", String.class, null);
    property(price, "skuId", String.class, null);
    property(price, "pricingScheme", String.class, null);
    property(price, "listPrice", Double.class, null);
    property(price, "complexPrice", null, complexPrice);
    property(complexPrice, "levels", List.class, priceLevel);
    property(priceLevel, "quantity", Long.class, null);
    property(priceLevel, "price", Double.class, null);
    return repository;
  }

  /** promotion. */
  public static RepositoryImpl createPromotionRepository() {
    RepositoryImpl repository = new RepositoryImpl("Promotions");
    ItemDescriptorImpl promotion = type(repository, "promotion", "displayName", false);
    property(promotion, "pmdlRule", String.class, null);
    property(promotion, "type", Integer.class, null);
    property(promotion, "adjuster", Double.class, null);
    property(promotion, "template", String.class, null);
    property(promotion, "templateValues", Map.class, null);
    property(promotion, "description", String.class, null);
    return repository;
  }

  /**
   * Each type here gets only its display-name property plus those added by property(); the host's
   * commerce repositories define many more properties per type.
   */
  private static ItemDescriptorImpl type(RepositoryImpl pRepository, String pName, String pDisplayNameProperty,
                                         boolean pContextMembershipEnabled) {
    ItemDescriptorImpl desc = new ItemDescriptorImpl(pName, null);
    if (pDisplayNameProperty != null) {
      desc.addProperty(new RepositoryPropertyDescriptor(pDisplayNameProperty, String.class, null, true));
      desc.setItemDisplayNameProperty(pDisplayNameProperty);
    }
    desc.setContextMembershipEnabled(pContextMembershipEnabled);
    pRepository.addItemDescriptor(desc);
    return desc;
  }

  /** A property referring to items of pItemType is single-valued when pType is null. */
  private static void property(ItemDescriptorImpl pDesc, String pName, Class pType, RepositoryItemDescriptor pItemType) {
    pDesc.addProperty(new RepositoryPropertyDescriptor(pName, (pType == null) ? Object.class : pType, pItemType, false));
  }
}
