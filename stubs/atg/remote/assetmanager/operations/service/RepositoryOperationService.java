// Stand-in for the host's repository operation service: unlinks the subject items of an operation.
package atg.remote.assetmanager.operations.service;

import atg.flex.service.RemoteOperationException;
import atg.nucleus.Nucleus;
import atg.remote.assetmanager.operations.model.RepositoryOperationInvocationState;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryUtils;

public class RepositoryOperationService {

  /** Removes every reference to each subject item from the items of its repository. */
  public void unlinkAllItems(RepositoryOperationInvocationState pInvocationState)
    throws RemoteOperationException, RepositoryException {
    for (String uri : pInvocationState.getSubjectAssetURIs())
      RepositoryUtils.removeReferencesToItem(getItem(uri));
  }

  /** The item of an asset URI "<repository component path>/<item type>/<id>", from the repository registered there. */
  private RepositoryItem getItem(String pAssetURI) throws RemoteOperationException, RepositoryException {
    int idStart = pAssetURI.lastIndexOf('/');
    int typeStart = pAssetURI.lastIndexOf('/', idStart - 1);
    Object repository = (typeStart > 0) ?
      Nucleus.getGlobalNucleus().resolveName(pAssetURI.substring(0, typeStart)) : null;
    if (!(repository instanceof Repository))
      throw new RemoteOperationException("No repository for asset " + pAssetURI);
    RepositoryItem item = ((Repository) repository).getItem(pAssetURI.substring(idStart + 1),
                                                            pAssetURI.substring(typeStart + 1, idStart));
    if (item == null)
      throw new RemoteOperationException("No item for asset " + pAssetURI);
    return item;
  }
}
