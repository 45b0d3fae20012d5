// Stand-in for the host's catalog property names, matching the catalog schema in atg.commerce.CommerceSchema.
package atg.commerce.catalog.custom;

public class CatalogProperties {

  public String getDerivedCatalogPropertyName() {
    return "parentCatalog";
  }

  public String getAncestorCatalogsAndSelfPropertyName() {
    return "ancestorCatalogsAndSelf";
  }
}
