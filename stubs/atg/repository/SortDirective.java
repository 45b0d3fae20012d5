// Stand-in for the host's sort directive: a property and a direction (1 ascending, 2 descending).
package atg.repository;

public class SortDirective {

  public static final int DIR_ASCENDING = 1;
  public static final int DIR_DESCENDING = 2;

  protected String mPropertyName;
  protected int mDirection;

  public SortDirective(String pPropertyName, int pDirection) {
    mPropertyName = pPropertyName;
    mDirection = pDirection;
  }

  public String getPropertyName() {
    return mPropertyName;
  }

  public int getDirection() {
    return mDirection;
  }
}
