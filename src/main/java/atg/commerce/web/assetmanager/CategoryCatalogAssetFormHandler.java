/*
 * Decides whether a category or catalog counts as shared, and adjusts the inherited update and add
 * steps for these items. getShared reads the item's site ids and, when includeLinked is set, its
 * parent links, including a count query over categories for catalogs. updateItem wraps the
 * superclass update and turns runtime failures into form exceptions, chosen by the wrapped cause.
 * preAddItem marks an item as root when it is added without a parent and is a kind of category
 * that has a root property.
 */
package atg.commerce.web.assetmanager;

import atg.commerce.catalog.CatalogTools;
import atg.commerce.catalog.custom.CatalogLoopException;
import atg.commerce.catalog.custom.MultipleCatalogException;
import atg.droplet.DropletException;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryUtils;
import atg.repository.RepositoryView;
import atg.repository.rql.RqlStatement;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.ServletUtil;
import atg.web.assetmanager.AssetManagerResources;
import atg.web.assetmanager.editor.TreeAssetRepositoryFormHandler;

import java.io.IOException;
import java.util.Set;

import javax.servlet.ServletException;

//--------------------------------------------------------------------------
/**
 * This class is the form handler for the category and catalog properties.
 */
public class CategoryCatalogAssetFormHandler extends TreeAssetRepositoryFormHandler {   

  //------------------------------------
  /** Class version string */
  public static String CLASS_VERSION =
      "$Id: //product/DCS-UI/version/10.0.3/Versioned/src/classes/atg/commerce/web/assetmanager/CategoryCatalogAssetFormHandler.java#2 $$Change: 651448 $";

  /**
   * getShared compares these names with getItemDescriptorName, and CATEGORY also selects the
   * repository view that the catalog count query runs against.
   */
  public static String CATALOG = "catalog";
  public static String CATEGORY = "category";
  public static String SITES_PROPERTY = "siteIds";

  protected CatalogTools mCatalogTools;

  /**
   * Returns the CatalogTools component.
   * @return mCatalogTools
   */
  public CatalogTools getCatalogTools() {
    return mCatalogTools;
  }

  /**
   * Sets the CatalogTools component.
   * @param pCatalogTools
   */
  public void setCatalogTools(CatalogTools pCatalogTools) {
    mCatalogTools = pCatalogTools;
  }

  /**
   * Off by default, so getShared then checks only the number of sites.
   */
  protected boolean mIncludeLinked = false;
  public boolean getIncludeLinked() {
    return mIncludeLinked;
  }
  public void setIncludeLinked(boolean pIncludeLinked) {
    mIncludeLinked = pIncludeLinked;
  }

  /**
   * Whether the item belongs to more than one site, or, when includeLinked
   * is set, has more than one parent.
   */
  public boolean getShared()
    throws RepositoryException
  {
    RepositoryItem item = getRepositoryItem();

    if(item != null)
    {
      // An item in two or more sites is shared at once, before any parent links are looked at.
      Set sites = (Set)item.getPropertyValue(SITES_PROPERTY);
      
      if(sites.size() > 1)
      {        
        return true;
      }

      if(mIncludeLinked)
      {
        if(CATEGORY.equals(getItemDescriptorName()))
        {
          Set categories =
            (Set)item.getPropertyValue("fixedParentCategories");
      
          if(categories.size() > 1)
          {        
            return true;
          }
        }

        if(CATALOG.equals(getItemDescriptorName()))
        {
          Set catalogs =
            (Set)item.getPropertyValue("directParentCatalogs");

          Set folders =
            (Set)item.getPropertyValue("ParentFolders");


          // Direct parent catalogs and parent folders are added together. For example, one parent
          // catalog and no folders gives 1, which is not yet shared, so the linking categories are
          // counted next.
          int parentsCount = catalogs.size() + folders.size(); 

          if(parentsCount > 1)
          {        
            return true;
          }          
          
          RepositoryView view =
            getRepository().getView(getRepository().
                                    getItemDescriptor(CATEGORY));
            
          Object []parameters = new Object[1];
          parameters[0] = item;
          // The catalog item is bound as parameter 0, so the count covers every category whose
          // subCatalogs contains this catalog. For example, 1 parent catalog plus 1 linking
          // category gives 2, which is more than 1, so the catalog is shared.
          RqlStatement query = RqlStatement.
            parseRqlStatement("subCatalogs INCLUDES ?0 ");

          // count the categories that link this catalog as a sub catalog
          parentsCount += query.executeCountQuery(view, parameters);

          if(parentsCount > 1)
          {        
            return true;
          }
        }
      }
    }


    return false;
  }

  //--------------------------------------------------------------------------
  /**
   * @param pRequest The servlet's request
   * @param pResponse The servlet's response
   * @exception ServletException - an error occurred during the servlet interaction
   * @exception IOException - an error occurred during the IO processing
   */
  @Override
  protected void updateItem(DynamoHttpServletRequest pRequest,
                            DynamoHttpServletResponse pResponse)
    throws ServletException, IOException
  {
    if (isLoggingDebug()) {
         logDebug("CategoryCatalogAssetFormHandler.updateItem");
    }

    // When earlier steps have already recorded form errors, the superclass update is not run at
    // all.
    if (getFormError())
    {
      return;
    }

    try
    {
      if (isLoggingDebug()) logDebug("invoking super.updateItem");
      super.updateItem(pRequest, pResponse);
      if (isLoggingDebug()) logDebug("done super.updateItem");
    }
    catch (RuntimeException t)
    {
      // See if we have anything of concern...
      if (isLoggingDebug()) logDebug("i got an exception!", t);
      // The cause is checked in order. A RuntimeException with no cause gets the generic message
      // and is logged. A CatalogLoopException or MultipleCatalogException cause gets its own
      // message. A RepositoryException cause gets the generic message but is not logged. Any other
      // cause gets the generic message and is logged. In every case the failure is only recorded,
      // not rethrown.
      if (t.getCause() == null)
      {
        addFormException(new DropletException
                         (AssetManagerResources.format("safh.generic.error", ServletUtil.getCurrentRequest())));
        if (isLoggingError()) logError(t);
      }
      else if (t.getCause() instanceof CatalogLoopException)
      {
        addFormException(new DropletException
                         (AssetManagerResources.format("bafh.link.error.loopInCatalog", ServletUtil.getCurrentRequest())));
      }
      else if (t.getCause() instanceof MultipleCatalogException)
      {
        addFormException(new DropletException(
                                              AssetManagerResources.format("ccfh.error.multipleCatalog", ServletUtil.getCurrentRequest())));
      }
      else if (t.getCause() instanceof RepositoryException)
      {
        addFormException(new DropletException
                         (AssetManagerResources.format("safh.generic.error", ServletUtil.getCurrentRequest())));
      }
      else // something else, just record the exception
      {
        addFormException(new DropletException
                         (AssetManagerResources.format("safh.generic.error", ServletUtil.getCurrentRequest())));
        if (isLoggingError()) logError(t);
      }
    }
  }


  @Override
  protected void preAddItem(DynamoHttpServletRequest pRequest,
                            DynamoHttpServletResponse pResponse)
    throws ServletException, IOException
  {
    // The superclass preparation runs first, and the root flag is set afterwards only when no
    // parent item is present.
    super.preAddItem(pRequest, pResponse);
    
    // Root categories that have a root property are given a true value
    // for that property
    if (getParentRepositoryItem() == null) {
      try {
        RepositoryItemDescriptor itemDesc = getItemDescriptor();
        RepositoryItemDescriptor categoryItemDesc = getRepository().
          getItemDescriptor("category");
        // isTypeOfItemDesc also accepts descriptors that are subtypes of category, and the flag is
        // only set when the descriptor actually defines a root property.
        if (RepositoryUtils.isTypeOfItemDesc(itemDesc,
            categoryItemDesc)) {
          if (itemDesc.hasProperty("root")) {
            setValueProperty("root", Boolean.TRUE);
          }
        }
      } catch (atg.repository.RepositoryException re) {
        // A lookup failure is only logged; no form exception is added, so the add goes ahead
        // without the root flag.
        if (isLoggingError()) {
          logError(re);
        }
      }
    }
  }
}
