// Stand-in for the host's mapped item view: an item seen through a view mapping of its properties.
package atg.web.viewmapping;

import java.util.Map;

public class MappedItemView {

  protected Object mItem;
  protected Map<String, String> mPropertyMappings;

  /** @param pPropertyMappings the mapped property names, in display order, each with its display name */
  public MappedItemView(Object pItem, Map<String, String> pPropertyMappings) {
    mItem = pItem;
    mPropertyMappings = pPropertyMappings;
  }

  public Object getItem() {
    return mItem;
  }

  public Map<String, String> getPropertyMappings() {
    return mPropertyMappings;
  }

  public MappedPropertyView getPropertyView(String pPropertyName) throws ItemMappingException {
    if (!mPropertyMappings.containsKey(pPropertyName))
      throw new ItemMappingException("Property " + pPropertyName + " is not mapped in the view of " + mItem);
    return new MappedPropertyView(this, pPropertyName);
  }
}
