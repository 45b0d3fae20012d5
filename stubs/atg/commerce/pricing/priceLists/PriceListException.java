// Stand-in for the host's price list failure: wraps the repository failure behind it.
package atg.commerce.pricing.priceLists;

public class PriceListException extends Exception {

  public PriceListException(Throwable pCause) {
    super(pCause);
  }
}
