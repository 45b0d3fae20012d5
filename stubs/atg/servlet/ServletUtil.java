// Stand-in for the host's servlet helpers: gives the request the host set for the current thread.
package atg.servlet;

public class ServletUtil {

  private static final ThreadLocal<DynamoHttpServletRequest> sCurrentRequest = new ThreadLocal<DynamoHttpServletRequest>();

  public static DynamoHttpServletRequest getCurrentRequest() {
    return sCurrentRequest.get();
  }

  public static void setCurrentRequest(DynamoHttpServletRequest pRequest) {
    sCurrentRequest.set(pRequest);
  }
}
