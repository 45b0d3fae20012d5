// Stand-in for the host's catalog tools component.
package atg.commerce.catalog;

import atg.nucleus.GenericService;

public class CatalogTools extends GenericService {
}
