// Stand-in for the host's revert handler base: restores head's values of properties on a project's item.
package atg.remote.assetmanager.diff;

import atg.diff.PropertyChange;
import atg.diff.Replacement;
import atg.nucleus.GenericService;
import atg.repository.MutableRepositoryItem;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.service.asset.AssetWrapper;
import atg.versionmanager.WorkingVersion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class RevertHandlerBase extends GenericService {

  protected VersionContext mCtx;
  protected Repository mHeadRepository;

  /** The repository holding the checked-in (head) versions. */
  public void setHeadRepository(Repository pHeadRepository) {
    mHeadRepository = pHeadRepository;
  }

  /**
   * Host entry: sets up the context for the working version's item, then reverts each property and
   * its dependencies to head's value.
   */
  public void revert(AssetWrapper pAssetWrapper, WorkingVersion pWorkingVersion, Collection<String> pPropertyNames)
    throws RepositoryException {
    initState(pAssetWrapper, pWorkingVersion);
    if (mCtx == null || mCtx.getHeadItem() == null)
      throw new RepositoryException("No head version of " + pWorkingVersion.getRepositoryItem() + " to revert to");
    MutableRepositoryItem item = (MutableRepositoryItem) mCtx.getLocalItem();
    for (String propertyName : pPropertyNames) {
      Set<String> names = new LinkedHashSet<String>();
      names.add(propertyName);
      List<String> dependencies = getPropertyDependencies(propertyName);
      if (dependencies != null)
        names.addAll(dependencies);
      for (String name : names) {
        PropertyChange change = getPropertyChange(name, mCtx.getHeadItem().getPropertyValue(name), item.getPropertyValue(name));
        if (change != null)
          change.applyTo(item);
      }
    }
  }

  protected void initState(AssetWrapper pAssetWrapper, WorkingVersion pWSVersion) {
    mCtx = null;
    try {
      mCtx = new VersionContext(pWSVersion.getRepositoryItem(), null, mHeadRepository);
    } catch (RepositoryException e) {
      if (isLoggingError())
        logError(e);
    }
  }

  /** No dependencies by default. */
  protected List<String> getPropertyDependencies(String pPropertyName) {
    return new ArrayList<String>();
  }

  /** The current (local) value replaced by the previous (head) one. */
  protected PropertyChange getPropertyChange(String pPropertyName, Object pPreviousValue, Object pCurrentValue) {
    return new PropertyChange(new Replacement(pCurrentValue, pPreviousValue), pPropertyName);
  }
}
