// Stand-in for the host's price list manager: finds price lists, their own prices and complex prices in the price list repository.
package atg.commerce.pricing.priceLists;

import atg.nucleus.GenericService;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.Query;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.SortDirectives;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Looks up price lists and prices in the price list repository by running a Java predicate over a
 * repository view, and rethrows each RepositoryException it catches as PriceListException. The
 * product and sku price lookups match only prices stored on that list whose product id and sku id
 * both equal the ones given, null included, and return the first match. Complex prices and their
 * levels are added to the repository as soon as they are made.
 */
public class PriceListManager extends GenericService {

  protected MutableRepository mPriceListRepository;
  protected String mPriceListItemType = "priceList";
  protected String mPriceItemType = "price";
  protected String mComplexPriceItemType = "complexPrice";
  protected String mPriceLevelItemType = "priceLevel";
  protected String mPriceListViewName = "priceList";
  protected String mPriceListIdPropertyName = "id";
  protected String mBasePriceListPropertyName = "basePriceList";
  protected String mPriceListPropertyName = "priceList";
  protected String mProductIdPropertyName = "productId";
  protected String mSkuIdPropertyName = "skuId";
  protected String mPricingSchemePropertyName = "pricingScheme";
  protected String mListPricePropertyName = "listPrice";
  protected String mComplexPricePropertyName = "complexPrice";
  protected String mComplexPriceLevelsPropertyName = "levels";
  protected String mQuantityPropertyName = "quantity";
  protected String mLevelPricePropertyName = "price";

  public MutableRepository getPriceListRepository() {
    return mPriceListRepository;
  }

  public void setPriceListRepository(MutableRepository pPriceListRepository) {
    mPriceListRepository = pPriceListRepository;
  }

  public String getPriceListItemType() {
    return mPriceListItemType;
  }

  public String getPriceItemType() {
    return mPriceItemType;
  }

  public String getComplexPriceItemType() {
    return mComplexPriceItemType;
  }

  public String getPriceListViewName() {
    return mPriceListViewName;
  }

  public String getPriceListIdPropertyName() {
    return mPriceListIdPropertyName;
  }

  public String getBasePriceListPropertyName() {
    return mBasePriceListPropertyName;
  }

  public String getPriceListPropertyName() {
    return mPriceListPropertyName;
  }

  public String getProductIdPropertyName() {
    return mProductIdPropertyName;
  }

  public String getSkuIdPropertyName() {
    return mSkuIdPropertyName;
  }

  public String getPricingSchemePropertyName() {
    return mPricingSchemePropertyName;
  }

  public String getListPricePropertyName() {
    return mListPricePropertyName;
  }

  public String getComplexPricePropertyName() {
    return mComplexPricePropertyName;
  }

  public String getComplexPriceLevelsPropertyName() {
    return mComplexPriceLevelsPropertyName;
  }

  public RepositoryItem getPriceList(String pPriceListId) throws PriceListException {
    try {
      return getPriceListRepository().getItem(pPriceListId, getPriceListItemType());
    } catch (RepositoryException re) {
      throw new PriceListException(re);
    }
  }

  /** The price lists from pStart to pEnd (exclusive, -1 for all the rest) in the given order. */
  public List getPriceLists(int pStart, int pEnd, SortDirectives pSortDirectives) throws PriceListException {
    return toList(query(getPriceListViewName(), pItem -> true, pStart, pEnd, pSortDirectives));
  }

  /** The lists based directly on the given list. */
  public List getFirstDescendantPriceLists(RepositoryItem pPriceList) throws PriceListException {
    String id = pPriceList.getRepositoryId();
    return toList(query(getPriceListViewName(), pItem -> isItem(pItem.getPropertyValue(getBasePriceListPropertyName()), id),
                        0, -1, null));
  }

  /** The bases of the list, nearest first; the list may be added to. */
  public List getAncestorPriceLists(RepositoryItem pPriceList) {
    List ancestors = new ArrayList();
    RepositoryItem base = (RepositoryItem) pPriceList.getPropertyValue(getBasePriceListPropertyName());
    while (base != null && !ancestors.contains(base)) {
      ancestors.add(base);
      base = (RepositoryItem) base.getPropertyValue(getBasePriceListPropertyName());
    }
    return ancestors;
  }

  /** Every price held by the list of that id, or null when it holds none. */
  public RepositoryItem[] getAllPrices(String pPriceListId) throws PriceListException {
    return query(getPriceItemType(), pItem -> isItem(pItem.getPropertyValue(getPriceListPropertyName()), pPriceListId),
                 0, -1, null);
  }

  public RepositoryItem getProductPrice(RepositoryItem pPriceList, String pProductId) throws PriceListException {
    return getOwnPrice(pPriceList, pProductId, null);
  }

  public RepositoryItem getSkuPrice(RepositoryItem pPriceList, String pSkuId) throws PriceListException {
    return getOwnPrice(pPriceList, null, pSkuId);
  }

  public RepositoryItem getSkuPrice(RepositoryItem pPriceList, String pProductId, String pSkuId)
    throws PriceListException {
    return getOwnPrice(pPriceList, pProductId, pSkuId);
  }

  /** A new complex price with no levels, stored in the price list repository. */
  public RepositoryItem createComplexPrice() throws PriceListException {
    try {
      return getPriceListRepository().addItem(getPriceListRepository().createItem(getComplexPriceItemType()));
    } catch (RepositoryException re) {
      throw new PriceListException(re);
    }
  }

  /** Stores a level of pPrice from pQuantity on and appends it to the complex price's levels. */
  public void addPriceLevel(MutableRepositoryItem pComplexPrice, Long pQuantity, Double pPrice)
    throws PriceListException {
    try {
      MutableRepositoryItem level = getPriceListRepository().createItem(mPriceLevelItemType);
      level.setPropertyValue(mQuantityPropertyName, pQuantity);
      level.setPropertyValue(mLevelPricePropertyName, pPrice);
      ((List) pComplexPrice.getPropertyValue(getComplexPriceLevelsPropertyName()))
        .add(getPriceListRepository().addItem(level));
    } catch (RepositoryException re) {
      throw new PriceListException(re);
    }
  }

  /** The list's own price for exactly this product and sku (null for none); inherited prices are not looked at. */
  private RepositoryItem getOwnPrice(RepositoryItem pPriceList, String pProductId, String pSkuId)
    throws PriceListException {
    String id = pPriceList.getRepositoryId();
    RepositoryItem[] prices = query(getPriceItemType(), pItem ->
      isItem(pItem.getPropertyValue(getPriceListPropertyName()), id) &&
      Objects.equals(pProductId, pItem.getPropertyValue(getProductIdPropertyName())) &&
      Objects.equals(pSkuId, pItem.getPropertyValue(getSkuIdPropertyName())), 0, -1, null);
    return (prices == null) ? null : prices[0];
  }

  private RepositoryItem[] query(String pViewName, Predicate<RepositoryItem> pTest, int pStart, int pEnd,
                                 SortDirectives pSortDirectives) throws PriceListException {
    try {
      return getPriceListRepository().getView(pViewName).executeQuery(new Query(pTest), pStart, pEnd, pSortDirectives);
    } catch (RepositoryException re) {
      throw new PriceListException(re);
    }
  }

  private static boolean isItem(Object pValue, String pId) {
    return (pValue instanceof RepositoryItem) && ((RepositoryItem) pValue).getRepositoryId().equals(pId);
  }

  private static List toList(RepositoryItem[] pItems) {
    return (pItems == null) ? new ArrayList() : new ArrayList(Arrays.asList(pItems));
  }
}
