// Stand-in for the host's asset wrapper: holds the asset (a repository item) that an action works on.
package atg.service.asset;

public class AssetWrapper {

  protected Object mAsset;

  public AssetWrapper(Object pAsset) {
    mAsset = pAsset;
  }

  public Object getAsset() throws AssetResolverException {
    if (mAsset == null)
      throw new AssetResolverException("The wrapper holds no asset");
    return mAsset;
  }
}
