// Stand-in for the host's failure to resolve an asset.
package atg.service.asset;

public class AssetResolverException extends Exception {

  public AssetResolverException(String pMessage) {
    super(pMessage);
  }
}
