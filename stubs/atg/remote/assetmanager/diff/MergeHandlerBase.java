// Stand-in for the host's merge handler base: merges the chosen version of properties into a project's item.
package atg.remote.assetmanager.diff;

import atg.diff.PropertyChange;
import atg.diff.Replacement;
import atg.nucleus.GenericService;
import atg.repository.MutableRepositoryItem;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.service.asset.AssetWrapper;
import atg.versionmanager.WorkingVersion;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class MergeHandlerBase extends GenericService {

  public static final String THEIRS = "theirs";
  public static final String ORIGINAL = "original";
  public static final String SUGGESTION = "suggestion";

  protected VersionContext mCtx;
  protected Repository mOriginalRepository;
  protected Repository mHeadRepository;

  /** The repository holding the versions the projects started from. */
  public void setOriginalRepository(Repository pOriginalRepository) {
    mOriginalRepository = pOriginalRepository;
  }

  /** The repository holding the checked-in (head) versions. */
  public void setHeadRepository(Repository pHeadRepository) {
    mHeadRepository = pHeadRepository;
  }

  /**
   * Host entry: sets up the context for the working version's item, then merges each property with
   * the version chosen for it (theirs, original or suggestion) into that item.
   */
  public void merge(AssetWrapper pAssetWrapper, WorkingVersion pWorkingVersion, Map<String, String> pPropertyVersions)
    throws Exception {
    initState(pAssetWrapper, pWorkingVersion);
    if (mCtx == null)
      throw new RepositoryException("No versions of " + pWorkingVersion.getRepositoryItem() + " to merge");
    MutableRepositoryItem item = (MutableRepositoryItem) mCtx.getLocalItem();
    for (Map.Entry<String, String> entry : pPropertyVersions.entrySet())
      mergeProperty(item, entry.getKey(), entry.getValue());
  }

  protected void initState(AssetWrapper pAssetWrapper, WorkingVersion pWorkingVersion) {
    mCtx = null;
    try {
      mCtx = new VersionContext(pWorkingVersion.getRepositoryItem(), mOriginalRepository, mHeadRepository);
    } catch (RepositoryException e) {
      if (isLoggingError())
        logError(e);
    }
  }

  /** Applies to pItem the change of the property, then of each of its dependencies, toward the chosen version. */
  protected void mergeProperty(MutableRepositoryItem pItem, String pPropertyName, String pPropertyVersion) throws Exception {
    Set<String> names = new LinkedHashSet<String>();
    names.add(pPropertyName);
    List<String> dependencies = getPropertyDependencies(pPropertyName);
    if (dependencies != null)
      names.addAll(dependencies);
    for (String name : names) {
      Object source = pItem.getPropertyValue(name);
      PropertyChange change;
      if (isTheirVersion(pPropertyVersion))
        change = getTheirPropertyChange(name, source, value(mCtx.getHeadItem(), name));
      else if (isOriginalVersion(pPropertyVersion))
        change = getOriginalPropertyChange(name, source, value(mCtx.getOriginalItem(), name));
      else if (isSuggestionVersion(pPropertyVersion))
        change = getSuggestedPropertyChange(name, source, suggestedValue(name));
      else
        throw new IllegalArgumentException("Unknown version to merge: " + pPropertyVersion);
      if (change != null)
        change.applyTo(pItem);
    }
  }

  /** No dependencies by default. */
  protected List<String> getPropertyDependencies(String pPropertyName) {
    return new ArrayList<String>();
  }

  protected PropertyChange getTheirPropertyChange(String pPropertyName, Object pSourceValue, Object pTargetValue) {
    return new PropertyChange(new Replacement(pSourceValue, pTargetValue), pPropertyName);
  }

  protected PropertyChange getOriginalPropertyChange(String pPropertyName, Object pSourceValue, Object pTargetValue) {
    return new PropertyChange(new Replacement(pSourceValue, pTargetValue), pPropertyName);
  }

  protected PropertyChange getSuggestedPropertyChange(String pPropertyName, Object pSourceValue, Object pTargetValue)
    throws SuggestionException {
    return new PropertyChange(new Replacement(pSourceValue, pTargetValue), pPropertyName);
  }

  protected boolean isTheirVersion(String pPropertyVersion) {
    return THEIRS.equals(pPropertyVersion);
  }

  protected boolean isOriginalVersion(String pPropertyVersion) {
    return ORIGINAL.equals(pPropertyVersion);
  }

  protected boolean isSuggestionVersion(String pPropertyVersion) {
    return SUGGESTION.equals(pPropertyVersion);
  }

  /** Head's value where only head changed the property, local's where head did not; none where both did. */
  private Object suggestedValue(String pPropertyName) throws SuggestionException {
    Object original = value(mCtx.getOriginalItem(), pPropertyName);
    Object head = value(mCtx.getHeadItem(), pPropertyName);
    Object local = value(mCtx.getLocalItem(), pPropertyName);
    if (Objects.equals(local, original))
      return head;
    if (Objects.equals(head, original) || Objects.equals(head, local))
      return local;
    throw new SuggestionException("Both head and local changed " + pPropertyName);
  }

  private static Object value(RepositoryItem pItem, String pPropertyName) {
    return (pItem == null) ? null : pItem.getPropertyValue(pPropertyName);
  }
}
