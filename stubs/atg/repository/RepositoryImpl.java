// Stand-in for the host's repository: one in-memory mutable repository of typed items.
package atg.repository;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RepositoryImpl implements MutableRepository {

  protected String mRepositoryName;
  protected Map<String, ItemDescriptorImpl> mItemDescriptors = new LinkedHashMap<String, ItemDescriptorImpl>();
  /**
   * Items live only in this in-memory list, so nothing outlasts the repository object, unlike a
   * GSA repository, which stores its items in a database.
   */
  protected List<RepositoryItemImpl> mItems = new ArrayList<RepositoryItemImpl>();
  protected int mNextId = 100000;

  public RepositoryImpl(String pRepositoryName) {
    mRepositoryName = pRepositoryName;
  }

  public void addItemDescriptor(ItemDescriptorImpl pItemDescriptor) {
    mItemDescriptors.put(pItemDescriptor.getItemDescriptorName(), pItemDescriptor);
  }

  public RepositoryItemDescriptor getItemDescriptor(String pName) throws RepositoryException {
    ItemDescriptorImpl desc = mItemDescriptors.get(pName);
    if (desc == null)
      throw new RepositoryException("No item descriptor " + pName + " in " + mRepositoryName);
    return desc;
  }

  /** The stored item of that id whose type is the given type or one derived from it, else null. */
  public RepositoryItem getItem(String pId, String pDescriptorName) throws RepositoryException {
    getItemDescriptor(pDescriptorName);
    for (RepositoryItemImpl item : mItems) {
      if (item.getRepositoryId().equals(pId) && item.getItemDescriptorImpl().isTypeOf(pDescriptorName))
        return item;
    }
    return null;
  }

  /** Hands back the stored item itself, so changes stand at once. */
  public MutableRepositoryItem getItemForUpdate(String pId, String pDescriptorName) throws RepositoryException {
    return (MutableRepositoryItem) getItem(pId, pDescriptorName);
  }

  public RepositoryView getView(String pViewName) throws RepositoryException {
    return new RepositoryView(this, (ItemDescriptorImpl) getItemDescriptor(pViewName));
  }

  public RepositoryView getView(RepositoryItemDescriptor pItemDescriptor) throws RepositoryException {
    return getView(pItemDescriptor.getItemDescriptorName());
  }

  /** A new item that is not stored until addItem. */
  public MutableRepositoryItem createItem(String pDescriptorName) throws RepositoryException {
    return createItem(null, pDescriptorName);
  }

  public MutableRepositoryItem createItem(String pId, String pDescriptorName) throws RepositoryException {
    // New ids count up from mNextId, so the first one made is "100000", whereas a GSA repository
    // draws new ids from its id generator.
    String id = (pId != null) ? pId : String.valueOf(mNextId++);
    return new RepositoryItemImpl(id, (ItemDescriptorImpl) getItemDescriptor(pDescriptorName), this);
  }

  public RepositoryItem addItem(MutableRepositoryItem pItem) throws RepositoryException {
    RepositoryItemImpl item = (RepositoryItemImpl) pItem;
    if (getItem(item.getRepositoryId(), item.getItemDescriptor().getItemDescriptorName()) != null)
      throw new RepositoryException("Item " + item + " already exists");
    mItems.add(item);
    return item;
  }

  public void removeItem(String pId, String pDescriptorName) throws RepositoryException {
    RepositoryItem item = getItem(pId, pDescriptorName);
    if (item == null)
      throw new RepositoryException("No " + pDescriptorName + " item " + pId);
    mItems.remove(item);
  }

  /** Every stored item, in the order added. */
  public List<RepositoryItemImpl> getItems() {
    return mItems;
  }

  public String toString() {
    return mRepositoryName;
  }
}
