package atg.commerce.web.tree;

import atg.adapter.secure.GenericSecuredMutableRepositoryItem;
import atg.adapter.secure.GenericSecuredRepositoryItem;
import atg.commerce.pricing.priceLists.PriceListException;
import atg.commerce.pricing.priceLists.PriceListManager;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryUtils;
import atg.web.assetmanager.Utils;
import atg.web.tree.CannotDeleteNonEmptyContainerException;
import atg.web.tree.TreeException;
import atg.web.tree.repository.MutableRepositoryTreeDefinition;

import java.util.HashMap;
import java.util.Iterator;

public class PriceListTreeDefinition extends MutableRepositoryTreeDefinition {
  public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/Versioned/src/classes/atg/commerce/web/tree/PriceListTreeDefinition.java#2 $$Change: 651448 $";

  /** The price list manager component. */
  PriceListManager mPriceListManager;

  /**
   * Sets property PriceListManager.
   *
   * @param pPriceListManager
   */
  public void setPriceListManager(PriceListManager pPriceListManager) {
    mPriceListManager = pPriceListManager;
  }

  /**
   * Returns property PriceListManager.
   */

  public PriceListManager getPriceListManager() {
    return mPriceListManager;
  }

  /**
   * Removes a price list together with its prices, their complex prices and its links from child
   * price lists, then removes the list itself. A null item is ignored, and items of other types
   * use the default delete.
   */
  public void deleteItem(RepositoryItem pItemToDelete)
    throws RepositoryException, TreeException, CannotDeleteNonEmptyContainerException {
    try {
      // check for no item
      if (pItemToDelete == null) {
        return;
      }

      // check item type
      if (! Utils.isItemOfType(pItemToDelete,getPriceListManager().getPriceListItemType())) {
        // is not one of the special items, do system default
        super.deleteItem(pItemToDelete);
        return;
      }
      // else this is a priceList, do special stuff...

      if (isLoggingDebug() && (getDebugLevel() >= 2)) {
        logDebug("PriceListTreeDefinition.deleteItem(" + pItemToDelete + ")");
      }

      // delete the prices of the price list and their complex prices
      String complexPricePropertyName = getPriceListManager().getComplexPricePropertyName();

      // Get all prices.
      RepositoryItem[] prices = getPriceListManager().getAllPrices(pItemToDelete.getRepositoryId());

      // Iterate over each price removing its complex price and the price itself.
      for (int ii = 0; prices != null && ii < prices.length; ii++) {
        RepositoryItem price = prices[ii];
        // The complex price goes first, while the price still refers to it. simpleDeleteItem
        // ignores null, so a price with no complex price is only removed itself.
        simpleDeleteItem((RepositoryItem)price.getPropertyValue(complexPricePropertyName));
        simpleDeleteItem(price);
      } // loop over each price entry

      // Point each first descendant price list at the base price list
      // of the deleted price list.
      Iterator descendants = getPriceListManager().getFirstDescendantPriceLists(pItemToDelete).iterator();
      String basePriceListPropName = getPriceListManager().getBasePriceListPropertyName();
      RepositoryItem basePriceListOfDeleted =
        (RepositoryItem)pItemToDelete.getPropertyValue(basePriceListPropName);

      // Each direct child of the deleted list is moved up to the deleted list's own base, so the
      // chain skips the deleted list. If the deleted list had no base, its children end up with a
      // null base.
      while (descendants.hasNext()) {
        Object descendant = descendants.next();
        // When the base is a secured item, the child is fetched again for update from the base
        // item's repository through the price list view, so the write goes through that
        // repository.
        if (basePriceListOfDeleted instanceof GenericSecuredRepositoryItem) {
          GenericSecuredRepositoryItem secureBaseItem = (GenericSecuredRepositoryItem) basePriceListOfDeleted;
          MutableRepository rep = (MutableRepository) secureBaseItem.getRepository();
          descendant = rep.getItemForUpdate(((RepositoryItem) descendant).getRepositoryId(),
                                            getPriceListManager().getPriceListViewName());
        }
        // Only mutable items can be written. A child of neither type keeps its old base value.
        if (descendant instanceof MutableRepositoryItem) {
          // change the descendants' base price list value to the base price list of the deleted price list
          // this removes the deleted pricelist item from the descendants
          ((MutableRepositoryItem) descendant).setPropertyValue(basePriceListPropName, basePriceListOfDeleted);
        }
        else if (descendant instanceof GenericSecuredMutableRepositoryItem) {
          ((GenericSecuredMutableRepositoryItem) descendant).setPropertyValue(basePriceListPropName, basePriceListOfDeleted);
        }


      } // loop over each derived price list

      // finally, delete the item
      simpleDeleteItem(pItemToDelete);

    } catch (PriceListException e) {
      // Price list failures are wrapped so callers only see tree exceptions.
      throw new TreeException(e);
    }
  }

  /**
   * Copies a price list and all of its prices into the new list. A null source returns null, and
   * other item types use the default clone.
   */
  public RepositoryItem cloneItem(RepositoryItem pSourceItem, RepositoryItem pDestItem)
    throws RepositoryException, TreeException {
    if (isLoggingDebug()) {
      logDebug( "Special PriceList Cloning for : " + pSourceItem);
    }
    try {
      // check for no item
      if (pSourceItem == null) {
        return null;
      }

      // check item type
      if (! Utils.isItemOfType(pSourceItem,getPriceListManager().getPriceListItemType())) {
        // not one of the special items, do system default
        return super.cloneItem(pSourceItem, pDestItem);
      }
      // else this is a priceList, do special stuff...

      if (isLoggingDebug() && (getDebugLevel() >= 2)) {
        logDebug("PriceListTreeDefinition.deleteItem(" + pSourceItem + ")");
      }

      // clone the top level price list
      RepositoryItem newPriceList = super.cloneItem(pSourceItem, pDestItem);
      // Get a handle to the rep for future use
      MutableRepository rep =
        (MutableRepository)pSourceItem.getRepository();

      // copy the prices of the source price list.
      String complexPricePropertyName = getPriceListManager().getComplexPricePropertyName();

      // Get all prices.
      RepositoryItem[] prices = getPriceListManager().getAllPrices(pSourceItem.getRepositoryId());
      HashMap deepPropExceptions = new HashMap();
      String priceListPropName = getPriceListManager().getPriceListPropertyName();
      // Mapping the price list property to null leaves it out of the deep copy, so the source
      // price list is not cloned with each price. The clone is pointed at the new list just below.
      deepPropExceptions.put(priceListPropName, null);
      // Iterate over each price, cloning it into the new price list.
      for (int ii = 0; prices != null && ii < prices.length; ii++) {
        RepositoryItem price = prices[ii];
        if (isLoggingDebug()) {
          logDebug("cloning price item : " + price);
        }
        // Each price is deep-cloned into the source item's repository and then added there. Prices
        // keep their other deep-copied properties, complex prices included.
        MutableRepositoryItem clonePrice = (MutableRepositoryItem)
                    RepositoryUtils.cloneItem(price, true,
                                              deepPropExceptions, null,
                                              rep, null);
        clonePrice.setPropertyValue(priceListPropName, newPriceList);
        if (isLoggingDebug()) {
          logDebug("adding new price item to rep : " + clonePrice);
        }
        // add it to the repository
        rep.addItem(clonePrice);
      } // loop over each price entry

      return newPriceList;
    } catch (PriceListException e) {
      throw new TreeException(e);
    }
  }

  /**
   * Does nothing for null, so optional references can be passed straight in.
   */
  private void simpleDeleteItem(RepositoryItem pItem)
    throws RepositoryException {
    if (pItem != null) {
      if (isLoggingDebug()) {
        logDebug("Deleting item: " + pItem);
      }

      // References are cleared before removal so no other item is left pointing at a removed item.
      RepositoryUtils.removeReferencesToItem(pItem);
      ((MutableRepository)pItem.getRepository()).removeItem(pItem.getRepositoryId(), pItem.getItemDescriptor().getItemDescriptorName());
    } // end of if (pItem != null)
  }

}
