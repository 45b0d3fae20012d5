// Stand-in for the host's repository.
package atg.repository;

/**
 * Unlike the real Repository interface, this stub declares no getRepositoryName or
 * getItemDescriptorNames.
 */
public interface Repository {

  RepositoryItem getItem(String pId, String pDescriptorName) throws RepositoryException;

  RepositoryItemDescriptor getItemDescriptor(String pName) throws RepositoryException;

  RepositoryView getView(String pViewName) throws RepositoryException;

  RepositoryView getView(RepositoryItemDescriptor pItemDescriptor) throws RepositoryException;
}
