// Stand-in for the host's query builder: unconstrained and pattern queries.
package atg.repository;

public class QueryBuilder {

  /** The pattern match operation that tests whether the value contains the pattern. */
  public static final int CONTAINS = 11;

  public Query createUnconstrainedQuery() {
    return new Query(pItem -> true);
  }

  public QueryExpression createPropertyQueryExpression(String pPropertyName) {
    return new QueryExpression(pPropertyName, null);
  }

  public QueryExpression createConstantQueryExpression(Object pValue) {
    return new QueryExpression(null, pValue);
  }

  public Query createPatternMatchQuery(QueryExpression pValue, QueryExpression pPattern,
                                       int pOperation, boolean pIgnoreCase) throws RepositoryException {
    // Only CONTAINS is handled in this stub and any other operation throws, whereas the real
    // builder also accepts starts-with and ends-with pattern matches.
    if (pOperation != CONTAINS)
      throw new RepositoryException("Unsupported pattern match operation " + pOperation);
    return new Query(pItem -> {
      Object value = pValue.getValue(pItem);
      Object pattern = pPattern.getValue(pItem);
      if (value == null || pattern == null)
        return false;
      String text = value.toString(), part = pattern.toString();
      if (pIgnoreCase) {
        text = text.toLowerCase();
        part = part.toLowerCase();
      }
      return text.contains(part);
    });
  }
}
