package atg.commerce.web.assetmanager.tree;

import atg.core.util.StringUtils;
import atg.repository.Repository;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.web.tree.TreeNode;
import atg.web.tree.multisite.GenericSiteTreeNodeFilter;
import atg.web.tree.repository.RepositoryTreeDefinition;

import java.util.Set;

/**
 * Ensure the Site Owned Repository Item is wrapped in the AM tree only when we are at the current site Id.
 * A site owned Repository Item has a property called siteIds which contains set of site Ids.
 *
 */
public class CatalogTreeSiteFilter extends GenericSiteTreeNodeFilter {

	public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/Versioned/src/classes/atg/commerce/web/assetmanager/tree/CatalogTreeSiteFilter.java#2 $$Change: 651448 $";

	private static final String SITES_PROPERTY_NAME = "siteIds";

	// public methods

	public boolean accept(TreeNode pNode) {
		try {
			String currentSiteId = getSiteId();
			
			// With no current site every node passes, so the tree is not filtered at all.
			if (StringUtils.isEmpty(currentSiteId)) {
				return true;
			}
			
			RepositoryTreeDefinition treeDef = (RepositoryTreeDefinition) pNode.getTreeDef();
			Repository repository = treeDef.getRepository();
			RepositoryItem item = repository.getItem(pNode.getId(), pNode.getType());
			RepositoryItemDescriptor desc = item.getItemDescriptor();
			// Item types without a siteIds property are not site owned and are always shown.
			if (!desc.hasProperty(SITES_PROPERTY_NAME)) {
				return true;
			}
			
			@SuppressWarnings("unchecked")
			Set<String> sites = (Set<String>) item.getPropertyValue(SITES_PROPERTY_NAME);
			// An empty site set counts as belonging to every site.
			if (sites.isEmpty()) {
				return true;				
			}
			return sites.contains(currentSiteId);
			
		} catch (Exception ex) {
			if (isLoggingError()) {
				logError(ex.getMessage(), ex);
			}
		}

		// Reached only after an exception, such as a failed cast or lookup, so such nodes are
		// hidden.
		return false;
	}

}
