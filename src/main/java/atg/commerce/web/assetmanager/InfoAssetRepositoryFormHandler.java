package atg.commerce.web.assetmanager;

import atg.beans.DynamicPropertyDescriptor;
import atg.droplet.DropletException;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;
import atg.repository.servlet.RepositoryFormHashtable;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.ServletUtil;
import atg.web.assetmanager.AssetManagerResources;
import atg.web.assetmanager.editor.TreeAssetRepositoryFormHandler;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * Repository form handler for user defined asset types that have info
 * support.
 */
public class InfoAssetRepositoryFormHandler extends TreeAssetRepositoryFormHandler 
{
  //-------------------------------------
  /** Class version string */
  public static String CLASS_VERSION =
    "$Id: //product/DCS-UI/version/10.0.3/Versioned/src/classes/atg/commerce/web/assetmanager/InfoAssetRepositoryFormHandler.java#2 $$Change: 651448 $";


  //-------------------------------------------------------------------------
  /**
   * The property on the type that receives the catalog id
   */
  String mCatalogProperty = null;
  public void setCatalogProperty(String pCatalogProperty)
  {
    mCatalogProperty = pCatalogProperty;
  }

  /**
   * @return the name of the property that receives the catalog id
   */
  public String getCatalogProperty()
  {
    return mCatalogProperty;
  }


  //-------------------------------------------------------------------------
  /**
   * The property on the type that holds the parent item
   */
  String mItemProperty = null;
  public void setItemProperty(String pItemProperty)
  {
    mItemProperty = pItemProperty;
  }

  /**
   * @return the name of the property that holds the parent item
   */
  public String getItemProperty()
  {
    return mItemProperty;
  }

  /**
   * Clear out our form data.
   */
  @Override
  public void clearForm()
  {
    super.clearForm();
  }


  /**
   * Update the item info properties.
   */
  public void updateInfoProperties(DynamoHttpServletRequest pRequest,
                              DynamoHttpServletResponse pResponse)
       throws ServletException, RepositoryException
  {
    // Grab the catalog id and the parent item
    String catalogId = getParentLinkPropertyKey();
    RepositoryItem parentItem = getParentRepositoryItem();

    if (isLoggingDebug())
    {
      logDebug("InfoAssetRepositoryFormHandler info props: " + getItemProperty() +
               " = " + parentItem + " " + getCatalogProperty() + " = " + catalogId);
    }


    // Now, update the item.
    RepositoryItemDescriptor descriptor = getItemDescriptor();

    // Item
    DynamicPropertyDescriptor pdesc =
      descriptor.getPropertyDescriptor(getItemProperty());
    // The item property is set only when it is an item-valued repository property. A null
    // parentItem throws at the REPOSITORYID put.
    if (pdesc instanceof RepositoryPropertyDescriptor)
    {
      RepositoryItemDescriptor subPropDesc =
        ((RepositoryPropertyDescriptor)pdesc).getPropertyItemDescriptor();
      // The hashtable carries the parent's repository id so the new item refers to the existing
      // parent.
      RepositoryFormHashtable rfh = new RepositoryFormHashtable(this, subPropDesc, parentItem);

      rfh.put("REPOSITORYID", parentItem.getRepositoryId());

      setValueProperty(getItemProperty(), rfh);
    }

    // Catalog
    setValueProperty(getCatalogProperty(), catalogId);
  }



  /**
   * Sets the item and catalog properties before the item is added.
   * @param pRequest The servlet's request
   * @param pResponse The servlet's response
   * @exception ServletException - an error occurred during the servlet interaction
   * @exception IOException - an error occurred during the IO processing
   */
  @Override
  protected void preAddItem(DynamoHttpServletRequest pRequest,
                            DynamoHttpServletResponse pResponse)
    throws ServletException, IOException
  {
    if (isLoggingDebug())
    {
      logDebug("InfoAssetRepositoryFormHandler.preAddItem");
    }
    // Add the catalog and item properties to the repository item
    if (!getFormError())
    {
      try
      {
        updateInfoProperties(pRequest, pResponse);
      }
      catch (atg.repository.RepositoryException re)
      {
        // The item is not added without its parent and catalog values.
        addFormException(new DropletException
                         (AssetManagerResources.format("safh.generic.error", ServletUtil.getCurrentRequest())));
        if (isLoggingError())
          logError(re);
      }
    }

    // Runs after the info values are set so the parent handler sees them.
    super.preAddItem(pRequest, pResponse);
  }



  //-------------------------------------
}
