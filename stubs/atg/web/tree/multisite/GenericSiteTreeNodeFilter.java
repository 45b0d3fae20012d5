// Stand-in for the host's site tree node filter: a logging component holding the current site id that the host sets.
package atg.web.tree.multisite;

import atg.nucleus.GenericService;

public class GenericSiteTreeNodeFilter extends GenericService {

  protected String mSiteId;

  public String getSiteId() {
    return mSiteId;
  }

  public void setSiteId(String pSiteId) {
    mSiteId = pSiteId;
  }
}
