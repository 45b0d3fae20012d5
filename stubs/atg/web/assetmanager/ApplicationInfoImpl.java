// Stand-in for the host's application configuration base: a logging component.
package atg.web.assetmanager;

import atg.nucleus.GenericService;

public class ApplicationInfoImpl extends GenericService {
}
