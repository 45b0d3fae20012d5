package atg.commerce.web.assetmanager;

import atg.commerce.pricing.priceLists.PriceListException;
import atg.commerce.pricing.priceLists.PriceListManager;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryUtils;
import atg.repository.RepositoryView;
import atg.repository.SortDirective;
import atg.repository.SortDirectives;
import atg.repository.servlet.RepositoryFormHandler;
import atg.web.assetmanager.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

// -------------------------------------
/**
 *
 * Price list form handler for catalog views of products and skus.
 *
 */
public class CatalogViewPriceListFormHandler extends PriceListFormHandler {
  //-------------------------------------
  /** Class version string */
  public static String CLASS_VERSION =
      "$Id: //product/DCS-UI/version/10.0.3/Versioned/src/classes/atg/commerce/web/assetmanager/CatalogViewPriceListFormHandler.java#2 $$Change: 651448 $";


  //-------------------------------------
  // parentProducts property
  //-------------------------------------
  private List mParentProducts;

  /**
   * The parent products are set when the edited item is a sku
   */
  public void setParentProducts(List pParentProducts) {
    mParentProducts = pParentProducts;
  }


  /**
   * @return parent products
   **/
  public List getParentProducts() {
    return mParentProducts;
  }

  //-------------------------------------
  // displayHideInheritedCheckbox property
  //-------------------------------------
  private boolean mDisplayHideInheritedCheckbox = true;

  /**
   * Whether the hide inherited checkbox is displayed
   **/
  public void setDisplayHideInheritedCheckbox(boolean pDisplayHideInheritedCheckbox) {
    mDisplayHideInheritedCheckbox = pDisplayHideInheritedCheckbox;
  }

  /** @return the displayHideInheritedCheckbox property */
  public boolean getDisplayHideInheritedCheckbox() {
    return mDisplayHideInheritedCheckbox;
  }

  //-------------------------------------
  // hideInherited property
  //-------------------------------------
  private Boolean mHideInherited = new Boolean(false);

  private Boolean mSkuSelected;
  private Boolean mProductSelected;

  private List mDisplayPriceLists;


  /**
   * used by the hide inherited price lists checkbox
   *
   *  @beaninfo
   *     description: This property is used for the hide inherited prices checkbox
   *       bound:     false
   *       expert:    false
   */
  public void setHideInherited(Boolean pHideInherited){
    // Changing the checkbox value marks the table uninitialized and drops the cell info, so the
    // next getDisplayPriceLists rebuilds it. A rebuild is needed because getLazyLoadingOff follows
    // this value and changes which price lists are loaded. Passing null throws here.
    if (!pHideInherited.equals(mHideInherited)) {
      setInitialized(false);
      setPriceCellInfo(null);
    }
    mHideInherited = pHideInherited;
  }

  /**
   * used by the hide inherited price lists checkbox
   *
   *  @beaninfo
   *     description: This property is used for the hide inherited prices checkbox
   *       bound:     false
   *       expert:    false
   */
  public Boolean getHideInherited(){
    return mHideInherited;
  }

  //------------------------------------
  /**
   * Overrides PriceListFormHandler.getLazyLoadingOff()
   * Lazy loading is turned off while inherited prices are hidden.
   **/
  @Override
  public boolean getLazyLoadingOff() {
    // While inherited prices are hidden, every price list is loaded, from index 0 with end -1,
    // instead of only the current page. Which lists get hidden can only be decided once cell info
    // exists for all of them.
    return getHideInherited();
  }

  //-------------------------------------
  /**
   * @return the value of the skuSelected property.
   */
  public Boolean getSkuSelected() {
    // Computed once from the edited item's descriptor and cached until clearForm. A repository
    // error is logged and treated as not a sku.
    if (mSkuSelected == null) {
      try {
        RepositoryItemDescriptor itemDesc = getFormHandler().getItemDescriptor();
        RepositoryItemDescriptor skuItemDesc = getFormHandler().getRepository().
            getItemDescriptor("sku");
        if (RepositoryUtils.isTypeOfItemDesc(itemDesc, skuItemDesc))
          mSkuSelected = new Boolean(true);
        else
          mSkuSelected = new Boolean(false);
      } catch (atg.repository.RepositoryException re) {
        if (isLoggingError()) {
          logError(re);
        }
        mSkuSelected = new Boolean(false);
      }
    }
    return mSkuSelected;
  }

  //-------------------------------------
  /**
   * @param pSelect - ignored; the value is computed from the item type
   */
  public void setSkuSelected(Boolean pSelect) {

  }
  //-------------------------------------
  /**
   * Return the productSelected property.
   */
  public Boolean getProductSelected() {
    if (mProductSelected == null) {
      try {
        RepositoryItemDescriptor itemDesc = getFormHandler().getItemDescriptor();
        RepositoryItemDescriptor productItemDesc = getFormHandler().getRepository().
            getItemDescriptor("product");
        if (RepositoryUtils.isTypeOfItemDesc(itemDesc, productItemDesc))
          mProductSelected = new Boolean(true);
        else
          mProductSelected = new Boolean(false);
      } catch (atg.repository.RepositoryException re) {
        if (isLoggingError()) {
          logError(re);
        }
        mProductSelected = new Boolean(false);
      }
    }
    return mProductSelected;
  }

  //-------------------------------------
  /**
   * @param pSelect - ignored; the value is computed from the item type
   */
  public void setProductSelected(Boolean pSelect) { }

  //-------------------------------------
  /**
   * Sets the price lists to display.
   */
  public void setDisplayPriceLists(List pDisplayPriceLists) {
    mDisplayPriceLists = pDisplayPriceLists;
  }

  //-------------------------------------
  /**
   * Returns the price lists to display, leaving out fully inherited ones
   * when hideInherited is set.
   */
  public List getDisplayPriceLists() {
    // Building the table fills the price lists and cell info used below. Failures are logged and
    // not rethrown.
    if (!getInitialized()) {
      if (isLoggingDebug()) {
        logDebug(" CatalogViewPriceListFH.getDisplayPriceLists.initialize");
      }
      try {
        setInitializePriceListTable(true);
      } catch (Exception exc) {
        if (isLoggingError()) {
          logError(exc);
        }
      }
    }

    // The filtered list is recomputed on every call from the current price lists and cell info.
    if (getHideInherited()) {
      calculateDisplayPriceLists();
      return mDisplayPriceLists;
    }

    return getPriceLists();

  } // end of getDisplayPriceLists()

  //--------------------------------------------------
  /**
   * Overridding PriceListFormHandler.getNumberRows()
   * This is needed so that the IndexedPaginateLinks, etc. work and display properly
   */
  @Override
  public int getNumberRows() {

    // With inherited prices hidden, the row count must be the filtered size so pagination matches
    // the rows shown.
    if (getHideInherited()) {
      calculateDisplayPriceLists();
      return getDisplayPriceLists().size();
    }

    // -1 means not yet counted. A repository error leaves it at -1, which is returned, and the
    // count is tried again on the next call.
    if (mNumberRows == -1) {
      try {

        RepositoryView priceListView = getPriceListManager().getPriceListRepository().getView(getPriceListManager().getPriceListViewName());

        QueryBuilder qb = priceListView.getQueryBuilder();
        Query query = qb.createUnconstrainedQuery();
        mNumberRows = priceListView.executeCountQuery(query);

      } catch (atg.repository.RepositoryException re) {

      }

    }

    return mNumberRows;
  }

  //-------------------------------------
  /**
   * Clears the form state and resets hideInherited.
   */
  @Override
  public void clearForm() {
    if (isLoggingDebug()) {
      logDebug("CatalogViewPriceListFH.clearForm()");
    }
    mParentProducts = null;
    mProductSelected = null;
    mSkuSelected = null;

    mDisplayPriceLists = null;
    // The next form starts with inherited prices shown.
    mHideInherited = new Boolean(false);

    super.clearForm();
  }


  //-------------------------------------
  /**
   * Loads the price lists, verifies the type of the form handler repository
   * item, and creates the appropriate cell rows for each price list. This
   * also populates the priceListChildren. Does nothing once initialized.
   */
  public void setInitializePriceListTable(boolean pBool) {
    // The flag is set before any work. This stops re-entry from getDisplayPriceLists, which the
    // code below calls. An early return leaves the table empty, and it stays that way until
    // hideInherited changes.
    if (getInitialized()) {
      return;
    }
    setInitialized(true);

    if (isLoggingDebug()) {
      logDebug("CatalogViewPriceListFormHandler.initializePriceListTable()");
    }
    Map priceCellInfo = new HashMap();
    Map priceListChildren = new HashMap();

    PriceListManager priceLMgr = getPriceListManager();
    if (isLoggingDebug()) {
      logDebug("CatalogPriceListFH priceLMgr = " + priceLMgr);
    }

    List priceLists = null;

    try {
      RepositoryItemDescriptor desc =
          priceLMgr.getPriceListRepository().getItemDescriptor(priceLMgr.
          getPriceListViewName());
      String orderByPropertyName = Utils.getItemDisplayPropertyPath(desc);

      SortDirectives sds = new SortDirectives();
      // Lists are ordered by the descriptor's display property when it has one. Otherwise no sort
      // directive is added.
      if (orderByPropertyName != null) {
        sds.addDirective(new SortDirective(orderByPropertyName, SortDirective.DIR_ASCENDING));
      }

      if (getLazyLoadingOff()) {
        priceLists = (List)priceLMgr.getPriceLists(0, -1, sds);
      } else {
        int start = getStartIndex();
        // The end is exclusive. For example, start index 0 and end index 9 give end 10, which
        // covers rows 0 to 9.
        int end = getEndIndex() + 1;
        if (isLoggingDebug())
          logDebug("START lazy load " + start + " " + end);

        priceLists = (List)priceLMgr.getPriceLists(start, end, sds);
        if (isLoggingDebug())
          logDebug("End Lazy Load");
      }
    } catch (PriceListException ple) {
      if (isLoggingError()) {
        logError(ple);
      }
    } catch (RepositoryException re) {
      if (isLoggingError()) {
        logError(re);
      }
    }

    // A failed load leaves the table empty while it is still marked initialized.
    if (priceLists == null) {
      return;
    }
    if (isLoggingDebug()) {
      logDebug("CatalogPriceListFH priceLists " + priceLists);
    }

    setPriceLists(priceLists);

    RepositoryFormHandler formHandler = getFormHandler();
    if (formHandler == null) {
      return;
    }
    String repositoryId = formHandler.getRepositoryId();

    RepositoryItem repositoryItem = formHandler.getRepositoryItem();

    if (isLoggingDebug()) {
      logDebug("CatalogPriceListFH. id " + repositoryId);
    }

    // Grab the product/sku info
    String skuId = null;
    String productId = null;

    // Product is checked first. An item that is neither a product nor a sku leaves both ids null.
    if (getProductSelected()) {
      productId = repositoryId;
    } else if (getSkuSelected()) {
      skuId = repositoryId;
      // parentProducts is expected to be a non-null set.
      Set parentProducts = (Set)repositoryItem.getPropertyValue("parentProducts");
      if (isLoggingDebug()) {
        logDebug("PriceListFormHandler parent products " + parentProducts);
      }
      // sort the products
      ArrayList parentProductsList = new ArrayList(parentProducts);

      // Sorting by display name fixes the column order of the parent products. That order decides
      // the column index used in createCellInfoRow and in the children keys. A null display name
      // throws.
      Collections.sort(parentProductsList,
                       new Comparator() {
        public int compare(Object pObj1, Object pObj2) {
          RepositoryItem item1 = (RepositoryItem)pObj1;
          RepositoryItem item2 = (RepositoryItem)pObj2;
          return item1.getItemDisplayName().compareTo(item2.
                                                      getItemDisplayName());
        }
      });
      setParentProducts(parentProductsList);
    }

    // Iterate over the price lists, putting together a list of cell info
    // beans.
    Iterator iter = getPriceLists().iterator();
    while (iter.hasNext()) {
      RepositoryItem priceList = (RepositoryItem)iter.next();
      if (isLoggingDebug()) {
        logDebug("CatalogPriceListFH PriceLists " +
                 priceList.getClass().getName());
      }

      // Cell info is keyed by the price list id property. The children pass below looks entries up
      // by getRepositoryId, so the two must hold the same value.
      String priceListId = (String)priceList.getPropertyValue(getPriceListManager().getPriceListIdPropertyName());

      if (isLoggingDebug()) {
        logDebug("CatalogPriceListFH priceLists.id " + priceListId);
      }
      // Add the price cell info list to the cell info table
      priceCellInfo.put(priceListId,
                        createCellInfoRow(priceList, priceListId, productId,
                                     skuId));
    }
    setPriceCellInfo(priceCellInfo);

    // With lazy loading on, the loaded lists already are the page, so all of them are scanned.
    // With it off, only the page window of the display list is scanned. When hideInherited is set,
    // getDisplayPriceLists recomputes the filter from the cell info just stored.
    int startIndex = 0;
    int endIndex = getDisplayPriceLists().size();

    if (getLazyLoadingOff()) {
      startIndex = getStartIndex();
      endIndex = getEndIndex() + 1;
    }

    // Now iterate over the beans and determine the proper children.
    for (int j = startIndex; j < endIndex && j < getDisplayPriceLists().size(); j++) {
      RepositoryItem priceList = (RepositoryItem)getDisplayPriceLists().get(j);
      String priceListId = priceList.getRepositoryId();
      List priceInfoList = (List)priceCellInfo.get(priceListId);
      for (int i = 0; priceInfoList != null && i < priceInfoList.size(); i++) {
        PriceCellInfo cellInfo = (PriceCellInfo)priceInfoList.get(i);
        // The key is the in-range base price list id plus "." plus the column index. For example,
        // base "plA" in column 1 gives "plA.1". The value lists the price lists that inherit from
        // that base in that column.
        String baseRepositoryId = getBasePriceIdInRange(cellInfo);
        if (baseRepositoryId != null) {
          // Construct the price list children map key.  The key is
          // basePriceListId + "." + Index
          String childListKey = baseRepositoryId + "." + i;

          // Get the list of children for this cell info, creating it if
          // necessary.
          List childList = (List)priceListChildren.get(childListKey);
          if (childList == null) {
            childList = new ArrayList();
            priceListChildren.put(childListKey, childList);
          }

          // Add this price to the list.
          childList.add(priceListId);
        }
      }
    }
    // Save off the map of price list to children.
    setPriceListChildren(priceListChildren);
  }

  //-------------------------------------
  /**
   * Follows the inherited base prices until one inside the displayed range
   * is found; returns null if a non-inherited price is met first.
   */
  private String getBasePriceIdInRange(PriceCellInfo pInfo) {

    // This walks the base-price chain until it reaches a list inside the displayed window. If the
    // first base has no cached price, that base id is returned as is, even when it is outside the
    // window.
    String id = pInfo.getBasePriceListId();
    if (id != null &&
        getCachePrice(id, pInfo.getProductId(), pInfo.getSkuId()) != null) {
      while (id != null && !isPriceListIdInRange(id)) {
        PriceCellInfo cellInfo = getCachePrice(id, pInfo.getProductId(),
                                               pInfo.getSkuId());
        if (!cellInfo.getInherit())
          return null;
        id = cellInfo.getBasePriceListId();
      }
    }
    return id;
  }

  //-------------------------------------
  /**
   * Whether the price list with the given id is within the displayed range.
   */
  private boolean isPriceListIdInRange(String id) {

    // This must use the same window rule as setInitializePriceListTable, or children would be
    // matched against different rows.
    int startIndex = 0;
    int endIndex = getDisplayPriceLists().size();

    if (getLazyLoadingOff()) {
      startIndex = getStartIndex();
      endIndex = getEndIndex() + 1;
    }

    for (int i = startIndex; i < endIndex && i < getDisplayPriceLists().size();
         i++) {
      RepositoryItem priceList = (RepositoryItem)getDisplayPriceLists().get(i);
      String priceListId = priceList.getRepositoryId();
      if (id.equals(priceListId))
        return true;
    }
    return false;
  }


  //-------------------------------------
  /**
   * Creates the cell infos for one price list row: the first one for the
   * given product or sku, and for a sku one more for each parent product.
   */
  private List createCellInfoRow(RepositoryItem pPriceList,
                                 String pPriceListId,
                                 String pProductId, String pSkuId) {

    ArrayList cellInfos = new ArrayList();
    if (isLoggingDebug()) {
      logDebug("CatalogPriceListFH.createCellInfoRow(" +
               pPriceListId + " " + pProductId + " " + pSkuId + ")");
    }
    PriceCellInfo info = null;

    // Column 0 is always the edited product or sku. Parent products take columns 1 onward, in
    // getParentProducts order.
    info = createCellInfo(pPriceList, pPriceListId, pProductId, pSkuId, 0);
    cellInfos.add(info);

    List parents = getParentProducts();
    int i = 1;
    // Products, and skus without parent products, get a single cell.
    if (pSkuId == null || parents == null) {
      return cellInfos;
    }

    //but if pSkuId exists, and if parents exist, then add cellinfos for each parent also
    Iterator iter = parents.iterator();
    while (iter.hasNext()) {
      RepositoryItem item = (RepositoryItem)iter.next();
      info = createCellInfo(pPriceList, pPriceListId, item.getRepositoryId(),
                            pSkuId, i++);
      cellInfos.add(info);
    }
    return cellInfos;
  }


  //-------------------------------------
  /**
   * Collects the price lists that have at least one non-inherited price.
   */
  public void calculateDisplayPriceLists() {
    if (isLoggingDebug()) {
      logDebug("CatalogPriceListFH.calculateDisplay");
    }
    // Before the table is built, nothing is computed and mDisplayPriceLists keeps its previous
    // value, which may be null.
    if (getPriceLists() == null)
      return;
    mDisplayPriceLists = new ArrayList();
    Iterator iter = getPriceLists().iterator();
    while (iter.hasNext()) {
      RepositoryItem priceList = (RepositoryItem)iter.next();
      String priceListId =
          (String)priceList.getPropertyValue(getPriceListManager().
                                             getPriceListIdPropertyName());
      List infos = (List)getPriceCellInfo().get(priceListId);
      // A list is kept once any one of its cells is not inherited. A list with no cell info is
      // left out.
      for (int i = 0; infos != null && i < infos.size(); i++) {
        PriceCellInfo cellInfo = (PriceCellInfo)infos.get(i);
        if (!cellInfo.getInherit()) {
          mDisplayPriceLists.add(priceList);
          break;
        }
      }
    }
  }

}
