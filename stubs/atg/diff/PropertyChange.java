// Stand-in for the host's diff property change: a change to one property of an item.
package atg.diff;

import atg.repository.MutableRepositoryItem;

public class PropertyChange {

  protected Change mChange;
  protected String mPropertyName;

  public PropertyChange(Change pChange, String pPropertyName) {
    mChange = pChange;
    mPropertyName = pPropertyName;
  }

  public void applyTo(MutableRepositoryItem pItem) {
    pItem.setPropertyValue(mPropertyName, mChange.apply(pItem.getPropertyValue(mPropertyName)));
  }
}
