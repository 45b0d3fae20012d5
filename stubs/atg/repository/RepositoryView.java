// Stand-in for the host's repository view: queries over the items of one type and the types derived from it.
package atg.repository;

import java.util.ArrayList;
import java.util.List;

public class RepositoryView {

  protected RepositoryImpl mRepository;
  protected ItemDescriptorImpl mItemDescriptor;

  public RepositoryView(RepositoryImpl pRepository, ItemDescriptorImpl pItemDescriptor) {
    mRepository = pRepository;
    mItemDescriptor = pItemDescriptor;
  }

  public RepositoryItemDescriptor getItemDescriptor() {
    return mItemDescriptor;
  }

  public QueryBuilder getQueryBuilder() {
    return new QueryBuilder();
  }

  private List<RepositoryItem> select(Query pQuery) {
    List<RepositoryItem> found = new ArrayList<RepositoryItem>();
    for (RepositoryItemImpl item : mRepository.getItems()) {
      if (item.getItemDescriptorImpl().isTypeOf(mItemDescriptor.getItemDescriptorName()) && pQuery.matches(item))
        found.add(item);
    }
    return found;
  }

  /** All matching items, or null when none match. */
  public RepositoryItem[] executeQuery(Query pQuery) throws RepositoryException {
    return executeQuery(pQuery, 0, -1, null);
  }

  /**
   * The matching items from pStart to pEnd (exclusive, -1 for all the rest) in sort order, or
   * null when none are in that range.
   */
  public RepositoryItem[] executeQuery(Query pQuery, int pStart, int pEnd, SortDirectives pSortDirectives)
    throws RepositoryException {
    List<RepositoryItem> found = select(pQuery);
    if (pSortDirectives != null)
      found.sort(pSortDirectives);
    int end = (pEnd < 0 || pEnd > found.size()) ? found.size() : pEnd;
    if (pStart >= end)
      return null;
    return found.subList(pStart, end).toArray(new RepositoryItem[end - pStart]);
  }

  public int executeCountQuery(Query pQuery) throws RepositoryException {
    return select(pQuery).size();
  }
}
