// Stand-in for the host's repository form handler: edits one item through a map of submitted
// values; its create and update submits run the pre/do/post steps and add or update the item.
package atg.repository.servlet;

import atg.droplet.DropletException;
import atg.droplet.GenericFormHandler;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;

public class RepositoryFormHandler extends GenericFormHandler {

  protected MutableRepository mRepository;
  protected String mItemDescriptorName;
  protected String mRepositoryId;
  protected Map<String, Object> mValue = new HashMap<String, Object>();

  public MutableRepository getRepository() {
    return mRepository;
  }

  public void setRepository(MutableRepository pRepository) {
    mRepository = pRepository;
  }

  public String getItemDescriptorName() {
    return mItemDescriptorName;
  }

  public void setItemDescriptorName(String pItemDescriptorName) {
    mItemDescriptorName = pItemDescriptorName;
  }

  public RepositoryItemDescriptor getItemDescriptor() throws RepositoryException {
    return getRepository().getItemDescriptor(getItemDescriptorName());
  }

  public String getRepositoryId() {
    return mRepositoryId;
  }

  public void setRepositoryId(String pRepositoryId) {
    mRepositoryId = pRepositoryId;
  }

  /** The edited item, or null when it does not exist (yet). */
  public RepositoryItem getRepositoryItem() {
    try {
      return (getRepositoryId() == null) ? null : getRepository().getItem(getRepositoryId(), getItemDescriptorName());
    } catch (RepositoryException re) {
      if (isLoggingError())
        logError(re);
      return null;
    }
  }

  /** The submitted values, by property name. */
  public Map<String, Object> getValue() {
    return mValue;
  }

  public void setValueProperty(String pPropertyName, Object pValue) {
    mValue.put(pPropertyName, pValue);
  }

  /** True when a value was submitted. */
  public boolean isModified() {
    return !mValue.isEmpty();
  }

  public void clearForm() {
    mValue.clear();
  }

  /** The create submit: preAddItem, addItem and postAddItem, stopping at a form error. */
  public boolean handleCreate(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {
    preAddItem(pRequest, pResponse);
    if (!getFormError())
      addItem(pRequest, pResponse);
    if (!getFormError())
      postAddItem(pRequest, pResponse);
    return !getFormError();
  }

  /** The update submit: preUpdateItem, updateItem and postUpdateItem when the form is modified. */
  public boolean handleUpdate(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {
    if (!isModified())
      return true;
    preUpdateItem(pRequest, pResponse);
    if (!getFormError())
      updateItem(pRequest, pResponse);
    if (!getFormError())
      postUpdateItem(pRequest, pResponse);
    return !getFormError();
  }

  protected void preAddItem(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {
  }

  /** Adds a new item, with the repository id when one is set, holding the submitted values. */
  protected void addItem(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {
    try {
      MutableRepositoryItem item = getRepository().createItem(getRepositoryId(), getItemDescriptorName());
      applyValues(item);
      getRepository().addItem(item);
      mRepositoryId = item.getRepositoryId();
    } catch (RepositoryException re) {
      addFormException(new DropletException(re.getMessage()));
    }
  }

  protected void postAddItem(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {
  }

  protected void preUpdateItem(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {
  }

  /** Writes the submitted values to the edited item. */
  protected void updateItem(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {
    try {
      applyValues(getRepository().getItemForUpdate(getRepositoryId(), getItemDescriptorName()));
    } catch (RepositoryException re) {
      addFormException(new DropletException(re.getMessage()));
    }
  }

  protected void postUpdateItem(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {
  }

  private void applyValues(MutableRepositoryItem pItem) throws RepositoryException {
    for (Map.Entry<String, Object> entry : mValue.entrySet()) {
      Object value = entry.getValue();
      if (value instanceof RepositoryFormHashtable)
        value = ((RepositoryFormHashtable) value).resolveItem();
      pItem.setPropertyValue(entry.getKey(), value);
    }
  }
}
