package atg.commerce.web.assetmanager;

import atg.adapter.secure.GenericSecuredRepositoryItemDescriptor;
import atg.commerce.pricing.priceLists.PriceListException;
import atg.commerce.pricing.priceLists.PriceListManager;
import atg.core.util.StringUtils;
import atg.repository.ItemDescriptorImpl;
import atg.repository.MutableRepository;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.QueryExpression;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;
import atg.repository.RepositoryUtils;
import atg.repository.RepositoryView;
import atg.repository.SortDirective;
import atg.repository.SortDirectives;
import atg.repository.servlet.RepositoryFormHandler;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;

/**
 *  Handles viewing assets and editing prices for a given PriceList
 */
public class PriceListViewFormHandler extends PriceListFormHandler {


  //-------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DCS-UI/version/10.0.3/Versioned/src/classes/atg/commerce/web/assetmanager/PriceListViewFormHandler.java#2 $$Change: 651448 $";



  //-------------------------------------
  // property filterString
  //------------------------------------=

  /**
   *   String to filter display of assets
   */
  String mFilterString = null;

  /**
   * Get the String used to filter asset results.  This string is matched
   * against the queryable display name property of the selected assetType.
   *
   * @beaninfo description: String to filter display of assets
   * @return String to filter display of assets
   */
  public String getFilterString() { 
    return mFilterString; 
  }


  /**
   * Set the String used to filter asset results.
   *
   * @param pFilterString  String to filter display of assets
   */
  public void setFilterString(String pFilterString) { 
    mFilterString = pFilterString; 
  }



  //-------------------------------------
  // property assetType
  //------------------------------------=

  /**
   * Type of asset displayed in the leftmost column of the price list table
   *   (for example "product" or "sku").
   */
  String mAssetType = new String("product");

  /**
   * Get the identifier for the asset type displayed in this price list table.
   *
   * @beaninfo description: The identifier for the asset type displayed when looping
   *   through the results of a repository query (ie "product", or "sku");
   * @return the identifier for the asset type displayed in this price list table.
   */
  public String getAssetType() { 
    return mAssetType; 
  }
  
  /**
   * Set the identifier for the asset type displayed in this price list table.
   *
   * @param pAssetType
   */
  public void setAssetType(String pAssetType) { 
    mAssetType = pAssetType; 
  }

  
  
  //-------------------------------------
  // property displaySubSkusOption
  //------------------------------------=

  // maintains if the "sub-sku" checkbox and text annotation should be displayed
  // or hidden.  init to true
  private boolean mDisplaySubSkusOption = true;
  /**
   * maintains if the "sub-sku" checkbox and text annotation should be displayed
   * or hidden.  
   * @beaninfo description: maintains if the "sub-sku" checkbox
   *   and text annotation should be displayed or hidden.  
   * @param pDisplaySubSkusOption
   */
  public void setDisplaySubSkusOption(boolean pDisplaySubSkusOption) {
    mDisplaySubSkusOption = pDisplaySubSkusOption;
  }
  /**
   * getter for mDisplaySubSkusOption
   * @return mDisplaySubSkusOption
   */
  public boolean getDisplaySubSkusOption() {
    return mDisplaySubSkusOption;
  }
  
  
 //-------------------------------------
  // property showSubSkus
  // this property only takes effect for "product" assets
  // when false (default) only products are displayed
  // when true, products and subskus are displayed
  //------------------------------------=
  private Boolean mShowSubSkus = new Boolean(false);
  /**
   * The argument must not be null, because equals is called on it. Setting an equal value keeps
   * the current table and cell map.
   */
  public void setShowSubSkus(Boolean pShowSubSkus) {
    // a changed setting forces the price list table to be rebuilt
    if(! pShowSubSkus.equals(mShowSubSkus)) {
      setInitialized(false);
      setPriceCellInfo(null);
    }
    mShowSubSkus = pShowSubSkus;
  }
  /**
   * @return true if "sub-skus" option selected in input field
   */
  public Boolean getShowSubSkus() {
    return mShowSubSkus;
  }
  
  /**
   * @return true if products are displayed together with their sub-skus
   */
  boolean doSubSkus() {
    // A null asset type throws here, and a null showSubSkus throws when unboxed. Any type other
    // than "product" always reads as false.
    return getAssetType().equals("product") && getShowSubSkus();
  }  




  //==========================================================================
  // Query properties
  
  
  /**
   * @return true if the display name for product is queryable
   */
  public boolean getIsProductDisplayNameQueryable() {
    // A RepositoryException is reported as not queryable rather than thrown, so the page can read
    // this property without handling errors.
    try {
      return null != getQueryableDisplayNameProperty("product");
    } catch (RepositoryException re) {
    }
    return false;
  }


  /**
   * @return true if the display name for SKU is queryable
   */
  public boolean getIsSkuDisplayNameQueryable() {

    try {
      return null != getQueryableDisplayNameProperty("sku");
    } catch (RepositoryException re) {
    }
    return false;
  }



  //==========================================================================
  // propery: catalogRepository

  // The catalogRepository is the repository that provides
  // the assets of interest for this PriceListFormHandler.
  // For prod/sku creates/edits, the FormHandlers servicing those pages
  // provide the asset
  MutableRepository mCatalogRepository;

  /**
   * Get CatalogRepository
   * @return CatalogRepository
   *
   */
  public MutableRepository getCatalogRepository() {
    return mCatalogRepository;
  }

  /**
   * Set CatalogRepository
   * @param pRepository Repository to set
   */
  public void setCatalogRepository(MutableRepository pRepository) {
    mCatalogRepository = pRepository;
  }



  //==========================================================================
  // propery: catalogAssets
  // Used to store the set of assets associated with this Price List

  private RepositoryItem[] mCatalogAssets;

  /**
   * Set the catalog assets.
   * @param pCatalogAssets Array of assets 
   *
   */
  public void setCatalogAssets(RepositoryItem[] pCatalogAssets) {
    mCatalogAssets = pCatalogAssets;
  }

  /**
   * Get the catalog assets.
   * @return Array of assets
   * @beaninfo description: get the catalog assets 
   */
  public RepositoryItem[] getCatalogAssets() {
    // Reading this property drives the lazy build. While the handler is uninitialized, the whole
    // table is built before the array is returned, so this getter may run repository queries.
    if (! getInitialized()) {
      if (isLoggingDebug()) {
        logDebug(" CatalogViewPriceListFH.getCatalogAssets.initialize");
      }
      setInitializePriceListTable(true);
    }
    
    return mCatalogAssets;
  }


  //==========================================================================
  // propery: subSkuCatalogAssetCache

  // used to cache entire result-set of products/subskus when
  // necessary to override default lazy loading behavior

  private RepositoryItem[] mSubSkuCatalogAssetCache;

  /**
   * @param pSubSkuCatalogAssetCache cache of products/subskus loaded in #setInitializePriceListTable() 
   */
  public void setSubSkuCatalogAssetCache(RepositoryItem[] pSubSkuCatalogAssetCache) {
    mSubSkuCatalogAssetCache = pSubSkuCatalogAssetCache;
  }

  /**
   * this function performs a lazy loading scheme, re-initializing the FH, thus reloading the cache, if it is
   * not initialized. 
   * @beaninfo description: get the catalog assets
   */
  public RepositoryItem[] getSubSkuCatalogAssetCache() {
    // The result stays null after a build when sub-skus are not shown, when the query returned
    // nothing, or when the build failed.
    if (! getInitialized()) {
      if (isLoggingDebug()) {
        logDebug(" CatalogViewPriceListFH.getSubSkuCatalogAssetCache.initialize");
      }
      setInitializePriceListTable(true);
    }
    
    return mSubSkuCatalogAssetCache;
  }


  //------------------------------------
  /**
   * Gets number of catalog assets for  this Price list
   */
  public int getNumberRows()  {
    // Check if we are doing sub-skus and get either the cache count or the full query count
    // accordingly.  This is used for paging display of results.

    if(doSubSkus()) {
      // base # rows on cached asset query response if loaded successfully
      // otherwise 0 rows
      return (getSubSkuCatalogAssetCache() != null)?getSubSkuCatalogAssetCache().length:0;
    }
    
    // the count query is only run while no row count is known yet
    if (mNumberRows == -1) {
      // -1 marks an unknown count. The count uses the same view and filter as the page query, so
      // paging matches the rows that query returns. If the count fails, the value stays -1, is
      // returned as is, and is tried again on the next call.
      try {
        RepositoryView itemView = getCatalogRepository().getView(getAssetType());
        Query query = getQuery(itemView, getFilterString());
        // Get the total number of Items to set this value
        mNumberRows = itemView.executeCountQuery(query);
      } catch (RepositoryException re) {
        //nothing to do here;
      }
    }

    return mNumberRows;
  }


  /**
   * Clear out cached form values
   */
  public void clearForm() {
    if ( isLoggingDebug() ) {
      logDebug ( "PriceListViewFH.clearForm()" );
    }

    // Dropping the sub-sku cache matters: while it is non-null the next build pages the old cache
    // instead of querying again, even if the filter changed.
    mCatalogAssets = null;
    mSubSkuCatalogAssetCache = null;

    super.clearForm();
  }




  //-------------------------------------
  // Methods to initialize PriceList for viewing assets
  //-------------------------------------
  /**
   *  Fill structures (PriceCellInfo, PriceListChildren) used by jsps to display
   *  Price List information.
   */
  public void setInitializePriceListTable(boolean pBool)  {
    // The "product" fallback below applies only to the view lookup in this method.
    final String filterString = getFilterString();
    String assetType = getAssetType();
    if(assetType == null)
      assetType = "product";

    if ( isLoggingDebug() )
    {
      logDebug ( "PriceListFormHandler.initializePriceListTable() type:" + getAssetType() + " filter:" +  getFilterString() + " initialized?:" + getInitialized() );
    }

    // Check our initialize flag.  If we are already initialized then this is a no-op
    if ( getInitialized()  == true )
      return;

    // The flag is set before any work. getSubSkuCatalogAssetCache, called further down, re-enters
    // this method while uninitialized, and the early return above stops that recursion. A build
    // that returns early or fails therefore stays marked initialized until the flag is reset.
    setInitialized(true);


    // Properties to be cached.  Alloc containers here.
    Map priceCellInfo = new HashMap();
    Map priceListChildren = new HashMap();

    PriceListManager priceListManager = getPriceListManager();
    if ( isLoggingDebug() ) 
      logDebug ("CatalogPriceListFH priceListManager = " + priceListManager);

    try {
      
      // get all assets - these will be used to store the returned assets.  
      RepositoryItem[] assets = null;
      
      
      RepositoryView itemView = getCatalogRepository().getView(assetType);
      Query query = getQuery(itemView, filterString);

      String orderByPropertyName = getQueryableDisplayNameProperty();
      SortDirectives sds = new SortDirectives();
      // sort ascending by the display name property
      if (orderByPropertyName != null)
        sds.addDirective(new SortDirective(orderByPropertyName, SortDirective.DIR_ASCENDING));

      if ( isLoggingDebug() ) { logDebug ( "query = " + query ); }




      // sub-skus are only shown for the "product" asset type; in that case
      // the whole result set is loaded and cached, and paging is done on the cache
      boolean lShowSubSkus =  doSubSkus();


      if(lShowSubSkus && isLoggingDebug()) {
        logDebug ( "PriceListViewFH showSubSkus" );
      }


      // For normal/browse operations, we only want to obtain the subset of assets from
      // the query corresponding to getStartIndex() and getEndIndex() for pagination.
      int start = 0;
      int end = -1;

      // holds products together with their sub-skus before they are cached
      RepositoryItem[] allAssets = null;

      // A lazy load operation merely reads a subset of results,
      // a non-lazy load operation loads the entire result-set into
      // 'allAssets' - which will later be loaded in a cache.
      if(!lShowSubSkus) {
        // getEndIndex is inclusive and executeQuery takes an exclusive end, hence the +1. Start 20
        // with end index 29 reads the ten items 20 to 29.
        start = getStartIndex();
        end = getEndIndex()+1;
        
        if ( isLoggingDebug() ) { logDebug ( "START lazy load" ); }

        assets = itemView.executeQuery( query, start, end, sds );
        
        if ( isLoggingDebug() ) { logDebug ( "FINISHED lazy load" ); }
      }
      else if (getSubSkuCatalogAssetCache() == null)
      {
        // run full query
        // on a refresh, assets will already be in the
        // SubSkuCatalogAssetCache, and the relevant page is copied from it below.
        assets = itemView.executeQuery( query, 0, -1, sds );
      }
      else
      { // use the already cached result set
        // No query runs on this path, so the filter has no effect until clearForm drops the cache.
        assets = getSubSkuCatalogAssetCache();
      }

      if ( isLoggingDebug() ) { logDebug ( "CatalogPriceListFH assets :: " + assets ); }

      RepositoryFormHandler priceListFH = getFormHandler();
      // Returning here leaves the handler marked initialized, with no cells built and
      // catalogAssets unchanged.
      if(priceListFH == null)
        return;

      //
      // Obtain PriceList and corresponding repositoryId from FormHandler
      //
      String priceListId = priceListFH.getRepositoryId();
      RepositoryItem priceList = priceListFH.getRepositoryItem();

      // get the "product" item descriptor so we know which PriceCellInfo
      // row items have a null "parent"
      RepositoryItemDescriptor productItemDesc = getCatalogRepository().getItemDescriptor("product");

      if ( isLoggingDebug() )
      {
        logDebug ( "PriceListViewFH.pricelist.id " + priceListId );
      }

      //
      // Getting the price list collection from the PriceListManager
      // allows us to re-order them (useful for parent-child relationships),
      // but we have to query separately for the first descendant list
      //
      List priceLists = getPriceListManager().getAncestorPriceLists (priceList);
      // The selected list goes first, ahead of its ancestors. The cell index in createCellInfoRow
      // follows this order, so cell 0 of every row belongs to the selected list. The returned list
      // must accept add.
      priceLists.add (0, priceList);

      setPriceLists ( priceLists );

      List allAssetsList = new ArrayList();

      // iterate over assets to obtain PriceCellInfo for each PriceList
      // if we are managing sub-SKUs (found in the "childSKUs" property)
      // then also fetch these additional repositoryItems and add rows for them
      
      RepositoryItem parentAsset = null;
      // parentAsset carries across iterations. On the cached pass, each sku row takes the last
      // product seen before it.
      for (int i = 0; (assets != null) && (i < assets.length); i++) {
        RepositoryItem asset = assets[i];

        if ( isLoggingDebug() )
          logDebug ( "CatalogPriceListFH asset " + asset.getRepositoryId() );

        String assetId = asset.getRepositoryId();

        if ( isLoggingDebug() )
          logDebug ( "PriceListViewFH asset.id " + assetId );

        // if not showing subskus for this batch
        // OR if showing subskus and the results are not cached yet
        if( ((!lShowSubSkus) || (getSubSkuCatalogAssetCache() == null)) ) {
          //
          // get PriceCellInfo's associated with this assets, and set into map for access
          // by jsp's
          //
          priceCellInfo.put( assetId, createCellInfoRow(asset, null) );
        }
        
   
        // from here following section processes logic for products/subskus
        if(lShowSubSkus) {
          // (for when results not yet cached)
          // 1) add the asset and its sub-items to the work list, which will be cached at end
          // 2) for each sub-item (sub-sku) add another row record
          if( getSubSkuCatalogAssetCache() == null) {
            // Each product is appended directly followed by its childSKUs. The cached pass below
            // relies on this order to find each sku's parent.
            allAssetsList.add(asset);

            // do stuff for sub-skus
            List skus = (List) asset.getPropertyValue("childSKUs");
            
            // Every product must have a non-null childSKUs list. An empty list adds only the
            // product row.
            for (int j = 0; j < skus.size(); j++) {
              if(isLoggingDebug())
                logDebug("PriceListViewFH subsku "+skus.get(j));
              allAssetsList.add(skus.get(j));

              RepositoryItem subAsset = (RepositoryItem) skus.get(j);
              priceCellInfo.put( subAsset.getRepositoryId(), createCellInfoRow(subAsset, asset) );
            }
          } 
          else { // (when heirarchical query has been cached)
            // if curAsset is a "Product", its row has no parent.
            // if curAsset is a SKU, its parent is the
            // product it was returned with in the result-set.
            boolean lIsProduct = RepositoryUtils.isTypeOfItemDesc(asset.getItemDescriptor(), productItemDesc);
            // On this pass cells are built for every cached row, not only for the page shown.
            if(lIsProduct) {
              priceCellInfo.put( assetId, createCellInfoRow(asset, null) );
              parentAsset = asset;
            }
            else {
              // A sku reached before any product gets a null parent and so builds a product-style
              // row.
              priceCellInfo.put( assetId, createCellInfoRow(asset, parentAsset) );
            }
          } // if
        } // if - subsku processing
      } // for

      //now that we have appended rows to include subskus (which exceed the count
      // provided by the first query, if they exist) we can truncate arrays to
      // contain the rows to be rendered by this page

      // if lShowSubSkus, get page relevant rows from cache
      if(lShowSubSkus) {

        // this code duplicates the logic performed on the getStartIndex/getEndIndex op
        // for lazy-loading

        // create new working arrray based on start/end indices,
        // and copies the specific region of the sub-sku cache
        // into "assets" which will be rolled into CatalogAssets.
        if(allAssetsList.size() != 0
          && getSubSkuCatalogAssetCache() == null ) {
          // Reached only on the first build of the cache. An empty result set is never cached, so
          // every later build runs the full query again and assets stays that empty result.
          allAssets = new RepositoryItem[allAssetsList.size()];
          allAssets = (RepositoryItem[])allAssetsList.toArray(allAssets);
          setSubSkuCatalogAssetCache(allAssets);
        }

        if ( getSubSkuCatalogAssetCache() != null)
        {
          // This uses the same inclusive range as the lazy path: start 20 with end index 29 gives
          // tmpEnd 10 and copies cache entries 20 to 29. The end index must lie inside the cache,
          // or arraycopy throws IndexOutOfBoundsException, which the catch clauses below do not
          // handle.
          int tmpEnd = this.getEndIndex() - this.getStartIndex() + 1;
          assets = new RepositoryItem[tmpEnd];
          System.arraycopy(getSubSkuCatalogAssetCache(), getStartIndex(), assets, 0, tmpEnd);
        }

      } // if sub-skus
      
      // Only the current page is kept here. In sub-sku mode priceCellInfo also holds cells for
      // rows outside that page.
      setCatalogAssets(assets);
      
      //
      // Update list of immediate children for optmizing the display of the price lists
      //
      Iterator iter = getPriceLists().iterator();
      while ( iter.hasNext() ) 
      {
        priceList = (RepositoryItem) iter.next();
        priceListId = priceList.getRepositoryId();

        // Children are looked up for the selected list and for each ancestor, and are keyed by
        // price list id.
        Collection children = priceListManager.getFirstDescendantPriceLists (priceList);
        
        priceListChildren.put ( priceListId, children );
      }


      //
      // Put PriceListInfo in FormHandler for access by PriceListTagConverter
      //
      setPriceCellInfo(priceCellInfo);
      setPriceListChildren(priceListChildren);
      
    } catch (RepositoryException re) {
      // On either exception nothing further is stored. The handler stays marked initialized, and
      // any cell map, children or assets from an earlier build may remain.
      if ( isLoggingError() ) 
        logError ( re );
    } catch (PriceListException ple) {
      if ( isLoggingError() ) 
        logError (ple);
    }
  }
  
  
  /**
   * Builds a list of Price Cell Info items making the information in this class
   * accessible by generic repository query code in ListingFH.jsp
   * @param pAsset asset of the row
   * @param pParentAsset parent product of the asset, or null
   * @return List PriceCellInfo items
   */
  List createCellInfoRow(RepositoryItem pAsset, RepositoryItem pParentAsset) {

    PriceListFormHandler.PriceCellInfo cellInfo = null;
    ArrayList cellInfos = new ArrayList();
    // i is the price list's position in getPriceLists, so cell k of every row belongs to the same
    // list. A row has one cell per price list and is empty when there are none.
    int i = 0;
    Iterator iter = getPriceLists().iterator(); 
    while ( iter.hasNext() ) 
    {
      RepositoryItem priceList = (RepositoryItem) iter.next();
      if ( this.isLoggingDebug() )
        logDebug ( "PriceListViewFH.createCellInfo(" + priceList.getRepositoryId()+ "," +
         pAsset.getRepositoryId()+ ")" );

      // A null asset type throws here. In sku mode every row is built without a product, whatever
      // pParentAsset is.
      if(getAssetType().equals("sku")) {
        
        // create price cell with NULL parent (in grid - handles rendering vs no parent
        cellInfo = createCellInfo(priceList, priceList.getRepositoryId(), null, pAsset.getRepositoryId(), i++);
      }
      else {
        
        // sub-sku rows carry their parent product, product rows have no sku
        if(pParentAsset != null) {
          cellInfo = createCellInfo(priceList, priceList.getRepositoryId(), pParentAsset.getRepositoryId(), pAsset.getRepositoryId(), i++);
        }
        else {
          cellInfo = createCellInfo(priceList, priceList.getRepositoryId(), pAsset.getRepositoryId(), null, i++);
        }
      }
      cellInfos.add(cellInfo);
    }
    
    return cellInfos;
  }

  
    
  //-------------------------------------
  /**
   * Handler to clear all values in the form and mark the form-handler
   * as uninitialized so the table is rebuilt with the current filter.
   */
  public boolean handleClearAndFilter(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException 
  {
    clearForm();
    // With the sub-sku cache dropped and the flag reset, the next getter call queries again
    // instead of reusing old rows.
    setInitialized(false);

    // Returning true lets the request go on to render the page.
    return true;
  }

  //-------------------------------------
  /**
   * Handler to save edits and rebuild the displayed set of results.
   * NOTE
   * right now this just clears the table fields so it is re-initialized (in lieu of implementing an update
   * method that performs in-place changes to displayed results)
   */
  public boolean handleSaveAndFilter(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) 
    throws ServletException, IOException 
  {
    // Prices are written before clearForm resets this handler's state.
    updatePriceListPrices(pRequest, pResponse);

    clearForm();
    setInitialized(false);

    return true;
  }


 
  // -------------------------------------
  Query getQuery(RepositoryView pView, String pFilterString) throws RepositoryException {
    QueryBuilder qb = pView.getQueryBuilder ();
    String filterPropString = getQueryableDisplayNameProperty();
    Query query = null;

    // get filtered results if filter non-empty and queryable
    if (StringUtils.isEmpty(pFilterString) || (filterPropString == null)) {
      // An empty or null filter, or an asset type with no queryable display-name property, selects
      // every item of the view and ignores the filter.
      query = qb.createUnconstrainedQuery();
    }
    else {
      QueryExpression displayNameProp = qb.createPropertyQueryExpression(filterPropString);
      QueryExpression filterString = qb.createConstantQueryExpression(pFilterString);
      // Only the display-name property is matched. The same query feeds both the row count and the
      // page query.
      query = qb.createPatternMatchQuery (displayNameProp, filterString, QueryBuilder.CONTAINS, true);
    }
    
    return query;
  }


  /**
   * Get the name of the queryable property associated with the corresponding item descriptor
   *   - use this value to programatically construct partial queries and sort directives,
   *     based on the actual markup in repositiory definition file.
   *
   * @return the name of the queryable display name property from the selected repository item descriptor
   */
  public String getQueryableDisplayNameProperty() throws RepositoryException {
    // A null asset type yields null, which makes callers skip sorting and filtering.
    if (getAssetType() != null)
      return getQueryableDisplayNameProperty(getAssetType());
    return null;
  }
  
  public String getQueryableDisplayNameProperty(String pType)
    throws RepositoryException {

    // Null is returned when no catalog repository is set, when the descriptor is neither of the
    // two handled kinds, when it names no display property, or when that property is not
    // queryable.
    if (getCatalogRepository() != null) {
      RepositoryView view = getCatalogRepository().getView(pType);
      RepositoryItemDescriptor repItemDesc = view.getItemDescriptor();
      String displayProp = null;
      if (repItemDesc instanceof ItemDescriptorImpl)
        displayProp = ((ItemDescriptorImpl)repItemDesc).getItemDisplayNameProperty();
      else if (repItemDesc instanceof GenericSecuredRepositoryItemDescriptor)
        displayProp = ((GenericSecuredRepositoryItemDescriptor)repItemDesc).getItemDisplayNameProperty();
      if (displayProp != null) {
        RepositoryPropertyDescriptor pd = (RepositoryPropertyDescriptor)
          view.getItemDescriptor().getPropertyDescriptor(displayProp);
        if (pd.isQueryable())
          return displayProp;
      }
    }
    return null;
  }
  
}
