// Stand-in for the host's repository item: an id, a type and property values.
package atg.repository;

public interface RepositoryItem {

  String getRepositoryId();

  Object getPropertyValue(String pPropertyName);

  RepositoryItemDescriptor getItemDescriptor() throws RepositoryException;

  Repository getRepository();

  String getItemDisplayName();
}
