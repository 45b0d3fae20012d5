// Stand-in for the host's repository helpers: cloning items, clearing references and type tests.
package atg.repository;

import atg.adapter.gsa.ChangeAwareMap;
import atg.adapter.secure.GenericSecuredRepositoryItemDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class RepositoryUtils {

  /**
   * A new item of the same type in pDestRepository, not yet added. Properties named in
   * pPropExceptions or pExcludedProperties are left out. A deep copy clones and adds every
   * referenced item too; a shallow copy shares them.
   */
  public static RepositoryItem cloneItem(RepositoryItem pItem, boolean pDeepCopy, Map pPropExceptions,
                                         Map pExcludedProperties, MutableRepository pDestRepository, String pId)
    throws RepositoryException {
    MutableRepositoryItem clone =
      pDestRepository.createItem(pId, pItem.getItemDescriptor().getItemDescriptorName());
    for (RepositoryPropertyDescriptor pd : ((ItemDescriptorImpl) pItem.getItemDescriptor()).getPropertyDescriptors()) {
      String name = pd.getName();
      // This stub leaves out every property named in pPropExceptions, whereas the real method
      // copies those properties using the opposite of the pDeepCopy mode.
      if ((pPropExceptions != null && pPropExceptions.containsKey(name)) ||
          (pExcludedProperties != null && pExcludedProperties.containsKey(name)))
        continue;
      Object value = pItem.getPropertyValue(name);
      if (value instanceof RepositoryItem && pDeepCopy) {
        value = copyItem((RepositoryItem) value, pDestRepository);
      } else if (value instanceof Map) {
        value = new ChangeAwareMap((Map) value);
      } else if (value instanceof Collection) {
        Collection copy = (value instanceof Set) ? new LinkedHashSet() : new ArrayList();
        for (Object element : (Collection) value)
          copy.add((element instanceof RepositoryItem && pDeepCopy) ? copyItem((RepositoryItem) element, pDestRepository) : element);
        value = copy;
      }
      if (value != null)
        clone.setPropertyValue(name, value);
    }
    return clone;
  }

  private static RepositoryItem copyItem(RepositoryItem pItem, MutableRepository pDestRepository)
    throws RepositoryException {
    MutableRepositoryItem copy = (MutableRepositoryItem) cloneItem(pItem, true, null, null, pDestRepository, null);
    return pDestRepository.addItem(copy);
  }

  /** Clears every property of every item in the item's repository that refers to the item. */
  public static void removeReferencesToItem(RepositoryItem pItem) throws RepositoryException {
    for (RepositoryItemImpl item : ((RepositoryImpl) pItem.getRepository()).getItems()) {
      for (RepositoryPropertyDescriptor pd : item.getItemDescriptorImpl().getPropertyDescriptors()) {
        if (pd.getPropertyItemDescriptor() == null)
          continue;
        Object value = item.getPropertyValue(pd.getName());
        if (pItem.equals(value))
          item.setPropertyValue(pd.getName(), null);
        else if (value instanceof Collection)
          ((Collection) value).removeIf(pElement -> pItem.equals(pElement));
        else if (value instanceof Map)
          ((Map) value).values().removeIf(pElement -> pItem.equals(pElement));
      }
    }
  }

  public static boolean isTypeOfItemDesc(RepositoryItemDescriptor pItemDescriptor, RepositoryItemDescriptor pSuperType) {
    if (pItemDescriptor instanceof GenericSecuredRepositoryItemDescriptor)
      pItemDescriptor = ((GenericSecuredRepositoryItemDescriptor) pItemDescriptor).getItemDescriptor();
    return ((ItemDescriptorImpl) pItemDescriptor).isTypeOf(pSuperType.getItemDescriptorName());
  }
}
