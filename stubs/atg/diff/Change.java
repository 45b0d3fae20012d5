// Stand-in for the host's diff change: one change that, applied to a value, gives the changed value.
package atg.diff;

public abstract class Change {

  /** The value after this change; a map entry change changes the map it is given and returns it. */
  public abstract Object apply(Object pValue);
}
