// Stand-in for the host's writable repository.
package atg.repository;

/**
 * Unlike the real MutableRepository, this stub declares no updateItem.
 */
public interface MutableRepository extends Repository {

  MutableRepositoryItem getItemForUpdate(String pId, String pDescriptorName) throws RepositoryException;

  MutableRepositoryItem createItem(String pDescriptorName) throws RepositoryException;

  MutableRepositoryItem createItem(String pId, String pDescriptorName) throws RepositoryException;

  RepositoryItem addItem(MutableRepositoryItem pItem) throws RepositoryException;

  void removeItem(String pId, String pDescriptorName) throws RepositoryException;
}
