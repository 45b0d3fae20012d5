/*
 * Supplies a bucketing tree whose tree definition is picked on each call from the configured
 * catalog tools: custom catalog tools select the custom definition, and anything else selects the
 * standard one. The tools and both definitions are set through setters, and nothing is cached, so
 * replacing the tools changes the definition on the next call.
 */
package atg.commerce.web.tree;

import atg.commerce.catalog.CatalogTools;
import atg.commerce.catalog.custom.CustomCatalogTools;
import atg.web.tree.BucketingTreeImpl;
import atg.web.tree.TreeDefinition;

public class VersionedCatalogTree extends BucketingTreeImpl {
  public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/Versioned/src/classes/atg/commerce/web/tree/VersionedCatalogTree.java#2 $$Change: 651448 $";
  
  /**
   * Property StandardCatalogTreeDefinition, used for standard catalogs.
   */
  TreeDefinition mStandardCatalogTreeDefinition;  
  public void setStandardCatalogTreeDefinition(TreeDefinition pStandardCatalogTreeDefinition){
    mStandardCatalogTreeDefinition = pStandardCatalogTreeDefinition;
  }
  public TreeDefinition getStandardCatalogTreeDefinition(){
    return mStandardCatalogTreeDefinition;
  }
  
  /**
   * Property CustomCatalogTreeDefinition, used for custom catalogs.
   */
  TreeDefinition mCustomCatalogTreeDefinition;  
  public void setCustomCatalogTreeDefinition(TreeDefinition pCustomCatalogTreeDefinition){
    mCustomCatalogTreeDefinition = pCustomCatalogTreeDefinition;
  }
  public TreeDefinition getCustomCatalogTreeDefinition(){
    return mCustomCatalogTreeDefinition;
  }
  
  protected CatalogTools mCatalogTools;
  /**
   * @return Returns the CatalogTools.
   */
  public CatalogTools getCatalogTools() {
    return mCatalogTools;
  }
  /**
   * @param pCatalogTools The CatalogTools to set.
   */
  public void setCatalogTools(
      CatalogTools pCatalogTools) {
    mCatalogTools = pCatalogTools;
  }
  
  public VersionedCatalogTree(){
    super();
  }
  
  /**
   * 
   * @return the tree definition component
   */
  public TreeDefinition getTreeDefinition(){
    CatalogTools tools = getCatalogTools();
    // instanceof is false for null, so with no CatalogTools set the standard definition is
    // returned; any subclass of CustomCatalogTools also counts as custom.
    if (tools instanceof CustomCatalogTools) {
      return getCustomCatalogTreeDefinition();
    }else {
      // May return null if the standard definition was never set.
      return getStandardCatalogTreeDefinition();
    }
  }
  
}
