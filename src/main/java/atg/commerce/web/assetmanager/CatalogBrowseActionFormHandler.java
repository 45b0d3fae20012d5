package atg.commerce.web.assetmanager;

import atg.commerce.catalog.CatalogTools;
import atg.commerce.catalog.custom.CatalogProperties;
import atg.commerce.catalog.custom.CustomCatalogTools;
import atg.droplet.DropletException;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.service.asset.AssetResolverException;
import atg.service.asset.AssetWrapper;
import atg.servlet.ServletUtil;
import atg.web.assetmanager.AssetManagerResources;
import atg.web.assetmanager.action.TreeActionFormHandler;
import atg.web.tree.TreeException;
import atg.web.tree.repository.RepositoryTreeDefinition;

import java.util.Collection;
import java.util.Iterator;

/**
 * Form handler that checks the validity of the linkAssets action in the catalog browse tree
 */
public class CatalogBrowseActionFormHandler extends TreeActionFormHandler {
	public static String CLASS_VERSION = 
			"$Id: //product/DCS-UI/version/10.0.3/Versioned/src/classes/atg/commerce/web/assetmanager/CatalogBrowseActionFormHandler.java#2 $$Change: 651448 $";

	/**
	 * Ensure no loops are created as a result of linking assets and that if
	 * we are moving a category that its parent catalog does not change.
	 */
	public void preLink() {
		// Each checked asset is validated against the destination, and a failed check adds a form
		// exception. Category errors end the method at once. Catalog loop errors are recorded
		// while the remaining assets are still checked, so several exceptions can accumulate.
		try {
			RepositoryTreeDefinition repTreeDef = (RepositoryTreeDefinition) getMutableTreeDefinition();
			CatalogTools tools = getCatalogTools();
			
			// Don't do anything if these aren't custom catalogs
			if (tools instanceof CustomCatalogTools) {
				AssetWrapper destAsset = getDestinationAsset();
				RepositoryItem destItem = (RepositoryItem) destAsset.getAsset();
				CustomCatalogTools cctools = (CustomCatalogTools) tools;
				CatalogProperties ccprops = cctools.getCatalogProperties();
				Collection checkedItems = getCheckedAssets();
				Iterator iter = checkedItems.iterator();
				
				while (iter.hasNext()) {
					// Checked assets are tree path strings and are mapped back to repository items
					// through the tree definition.
					String checkedPath = (String) iter.next();
					RepositoryItem checkedItem = repTreeDef.pathToRepItem(checkedPath);
	
					// Check if catalog changes if a category is moved
					if (RepositoryTreeDefinition.isItemOfType(checkedItem, "category")) {
	
						// If dest is a catalog and this category's parent catalog
						// is set and is not the dest then the catalog is changing so 
						// we must signal an error
						if (RepositoryTreeDefinition.isItemOfType(destItem, "catalog")) {
							// A category whose derived catalog is null is not yet in any catalog
							// and may be linked under any catalog.
							Object parentCatalog = checkedItem.getPropertyValue(ccprops.getDerivedCatalogPropertyName());
	
							if (parentCatalog != null && !parentCatalog.equals(destItem)) {
								addFormException(new DropletException(AssetManagerResources.format("bafh.link.error.multipleCatalog", ServletUtil.getCurrentRequest())));
								return;
							}
						}
						
						// If dest is a category and its parent catalog is not the same as the catalog of
						// the category we are moving, then the catalog is changing and we must signal an error
						if (RepositoryTreeDefinition.isItemOfType(destItem, "category")) {
							
							// We do not allow a category to be dropped in itself or else a loop is created
							if (destItem.equals(checkedItem)) {
								addFormException(new DropletException(AssetManagerResources.format("bafh.link.error.loopInCatalog", ServletUtil.getCurrentRequest())));
								return;
							}
							
							// We do not allow a category to be linked from one catalog to another.
							String derivedCatalogPropertyName = ccprops.getDerivedCatalogPropertyName();
							// A moved category with no catalog may go anywhere. If the destination
							// category has no catalog while the moved one has, the two differ and
							// the link is rejected.
							RepositoryItem childCatalog = (RepositoryItem) checkedItem.getPropertyValue(derivedCatalogPropertyName);
							RepositoryItem parentCatalog = (RepositoryItem) destItem.getPropertyValue(derivedCatalogPropertyName);
							if (childCatalog != null && !childCatalog.equals(parentCatalog)) {
								addFormException(new DropletException(AssetManagerResources.format("bafh.link.error.multipleCatalog", ServletUtil.getCurrentRequest())));
								return;
							}
						}
					}
					
					// Check if any loop is being created
					if (RepositoryTreeDefinition.isItemOfType(checkedItem, "catalog")) {

						String ancestorCatalogsAndSelfPropertyName = ccprops.getAncestorCatalogsAndSelfPropertyName();
						
						// Dest is a catalog: a loop results if the moved catalog is among its ancestors or itself
						if (RepositoryTreeDefinition.isItemOfType(destItem, "catalog")) {
							// The collection includes the destination itself, so dropping a
							// catalog onto itself is caught here as well.
							Collection parentAncestorCatalogs = (Collection) destItem.getPropertyValue(ancestorCatalogsAndSelfPropertyName);
							
							if (parentAncestorCatalogs != null && parentAncestorCatalogs.contains(checkedItem)) {
								// There is no return here, so checking goes on with the next
								// asset.
								addFormException(new DropletException(AssetManagerResources.format("bafh.link.error.loopInCatalog", ServletUtil.getCurrentRequest())));
							}
						}

						// We can have a dest category within a catalog.  In this case, we have to see if the parent catalog's
						// ancestor catalog/self list contains the catalog we are moving
						if (RepositoryTreeDefinition.isItemOfType(destItem, "category")) {
							String parentCatalogPropertyName = ccprops.getDerivedCatalogPropertyName();
							// A destination category with no derived catalog skips the loop check
							// entirely.
							RepositoryItem categoryParentCatalog = (RepositoryItem) destItem.getPropertyValue(parentCatalogPropertyName);
							Collection categoryAncestorCatalogs = null;

							if (categoryParentCatalog != null) {
								categoryAncestorCatalogs = (Collection) categoryParentCatalog.getPropertyValue(ancestorCatalogsAndSelfPropertyName);
							}

							if (categoryAncestorCatalogs != null && categoryAncestorCatalogs.contains(checkedItem)) {
								addFormException(new DropletException(AssetManagerResources.format("bafh.link.error.loopInCatalog", ServletUtil.getCurrentRequest())));
							}
						}
					}
					
				}
			}
			
		} catch (RepositoryException e) {
			// Repository, asset and tree failures all reach the user as the same generic link
			// error, with the cause only in the log.
			addFormException(new DropletException(AssetManagerResources.format("bafh.link.error", ServletUtil.getCurrentRequest())));
			if (isLoggingError()) {
				logError(AssetManagerResources.format("bafh.link.error"), e);
			}
		} catch (AssetResolverException e) {
			addFormException(new DropletException(AssetManagerResources.format("bafh.link.error", ServletUtil.getCurrentRequest())));
			if (isLoggingError()) {
				logError(AssetManagerResources.format("bafh.link.error"), e);
			}
		} catch (TreeException e) {
			addFormException(new DropletException(AssetManagerResources.format("bafh.link.error", ServletUtil.getCurrentRequest())));
			if (isLoggingError()) {
				logError(AssetManagerResources.format("bafh.link.error"), e);
			}
		}
	}
	
	/**
	 * @return the catalogTools
	 */
	public CatalogTools getCatalogTools() {
		return mCatalogTools;
	}

	/**
	 * @param pCatalogTools the catalogTools to set
	 */
	public void setCatalogTools(CatalogTools pCatalogTools) {
		mCatalogTools = pCatalogTools;
	}

	protected CatalogTools mCatalogTools;
}
