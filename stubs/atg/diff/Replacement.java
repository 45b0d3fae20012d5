// Stand-in for the host's diff replacement: a whole value replaced by another.
package atg.diff;

public class Replacement extends Change {

  protected Object mSource;
  protected Object mTarget;

  public Replacement(Object pSource, Object pTarget) {
    mSource = pSource;
    mTarget = pTarget;
  }

  public Object apply(Object pValue) {
    return mTarget;
  }
}
