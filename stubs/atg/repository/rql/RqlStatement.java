// Stand-in for the host's RQL statement, for the one form used here: "property INCLUDES ?n".
package atg.repository.rql;

import atg.repository.Query;
import atg.repository.RepositoryException;
import atg.repository.RepositoryView;

import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RqlStatement {

  private static final Pattern INCLUDES = Pattern.compile("\\s*(\\w+)\\s+INCLUDES\\s+\\?(\\d+)\\s*");

  protected String mPropertyName;
  protected int mParameterIndex;

  RqlStatement(String pPropertyName, int pParameterIndex) {
    mPropertyName = pPropertyName;
    mParameterIndex = pParameterIndex;
  }

  public static RqlStatement parseRqlStatement(String pStatement) throws RepositoryException {
    Matcher matcher = INCLUDES.matcher(pStatement);
    if (!matcher.matches())
      throw new RepositoryException("Unsupported RQL statement: " + pStatement);
    return new RqlStatement(matcher.group(1), Integer.parseInt(matcher.group(2)));
  }

  /** Counts the items of the view whose collection property holds the parameter. */
  public int executeCountQuery(RepositoryView pView, Object[] pParameters) throws RepositoryException {
    Object parameter = pParameters[mParameterIndex];
    return pView.executeCountQuery(new Query(pItem ->
      ((Collection) pItem.getPropertyValue(mPropertyName)).contains(parameter)));
  }
}
