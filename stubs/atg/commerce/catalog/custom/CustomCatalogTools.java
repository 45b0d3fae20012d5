// Stand-in for the host's catalog tools for custom catalogs: names the catalog properties.
package atg.commerce.catalog.custom;

import atg.commerce.catalog.CatalogTools;

public class CustomCatalogTools extends CatalogTools {

  protected CatalogProperties mCatalogProperties = new CatalogProperties();

  public CatalogProperties getCatalogProperties() {
    return mCatalogProperties;
  }
}
