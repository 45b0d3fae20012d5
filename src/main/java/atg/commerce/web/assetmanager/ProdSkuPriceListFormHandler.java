package atg.commerce.web.assetmanager;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.web.assetmanager.editor.TreeAssetRepositoryFormHandler;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * Form handler for working with price lists for a product or sku.
 */
public class ProdSkuPriceListFormHandler extends TreeAssetRepositoryFormHandler
{
  //-------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DCS-UI/version/10.0.3/Versioned/src/classes/atg/commerce/web/assetmanager/ProdSkuPriceListFormHandler.java#2 $$Change: 651448 $";


  //---------------------------------------
  // Property: priceListFormHandler
  //---------------------------------------
  private PriceListFormHandler mPriceListFormHandler;
  
  /**
   * @param pPriceListFormHandler The priceListFormHandler to set.
   */
  public void setPriceListFormHandler(PriceListFormHandler pPriceListFormHandler) {
    mPriceListFormHandler = pPriceListFormHandler;
  }

  /**
   * @return Returns the priceListFormHandler.
   */
  public PriceListFormHandler getPriceListFormHandler() {
    return mPriceListFormHandler;
  }

  //---------------------------------------
  /**
   * @beaninfo description: Set the repository id which will be used as the query parameter when the formHandler's
   *                        service() method is called
   * @param pId
   */
  public void setRepositoryId(String pId) {
    // The price list handler must be set. Its state is cleared before the new id is applied, so
    // nothing from the previous item carries over.
    getPriceListFormHandler().clearForm();
    super.setRepositoryId(pId);
  }

  //---------------------------------------

  /**
   * Add the pricelist information into the property before running the normal
   * add item process.  Instead of doing this in handleCreate, we need to process
   * as one atomic operation so that if entry validation fails it doesn't remove what
   * we've done.
   */
  protected void preAddItem(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException
  {
    // On add, prices are always written. On update they are written only when the price table was
    // modified.
    getPriceListFormHandler().updatePriceListPrices(pRequest, pResponse);

    super.preAddItem(pRequest, pResponse);
  }

  //---------------------------------------
  protected void preUpdateItem(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException 
  {
    if ( isLoggingDebug() ) 
    {
      logDebug("ProdSkuPriceListFormHandler.preUpdateItem");
    }

    // When no price was edited, saving only the asset leaves the price lists untouched.
    if ( getPriceListFormHandler().getModifiedPriceTable() ) 
    {
      getPriceListFormHandler().updatePriceListPrices(pRequest, pResponse);
    }

    super.preUpdateItem(pRequest, pResponse);
  }

  
  //---------------------------------------
  /**
   * @return boolean true if it is OK to call handleUpdate (saveChanges).
   */

  public boolean isModified() {
    // A price edit alone counts as a modification, so saving is allowed even when no asset
    // property changed.
    if(getPriceListFormHandler().getModifiedPriceTable())
      return true;
    return super.isModified();
  }
}
