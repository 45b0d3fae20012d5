// Stand-in for the host's query operand: an item property or a constant.
package atg.repository;

public class QueryExpression {

  protected String mPropertyName;
  protected Object mConstant;

  QueryExpression(String pPropertyName, Object pConstant) {
    mPropertyName = pPropertyName;
    mConstant = pConstant;
  }

  Object getValue(RepositoryItem pItem) {
    return (mPropertyName != null) ? pItem.getPropertyValue(mPropertyName) : mConstant;
  }
}
