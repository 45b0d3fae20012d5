package atg.commerce.web.assetmanager;

import atg.commerce.pricing.priceLists.PriceListException;
import atg.commerce.pricing.priceLists.PriceListManager;
import atg.core.util.StringUtils;
import atg.droplet.GenericFormHandler;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.servlet.RepositoryFormHandler;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;

/**
 * This form handler is used by various asset management forms for currency and data entity specific
 * price lists.
 */
public class PriceListFormHandler extends GenericFormHandler {

  public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/Versioned/src/classes/atg/commerce/web/assetmanager/PriceListFormHandler.java#2 $$Change: 651448 $";

  private PriceListManager	 mPriceListManager;	

  /**
   * Sets the instance of a PriceListManager implementation.
   * @param pPriceListManager The particular instance of PriceListManager.
   */
  public void setPriceListManager(PriceListManager pPriceListManager) {
    mPriceListManager = pPriceListManager;
  }

  /**
   * Gets the instance of a PriceListManager implementation.
   * @return The actual instance of a PriceListManager.
   */
  public PriceListManager getPriceListManager() {
    return mPriceListManager;
  }

  private RepositoryFormHandler mFormHandler;

  /**
   * Sets the instance of a RepositoryFormHandler implementation.
   * @param pFormHandler The actual instance of a RepositoryFormHandler.
   */
  public void setFormHandler(RepositoryFormHandler pFormHandler) {
    mFormHandler = pFormHandler;
  }

  /**
   * Gets the instance of a RepositoryFormHandler implementation.
   * @return The actual instance of a RepositoryFormHandler.
   */
  public RepositoryFormHandler getFormHandler() {
    return mFormHandler;
  }

  private boolean mInitialized =false;

  /**
   * Sets a property that indicates that the form handler has been initialized.
   * @param pInitialized Indicates the value of the property.
   */ 
  public void setInitialized(boolean pInitialized) {
    mInitialized=pInitialized;
  }

  /**
   * Gets a property that indicates that the form handler has been initialized.
   * @return A property that indicates whether the form handler has been initialized.
   */ 
  public boolean getInitialized() {
    return mInitialized;
  }

  private List mPriceLists;

  /**
   * Sets a list of repositoryItems that contains the price list items.
   * @param pPriceLists List of repositoryItems that contains the price list items.
   */
  public void setPriceLists(List pPriceLists) {
    mPriceLists = pPriceLists;
  }

  /**
   * Gets a list of repositoryItems that contains the price list items.
   * @return A list of repositoryItems that contains the price list items.
   */
  public List getPriceLists() {
    return mPriceLists;
  }

  private Map mPriceCellInfo;

  /**
   * Sets a map of price cell info rows, each row stored as a list under its key.
   * @param pPriceCellInfo Map of price cell info rows.
   */
  public void setPriceCellInfo(Map pPriceCellInfo) {
    mPriceCellInfo = pPriceCellInfo;
  }

  /**
   * Gets a map of price cell info rows, each row stored as a list under its key.
   * @return Map of price cell info rows.
   */
  public Map getPriceCellInfo() {
    return mPriceCellInfo;
  }

  // this array keeps track of the _current_ row's price List that we're looking at
  private String[] mCurrentPriceCellInfoKey = new String [0];
  /** 
   * Sets an array that keeps track of the "current" row's price list that the form handler is looking
   * at.
   * @param pRowIndex The row in the price list table.
   * @param pCurrentPriceCellInfoKey The key of the price cell info row for this row.
   */
  public void setCurrentPriceCellInfoKey(int pRowIndex, 
                                         String pCurrentPriceCellInfoKey) {
    // With no price cell info, nothing is recorded, and the row arrays stay as they are until a
    // later call succeeds.
    if (getPriceCellInfo() == null) return;

    // The array grows to the page size, or past it to the row index, so a page size of -1 (no
    // paging) or one raised later still fits.
    if (pRowIndex >= mCurrentPriceCellInfoKey.length) 
      mCurrentPriceCellInfoKey = Arrays.copyOf(mCurrentPriceCellInfoKey, Math.max(mMaxRowsPerPage, pRowIndex + 1));
    mCurrentPriceCellInfoKey[pRowIndex] = pCurrentPriceCellInfoKey;
    setCurrentPriceCellInfoRow(pRowIndex, 
                               (List)getPriceCellInfo().
                               get(pCurrentPriceCellInfoKey));
  }

  /**
   * Gets an array that keeps track of the "current" row's price list that the form handler is looking
   * at.
   * @param pRowIndex The row in the price list table that is being looked at.
   * @return An array that keeps track of the "current" row's price list that the form handler is looking
   * at.
   */
  public String getCurrentPriceCellInfoKey(int pRowIndex) {
    // Throws for a row whose key has not been set yet, because the array grows in the setter.
    return mCurrentPriceCellInfoKey[pRowIndex];
  }

  private List[] mCurrentPriceCellInfoRow = new List [0];

  /**
   * Sets the current pricing cell info for the given row.
   */
  public void setCurrentPriceCellInfoRow(int pRowIndex, List pCurrentPriceCellInfoRow) {
    // Same sizing rule as the key array.
    if (pRowIndex >= mCurrentPriceCellInfoRow.length) mCurrentPriceCellInfoRow = Arrays.copyOf(mCurrentPriceCellInfoRow, Math.max(mMaxRowsPerPage, pRowIndex + 1));
    mCurrentPriceCellInfoRow[pRowIndex] = pCurrentPriceCellInfoRow;
  }

  /**
   * Returns the current pricing cell info for the given row.
   */
  public List getCurrentPriceCellInfoRow(int pRowIndex) {
    return mCurrentPriceCellInfoRow[pRowIndex];
  }

  private Map mPriceCellInfoCache;
  /**
   * Sets a cache of price cell information.
   * @param pPriceCellInfoCache Cache of price cell information.
   */
  public void setPriceCellInfoCache(Map pPriceCellInfoCache) {
    mPriceCellInfoCache = pPriceCellInfoCache;
  }

  /**
   * Gets a cache of price cell information.
   * @return A cache of price cell information.
   */
  public Map getPriceCellInfoCache() {
    // Created on first use, so cache lookups never see a null map.
    if (mPriceCellInfoCache == null)
      mPriceCellInfoCache = new HashMap();
    return mPriceCellInfoCache;
  }

  /**
   * Gets the price cell information based on the price list, product, and SKU parameters.
   * @param pPriceList RepositoryItem that corresponds to the price list.
   * @param pProductId Product ID. Can be null in the case of a pricing group.
   * @param pSkuId SKU ID. Can be null but then product must be given.
   * @return Price cell information for the given price list.
   */
  PriceCellInfo getCachePrice(RepositoryItem pPriceList, 
                              String pProductId, String pSkuId) {
    
    // A null price list returns null without touching the cache.
    if (pPriceList == null)	return null;

    // The key is "priceListId.productId.skuId". A null product or SKU becomes the text "null", for
    // example "pl1.null.sku5". This key must match the one built by the String overload and by
    // addCachePrice, or cached cells will not be found.
    String key = new String (pPriceList.getRepositoryId() + "." + 
                             pProductId + "." + pSkuId);
    return (PriceCellInfo)getPriceCellInfoCache().get(key);
  }

  /**
   * Gets the price cell information based on the price list, product, and SKU parameters.
   * @param pPriceListId Price list ID
   * @param pProductId Product ID. Can be null in the case of a pricing group.
   * @param pSkuId SKU ID. Can be null but then product must be given.
   * @return Price cell information for the given price list.
   */
  PriceCellInfo getCachePrice(String pPriceListId, 
                              String pProductId, String pSkuId) {
    
    if (pPriceListId == null)	return null;

    String key = new String (pPriceListId + "." + 
                             pProductId + "." + pSkuId);
    return (PriceCellInfo)getPriceCellInfoCache().get(key);
  }

  /**
   * Adds a price cell information object cache based on the specified price list, product, and sku. It
   * may be, potentially, 0.0d when it represents an "inherit" relationship.
   */
  void addCachePrice(PriceCellInfo pInfo, String pPriceListId,
                     String pProductId, String pSkuId) {

    String key = new String (pPriceListId + "." + pProductId + "." + pSkuId);

    getPriceCellInfoCache().put(key, pInfo);
  }

  /**
   * This hashmap is a collection of children for each price list (Base to child map). Children are
   * either a sku or a productColl. id.
   */ 
  private Map   mPriceListChildren;

  /**
   * Sets the collection of price lists' children.
   * @param pPriceListChildren The collection of price lists' children.
   */
  public void setPriceListChildren(Map pPriceListChildren) {
    mPriceListChildren = pPriceListChildren;
  }

  /**
   * Gets the collection of price lists' children.
   * @return the collection of price lists' children.
   */
  public Map getPriceListChildren() {
    return mPriceListChildren;
  }

  private Boolean mModifiedPriceTable = new Boolean(false);

  /**
   * Sets a flag that determines whether the price table is modified.
   * @param pModifiedPriceTable Flag that determines whether the price table is modified. 
   */
  public void setModifiedPriceTable(Boolean pModifiedPriceTable) {
    mModifiedPriceTable = pModifiedPriceTable;
  }

  /**
   * Gets a flag that determines whether the price table is modified.
   * @return A flag that determines whether the price table is modified.
   */
  public Boolean getModifiedPriceTable() {
    return mModifiedPriceTable;
  }

  /**
   * Determines whether lazy loading is turned off.
   * @return Flag that determines whether lazy loading is turned on or off.
   */
  public boolean getLazyLoadingOff()  {
    // Lazy loading is always reported as on.
    return false;
  }

  //-------------------------------------
  // property: NumberRows
  //-------------------------------------

  protected  int mNumberRows = -1;

  /**
   * Gets the number of rows.
   * @return The number of rows variable.
   */
  public int getNumberRows() { return mNumberRows; }

  //-------------------------------------
  // property: CurrentPageNumber
  //-------------------------------------
  private int mCurrentPageNumber = 1;

  /**
   * Sets the current page number for the price list table.
   * @param pCurrentPageNumber Current page number is sets for the price list table.
   */
  public void setCurrentPageNumber(int pCurrentPageNumber) {
    // Moving to another page drops the per-page row data. The price cell cache is kept, so edits
    // made on earlier pages are still saved by updatePriceListPrices. Only clearForm empties it.
    if (pCurrentPageNumber != mCurrentPageNumber) {
      mInitialized = false;
      mPriceCellInfo = null;
      mPriceListChildren = null;
    }
    mCurrentPageNumber = pCurrentPageNumber;
  }

  /**
   * Gets the page number for the price list table.
   * @return Page number for the price list table.
   */
  public int getCurrentPageNumber() {
    return mCurrentPageNumber;
  }

  /**
   * Gets the index identifying the start of the pagination window.
   */
  public int getStartIndex() {
    // Page numbers start at 1. For example, page 3 at 10 rows per page starts at index 20.
    return ((getCurrentPageNumber() - 1) * getMaxRowsPerPage());
  }

  /**
   * Gets the end of the range for the pagination window.
   */
  public int getEndIndex() {
    // A maxRowsPerPage of -1 means no paging, and -1 is returned. For example, page 3 at 10 rows
    // per page with 25 rows gives 29, which is clipped to 24. While the row count is unknown (-1),
    // no clipping happens.
    int endIndex = -1;
    if (getMaxRowsPerPage() != -1) {
      endIndex = (getStartIndex() + getMaxRowsPerPage()) - 1;
      int maxIndex = getNumberRows() - 1;
      if ((endIndex > maxIndex) && (maxIndex >= 0))
        endIndex = getNumberRows() - 1;
    }
    return endIndex;
  } // end of getEndIndex()


  //-------------------------------------
  // property: MaxRowsPerPage
  //-------------------------------------
  private int mMaxRowsPerPage = 10;
  /**
   * Set the max number of rows per page before pagination puts in a break.
   * @param pMaxRowsPerPage The maximum rows per page before pagination puts in a break.
   */
  public void setMaxRowsPerPage(int pMaxRowsPerPage) {
    mMaxRowsPerPage = pMaxRowsPerPage;
  }
  
  /**
   * Get the max number of rows per page before pagination puts in a break.
   * @return The maximum rows per page before pagination puts in a break.
   */
  public int getMaxRowsPerPage() {
    return mMaxRowsPerPage;
  }

  /**
   * Gets the number of pages based on the number of rows per page.
   * @return Number of pages based on the number of rows per page.
   */
  public int getResultPageCount() {
    // Ceiling division: 25 rows at 10 per page gives 2, plus 1 for the remainder, so 3 pages.
    // maxRowsPerPage must be positive here. An unknown row count of -1 gives 0 pages.
    int num = getNumberRows() / getMaxRowsPerPage();

    if ((getNumberRows() % getMaxRowsPerPage()) > 0) num++;

    return num;
  } // getResultPageCount()

  //-------------------------------------
  // method: clearForm
  //-------------------------------------

  /**
   * Clear cached price cells and page set up parameters of the price list table form.
   */
  public void clearForm() {
    // empty the maps
    if (isLoggingDebug())
      logDebug("PriceListFormHandler.clearForm()");
    // Clears both per-page data and the cross-page cache, so unsaved edits are discarded. The row
    // count returns to unknown (-1).
    mPriceCellInfo = null;
    mPriceCellInfoCache = null;
    mPriceListChildren = null;
    mInitialized = false;
    mModifiedPriceTable = new Boolean(false);
    mCurrentPageNumber = 1;
    mNumberRows = -1;
  } // clearForm()

  /**
   * Gets a price item from the price list manager. There may or may not be a price. If there is not a
   * price, or the lookup fails, null is returned; this represents an inherit value.
   */
  RepositoryItem getPriceListManagerPrice(RepositoryItem pPriceList, 
                                          String pProductId, String pSkuId)
  {
    RepositoryItem price = null;
    
    try{
    // With only a SKU, the SKU price is read. With both ids, the SKU price within the product is
    // read. With no SKU, the product price is read.
    if (pSkuId != null && pProductId == null) {
      price = getPriceListManager().getSkuPrice(pPriceList, pSkuId);
    } else 
      if (pSkuId != null && pProductId != null) {
        price =  getPriceListManager().getSkuPrice(pPriceList, pProductId, pSkuId);
      } else
        if (pSkuId != null) {
          price = null;
        } else {
          price = getPriceListManager().getProductPrice(pPriceList, pProductId);
        }
    } catch (PriceListException ple) {
      if (isLoggingError())
        logError(ple);
             
    }

    return price;
  } // getPriceListManagerPrice()

  /**
   * Creates the price information cell for the given combination of sku, product, pricelist.
   * @param pPriceList The price list item.
   * @param pPriceListId The price list ID.
   * @param pProductId The product ID.
   * @param pSkuId The SKU ID.
   * @param pIndex The row index.
   * @return The price cell information.
   */
  PriceCellInfo createCellInfo(RepositoryItem pPriceList, String pPriceListId, String pProductId, 
                               String pSkuId, int pIndex)  {  
    // A cached cell is returned as it is, without a new price lookup, so edits held in it are
    // kept. On a cache hit, pPriceListId and pIndex are ignored.
    PriceCellInfo info  =  getCachePrice(pPriceList, pProductId, pSkuId);
    RepositoryItem 	price =  null;

    if (info == null) {
      info = new PriceCellInfo();

      info.setPriceListId(pPriceListId);
      info.setProductId(pProductId);
      info.setSkuId(pSkuId);
      info.setIndex(pIndex);

      // This gets the price of this price list; if the price is
      // inherited then null is returned.
      price = getPriceListManagerPrice(pPriceList, pProductId, pSkuId);
      if (isLoggingDebug())
        logDebug("createCellInfo: " + pPriceListId + " " +
                 pProductId + " " + pSkuId + " " + pIndex + " " + price);

      // Building this cell also builds the cells of every base price list up the chain, using the
      // same row index. getInheritCellInfo only looks in the cache, so it depends on those
      // ancestor cells being present. This cell is cached only after the recursion returns, so the
      // base chain must end.
      RepositoryItem basePriceList =  (RepositoryItem) pPriceList.getPropertyValue("basePriceList");
      if (basePriceList != null) {
        String baseId = basePriceList.getRepositoryId();

        if (isLoggingDebug())
          logDebug(" price list " + pPriceListId + " basePriceList --> " + baseId);

        info.setBasePriceListId(baseId);
        PriceCellInfo baseinfo = getCachePrice(basePriceList, pProductId, pSkuId);
        if (baseinfo == null)	// only if not in cache already
          createCellInfo(basePriceList, baseId, pProductId, pSkuId, pIndex);
      }

      // A missing price marks the cell as inheriting. Scheme, list price and price id are then
      // read from the nearest base that has a price.
      if (price == null) {
        // a null price means that the value should inherit
        // from the base price list.
        info.setInherit(new Boolean(true));
        if (isLoggingDebug()) logDebug("PriceListFormHandler inherited ");
      } else {
        // price exists in this price list
        String scheme = (String) price.getPropertyValue("pricingScheme");
        info.setPriceScheme(scheme);
        info.setPriceId(price.getRepositoryId());
        if (isLoggingDebug())logDebug("PriceListFormHandler scheme = " + scheme);
        // Only the listPrice scheme carries a list price here. For other schemes the list price
        // stays 0.0, and volume level info is not loaded.
        if (scheme.equals("listPrice")) {
          Double listPrice = (Double)price.getPropertyValue("listPrice");
          if (listPrice != null)
            info.setListPrice(listPrice.doubleValue());
        }
        info.setInherit(new Boolean(false));
      }

      // cache the new value
      if (isLoggingDebug())
        logDebug("add cache pl:" + pPriceListId + " p:" + pProductId + " s:" + pSkuId);

      // The cell is stored under pPriceListId, while later lookups through the item overload use
      // pPriceList.getRepositoryId(). Callers must pass matching values.
      addCachePrice(info, pPriceListId, pProductId, pSkuId); 
    }
    return info;
  } // createCellInfo()

  /**
   * Data structure to keep track of price information that needs to be edited in the table for a 
   * particular price list item
   */
  public class PriceCellInfo {
    private String mPriceListId;
    private String mBasePriceListId;
    private String mPriceId;
    private String mProductId;
    private String mSkuId;
    private int    mIndex;
    private Boolean mInherit;
    private double mListPrice; 
    private String mPriceScheme;
    private boolean mVolumePrice; 
    private String mVolumePriceInfo; 
  
    /**
     * Sets the priceListId
     */
    public void setPriceListId(String pPriceListId)  { mPriceListId = pPriceListId; }
    public String getPriceListId() { return mPriceListId; }
    
    //-------------------------------------
    public void setBasePriceListId(String pBasePriceListId)  
      { mBasePriceListId = pBasePriceListId; }

    public String getBasePriceListId() { return mBasePriceListId; }
  
    /**
     * Returns the cell of the nearest base price list that does not inherit its price, or null.
     */
    public PriceCellInfo getInheritCellInfo() {
      String prodId = getProductId();
      String skuId = getSkuId();

      // it will have to inherit from another price list
      String currentPriceListId = getBasePriceListId();

      if (currentPriceListId != null)  {
        if (getCachePrice(currentPriceListId, prodId, skuId) != null)
          {
            PriceCellInfo cellInfo;
            // The walk follows basePriceList links through cached cells and stops at the first
            // cell that holds its own price. It returns null when the chain ends without one.
            while (currentPriceListId != null)
              {
                cellInfo =  getCachePrice(currentPriceListId, prodId, skuId);
                // Unboxes the Boolean, so every cached cell needs inherit set. createCellInfo
                // always sets it.
                if (cellInfo.getInherit())
                  // still inherited, go up the chain
                  currentPriceListId = cellInfo.getBasePriceListId();
                else
                  // got it, this is the one that really has the price
                  return cellInfo;
              }
          }
      }
      return null;
    }

    public String getInheritPriceListId() {
      PriceCellInfo cellInfo = getInheritCellInfo();
      if (cellInfo == null)
        return null;
      return cellInfo.getPriceListId();
    }

    public int getInheritIndex() {
      PriceCellInfo cellInfo = getInheritCellInfo();
      // Falls back to this cell's own row when there is nothing to inherit from.
      if (cellInfo == null)
        return getIndex();
      return cellInfo.getIndex();
    }

    /**
     * returns the string id of the price repository item
     */
    public void setPriceId(String pPriceId)  { mPriceId = pPriceId; }
    public String getPriceId() { return mPriceId; }

    // -------------------------------
    /**
     * returns the string id of the price repository item that this one inherits
     * from
     */
    public void setInheritPriceId(String pInheritPriceId)  { }
    public String getInheritPriceId() { 
      PriceCellInfo cellInfo = getInheritCellInfo();
      if (cellInfo == null)
        return null;
      return cellInfo.getPriceId(); 
    }
  
    // -------------------------------
    /**
     * returns the string id of the product associated with this price item.
     */
    public void setProductId(String pProductId)  { mProductId = pProductId; }
    public String getProductId() { return mProductId; }
  
    // -------------------------------
    /**
     * returns the string id of the sku associated with this price item.
     */
    public void setSkuId(String pSkuId)  { mSkuId = pSkuId; }
    public String getSkuId() { return mSkuId; }
  
    // -------------------------------
    /**
     * returns the numeric price list row index of the product item
     */
    public void setIndex(int pIndex)  { mIndex = pIndex; }
    public int getIndex() { return mIndex; }
  
    // -------------------------------
    /**
     * True if the price is inherited, i.e., this price list inherits from another 
     * price list.
     */
    public void setInherit(Boolean pInherit)  { 
      mInherit = pInherit; 
    }
    public Boolean getInherit() { 
      return mInherit; 
    }
    
    // -------------------------------
    /**
     *The price list price.
     */
    public void setListPrice(double pListPrice)  { mListPrice = pListPrice; }
    public double getListPrice() { 
      // An inherited cell shows its ancestor's list price, or 0 when no ancestor in the chain has
      // one.
      if (getInherit()) return getInheritListPrice();
      return mListPrice; 
    }

    public double getInheritListPrice() {  
      PriceCellInfo cellInfo = getInheritCellInfo();
      if (cellInfo == null)
        return 0;
      return cellInfo.getListPrice();	
    }

    // -------------------------------
    /**
     *The price list price scheme
     */
    public void setPriceScheme(String pPriceScheme)  { 
      mPriceScheme = pPriceScheme; }

    public String getPriceScheme() 
      { 
        // An inherited cell reports the ancestor's scheme, even after setVolumePrice has written
        // its own.
        if (getInherit()) 
          return getInheritPriceScheme();
        return mPriceScheme; 
      }

    public String getInheritPriceScheme() { 
      PriceCellInfo cellInfo = getInheritCellInfo();
      if (cellInfo == null)
        return null;
      return cellInfo.getPriceScheme();	
    }

    // -------------------------------
    /**
     * Determines whether the price list should use a volume price, by setting
     * the price scheme to bulk price or list price.
     */
    public void setVolumePrice(boolean pVolumePrice) { 
      // This only writes the scheme. Whether it is shown still depends on the inherit flag.
      if (pVolumePrice)
        setPriceScheme("bulkPrice");
      else
        setPriceScheme("listPrice");
    }

    public boolean getVolumePrice() 
      { 
        if (getPriceScheme() == null) 
          return false;
        // Any scheme other than listPrice counts as a volume price. A null scheme does not.
        return (!getPriceScheme().equals("listPrice"));
      }
    // -------------------------------
    /**
     * Displays True or False to indicate that the price list should use a 
     * volume price.
     */
    public void setInheritVolumePrice(boolean pInheritVolumePrice) { }
    public boolean getInheritVolumePrice() {
      if (getInheritPriceScheme() == null) 
        return false;
      return (!getInheritPriceScheme().equals("listPrice"));
    }

    // -------------------------------
    /**
     * An String which contains the price level 
     * information.
     */
    public void setVolumePriceInfo(String pVolumePriceInfo)  { 
      mVolumePriceInfo = pVolumePriceInfo; 
    }

    public String getVolumePriceInfo() { 
      return mVolumePriceInfo; 
    }

    // -------------------------------
    /**
     * An String which contains the price level 
     * information.
     */
    public void setInheritVolumePriceInfo(String pVolumePriceInfo)  { 
    }

    public String getInheritVolumePriceInfo() { 
      PriceCellInfo cellInfo = getInheritCellInfo();
      if (cellInfo == null)
        return null;
      return cellInfo.getVolumePriceInfo(); 
    }

    // -------------------------------
    //  modified
    private Boolean mModified = new Boolean(false);
    /**
     * Modified
     */
    public void setModified(Boolean pModified) { mModified = pModified; }
    public Boolean getModified() { return mModified; }
  } // end of PriceCellInfo


  /** 
   * Iterates over the cached price cells and updates the price of each one
   * through updatePrice().
   */
  public void updatePriceListPrices(DynamoHttpServletRequest pRequest, 
                                    DynamoHttpServletResponse pResponse)
    throws ServletException, IOException 
  {
    
    // Nothing is saved unless price lists are loaded and at least one cell has been cached. The
    // field is read directly, so no empty cache is created here.
    if ((mPriceLists == null) || (mPriceCellInfoCache == null))
      return; 

    if (isLoggingDebug()) 
      logDebug(" PriceListFormHandler.updateItem");
 
    // now iterate over the map, calling update price. 
    Iterator  iter  = mPriceCellInfoCache.entrySet().iterator();

    while (iter.hasNext()) {
     
      Map.Entry entry = (Map.Entry)iter.next();
      PriceCellInfo cellInfo = (PriceCellInfo)entry.getValue();
      String id = cellInfo.getPriceId();
    
      if (isLoggingDebug())
        logDebug(" call update price on: CELLINFO:" + cellInfo + " " + id);
      // Every cached cell is passed, including base price list cells built only for display.
      // updatePrice writes only the ones marked modified.
      updatePrice(id, cellInfo); 
    }

  }// updatePriceListPrices

  /**
   * Updates the price based on the PriceCellInfo object.
   */
  protected void updatePrice(String pId, 
                             PriceCellInfo pInfo) {

    MutableRepositoryItem addPrice = null;
    MutableRepositoryItem price = null;
    MutableRepository priceRep = 
      getPriceListManager().getPriceListRepository();     // price item repo
    // Both flags are unboxed, so inherit and modified must be non-null. modified defaults to
    // false.
    boolean inherit = pInfo.getInherit();
    boolean modified = pInfo.getModified();
    
    try {

      if (!modified)
        return;

      if (isLoggingDebug())
        logDebug(" is modified, continue");

      // if the price item or id is null, it means that there's no price manager item 
      // and one will have to be created. 

      String priceDesc  = getPriceListManager().getPriceItemType();

      // A null price id means this cell had no price item of its own, so a non-inherited cell gets
      // a new one below.
      if (pId != null)
        price = getPriceListManager().getPriceListRepository().getItemForUpdate(pId, priceDesc);

      // the item is non-null and the inheritance bit is on...
      // simply delete the item
      if (price != null && inherit) {
        // Switching a cell to inherit deletes its own price item, so the value falls back to the
        // base price list. An inherited cell with no item needs no change.
        priceRep.removeItem(price.getRepositoryId(),
                            price.getItemDescriptor().getItemDescriptorName());
        if (isLoggingDebug())
          logDebug("PriceListFormHandler.updatePrice remove old price ");
        return;
      }

      // the price item is null but _not_ inherited..
      // create new item 
      if (price == null && !inherit) {

        // The new item is filled in first and added to the repository only at the end, after its
        // pricing properties are set.
        price = 
          getPriceListManager().getPriceListRepository().createItem(priceDesc);

        price.setPropertyValue(getPriceListManager().getProductIdPropertyName(), pInfo.getProductId());
        price.setPropertyValue(getPriceListManager().getSkuIdPropertyName(), pInfo.getSkuId());

        RepositoryItem priceList = 
          getPriceListManager().getPriceList(pInfo.getPriceListId());

        price.setPropertyValue(getPriceListManager().getPriceListPropertyName(), priceList);

        addPrice = price; 

        if (isLoggingDebug())
          logDebug("PriceListFormHandler.updatePrice create price " + pInfo + " " + addPrice);
      }

      // parse price string
      String volumePriceInfo = pInfo.getVolumePriceInfo();
      
      // set the price info now that the price exists
      if ( price != null && (!inherit)) {

        // simple case, is an list_price, without volumepricing....
        if (pInfo.getPriceScheme().equals("listPrice")) {
  
          // update the price list only!
          price.setPropertyValue(getPriceListManager().getListPricePropertyName(),
                                 new Double(pInfo.getListPrice()));
          // A list price keeps no complex price, so any existing levels are detached.
          price.setPropertyValue(getPriceListManager().getComplexPricePropertyName(), 
                                 null);

          price.setPropertyValue(getPriceListManager().getPricingSchemePropertyName(), 
                                 pInfo.getPriceScheme());

          if (isLoggingDebug())
            logDebug("PriceListFormHandler.updatePrice updateList price" +  
                     pInfo.getListPrice() + " " + pInfo.getPriceScheme());
        }
        // more complex case, at least one level
        else if (volumePriceInfo != null && volumePriceInfo.length() > 0) {
          // The volume string has the form scheme:levels, with levels separated by ';' and each
          // level as quantity,price. For example, "bulkPrice:1,10.0;10,9.0" gives scheme bulkPrice
          // and two levels, (1, 10.0) and (10, 9.0). The scheme defaults to the whole string when
          // there are no level parts.
          String scheme = volumePriceInfo;

          String[] entries = StringUtils.splitStringAtCharacter(volumePriceInfo, ':');
          if (entries != null && entries.length > 0)
            scheme = entries[0];

          if (isLoggingDebug()) logDebug("parse price scheme " + scheme);

          price.setPropertyValue(getPriceListManager().getPricingSchemePropertyName(), 
                                 scheme);

          // if complex item exists, clear its existing levels 
          MutableRepositoryItem complexPrice = null;
          RepositoryItem unmutableComplexItem = 
            (RepositoryItem) price.
            getPropertyValue(getPriceListManager().getComplexPricePropertyName());

          if (unmutableComplexItem == null) {
            complexPrice = 
              (MutableRepositoryItem)getPriceListManager().createComplexPrice();
            price.setPropertyValue(getPriceListManager().getComplexPricePropertyName(), 
                                   complexPrice);
          } else {
            // An existing complex price is fetched for update and its level list is emptied, so
            // the submitted levels replace the stored ones instead of being appended.
            String complexPriceType = getPriceListManager().getComplexPriceItemType();
            complexPrice = 
              getPriceListManager().getPriceListRepository().
              getItemForUpdate(unmutableComplexItem.getRepositoryId(), complexPriceType);
            ((List)complexPrice.getPropertyValue(getPriceListManager().
                                                 getComplexPriceLevelsPropertyName())).clear();
          }

          // add the levels only if a level string is present
          if (entries != null && entries.length > 1) {
            String levelString = entries[1];

            // split based on level string
            String [] levels = StringUtils.splitStringAtCharacter(levelString, ';');
            
            // first pos is quant, second pos is price
            for (int i=0; i< levels.length; i++) {
              String levelInfo [] = StringUtils.splitStringAtCharacter(levels[i], ',');

              // Level parts with fewer than two comma-separated fields are ignored.
              if (levelInfo.length > 1) {
                
                String quantity = levelInfo[0];
                String levelPrice = levelInfo[1];
                
                // A level with a bad quantity or price is skipped and logged only at debug level.
                // The remaining levels are still added.
                try {
                  Long quantityL = new Long(quantity);
                  Double levelD = new Double(levelPrice); 
                  getPriceListManager().addPriceLevel(complexPrice, quantityL, levelD);
                } catch (NumberFormatException nfe) {
                  if (isLoggingDebug())
                    logDebug("problem adding level of " + levelPrice +
                             " quantity " + quantity + " " + nfe);
                }
              }
            }
          }
        }
        else if (pInfo.getVolumePrice())
          // at least set the volume scheme, 
          price.setPropertyValue(getPriceListManager().getPricingSchemePropertyName(), 
                                 "bulkPrice");
         
      }
        
      if (isLoggingDebug()) logDebug("PriceListFormHandler.update price " +
                                     pInfo + " " + price);

      // Only newly created items are added. Existing items were changed through getItemForUpdate.
      if (addPrice != null) {
        priceRep.addItem(addPrice);
        if (isLoggingDebug())
          logDebug("PriceListFormHandler.update add price " + 
                   addPrice.getRepositoryId());
      }
    } catch (RepositoryException re) {
      if (isLoggingError()) logError(re);
    }catch (PriceListException ple) {
      if (isLoggingError()) logError(ple);
    }
  } // updatePrice()
} // PriceListFormHandler
