// Stand-in for the host's sort order: directives applied in the order added.
package atg.repository;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SortDirectives implements Comparator<RepositoryItem> {

  protected List<SortDirective> mDirectives = new ArrayList<SortDirective>();

  public void addDirective(SortDirective pDirective) {
    mDirectives.add(pDirective);
  }

  /** Null values sort first. */
  public int compare(RepositoryItem pItem1, RepositoryItem pItem2) {
    for (SortDirective directive : mDirectives) {
      Comparable value1 = (Comparable) pItem1.getPropertyValue(directive.getPropertyName());
      Comparable value2 = (Comparable) pItem2.getPropertyValue(directive.getPropertyName());
      int result = (value1 == null) ? ((value2 == null) ? 0 : -1) : ((value2 == null) ? 1 : value1.compareTo(value2));
      if (result != 0)
        return (directive.getDirection() == SortDirective.DIR_DESCENDING) ? -result : result;
    }
    return 0;
  }
}
