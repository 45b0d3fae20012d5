// Stand-in for the host's refusal of a catalog change that would make a catalog its own ancestor.
package atg.commerce.catalog.custom;

import atg.repository.RepositoryException;

public class CatalogLoopException extends RepositoryException {

  public CatalogLoopException(String pMessage) {
    super(pMessage);
  }
}
