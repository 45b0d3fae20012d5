// Stand-in for the host's refusal of a catalog change that would put a category in more than one catalog.
package atg.commerce.catalog.custom;

import atg.repository.RepositoryException;

public class MultipleCatalogException extends RepositoryException {

  public MultipleCatalogException(String pMessage) {
    super(pMessage);
  }
}
