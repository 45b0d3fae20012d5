// Stand-in for the host's repository query: the test each matching item passes.
package atg.repository;

import java.util.function.Predicate;

public class Query {

  protected Predicate<RepositoryItem> mTest;

  public Query(Predicate<RepositoryItem> pTest) {
    mTest = pTest;
  }

  public boolean matches(RepositoryItem pItem) {
    return mTest.test(pItem);
  }
}
