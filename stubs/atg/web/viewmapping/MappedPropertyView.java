// Stand-in for the host's mapped property view: one mapped property of an item view.
package atg.web.viewmapping;

import atg.repository.RepositoryItem;

public class MappedPropertyView {

  protected MappedItemView mView;
  protected String mPropertyName;

  public MappedPropertyView(MappedItemView pView, String pPropertyName) {
    mView = pView;
    mPropertyName = pPropertyName;
  }

  public MappedItemView getView() {
    return mView;
  }

  public Object getItem() {
    return mView.getItem();
  }

  public String getDisplayName() {
    return mView.getPropertyMappings().get(mPropertyName);
  }

  /** The item's value of the property; none when the view has no item. */
  public Object getValue() {
    RepositoryItem item = (RepositoryItem) mView.getItem();
    return (item == null) ? null : item.getPropertyValue(mPropertyName);
  }
}
