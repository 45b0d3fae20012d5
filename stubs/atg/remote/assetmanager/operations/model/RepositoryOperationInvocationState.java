// Stand-in for the host's repository operation request: the URIs of the assets it works on.
package atg.remote.assetmanager.operations.model;

import java.util.List;

public class RepositoryOperationInvocationState {

  protected List<String> mSubjectAssetURIs;

  public List<String> getSubjectAssetURIs() {
    return mSubjectAssetURIs;
  }

  public void setSubjectAssetURIs(List<String> pSubjectAssetURIs) {
    mSubjectAssetURIs = pSubjectAssetURIs;
  }
}
