// Stand-in for the host's change detail of one asset: whether its working version left the project.
package atg.remote.assetmanager.common.model;

public class AssetChangeDetails {

  protected String mAssetURI;
  protected boolean mRemoved;

  public AssetChangeDetails(String pAssetURI, boolean pRemoved) {
    mAssetURI = pAssetURI;
    mRemoved = pRemoved;
  }

  public String getAssetURI() {
    return mAssetURI;
  }

  public boolean isRemoved() {
    return mRemoved;
  }
}
