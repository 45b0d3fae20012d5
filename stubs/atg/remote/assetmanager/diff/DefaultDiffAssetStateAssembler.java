// Stand-in for the host's diff assembler: the diff and conflict rows of an item's mapped properties.
package atg.remote.assetmanager.diff;

import atg.remote.assetmanager.diff.model.DiffProperty;
import atg.remote.assetmanager.diff.model.DiffPropertyVersion;
import atg.repository.RepositoryException;
import atg.web.viewmapping.ItemMappingException;
import atg.web.viewmapping.MappedItemView;
import atg.web.viewmapping.MappedPropertyView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one diff or conflict row for each property mapped in the local view. Each row is named by
 * the local view's display name and holds each view's mapped value as a labelled version, with
 * original first.
 */
public class DefaultDiffAssetStateAssembler {

  /** Host entry: one row per property mapped in the local view, with the original and local values. */
  public List<DiffProperty> createDiff(MappedItemView pOriginalView, MappedItemView pLocalView) throws ItemMappingException {
    List<DiffProperty> rows = new ArrayList<DiffProperty>();
    for (String name : pLocalView.getPropertyMappings().keySet())
      rows.add(createDiffProperty(name, pOriginalView.getPropertyView(name), pLocalView.getPropertyView(name)));
    return rows;
  }

  /** Host entry: one row per property mapped in the local view, with the four versions of a conflict. */
  public List<DiffProperty> createConflict(MappedItemView pOriginalView, MappedItemView pHeadView, MappedItemView pLocalView,
                                           MappedItemView pSuggestView)
    throws ItemMappingException, RepositoryException, SuggestionException {
    List<DiffProperty> rows = new ArrayList<DiffProperty>();
    for (String name : pLocalView.getPropertyMappings().keySet())
      rows.add(createConflictProperty(name, pOriginalView.getPropertyView(name), pHeadView.getPropertyView(name),
                                      pLocalView.getPropertyView(name), pSuggestView.getPropertyView(name)));
    return rows;
  }

  protected DiffProperty createDiffProperty(String pPropertyName, MappedPropertyView pOriginalPropertyView,
                                            MappedPropertyView pLocalPropertyView) throws ItemMappingException {
    DiffProperty prop = new DiffProperty(pLocalPropertyView.getDisplayName());
    prop.addVersion(new DiffPropertyVersion("original", pOriginalPropertyView.getValue()));
    prop.addVersion(new DiffPropertyVersion("local", pLocalPropertyView.getValue()));
    return prop;
  }

  protected DiffProperty createConflictProperty(String pPropertyName, MappedPropertyView pOriginalPropertyView,
                                                MappedPropertyView pHeadPropertyView, MappedPropertyView pLocalPropertyView,
                                                MappedPropertyView pSuggestPropertyView)
    throws ItemMappingException, RepositoryException, SuggestionException {
    DiffProperty prop = new DiffProperty(pLocalPropertyView.getDisplayName());
    prop.addVersion(new DiffPropertyVersion("original", pOriginalPropertyView.getValue()));
    prop.addVersion(new DiffPropertyVersion("head", pHeadPropertyView.getValue()));
    prop.addVersion(new DiffPropertyVersion("local", pLocalPropertyView.getValue()));
    prop.addVersion(new DiffPropertyVersion("suggested", pSuggestPropertyView.getValue()));
    return prop;
  }
}
