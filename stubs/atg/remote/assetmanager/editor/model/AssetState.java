// Stand-in for the host's asset state sent by the asset manager UI: the URI of the asset.
package atg.remote.assetmanager.editor.model;

public class AssetState {

  protected String mAssetURI;

  public AssetState(String pAssetURI) {
    mAssetURI = pAssetURI;
  }

  public String getAssetURI() {
    return mAssetURI;
  }
}
