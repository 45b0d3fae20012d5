// Stand-in for the host's logging base service: the log calls print to standard error.
package atg.nucleus;

/**
 * Prints each log call straight to standard error, whereas the platform's GenericService passes
 * log events to its registered log listeners.
 */
public class GenericService {

  protected boolean mLoggingError = true;
  protected boolean mLoggingDebug = false;

  public boolean isLoggingError() {
    return mLoggingError;
  }

  public void setLoggingError(boolean pLoggingError) {
    mLoggingError = pLoggingError;
  }

  public boolean isLoggingDebug() {
    return mLoggingDebug;
  }

  public void setLoggingDebug(boolean pLoggingDebug) {
    mLoggingDebug = pLoggingDebug;
  }

  public void logError(Object pMessage) {
    log("error", pMessage, null);
  }

  public void logError(Object pMessage, Throwable pError) {
    log("error", pMessage, pError);
  }

  public void logDebug(Object pMessage) {
    log("debug", pMessage, null);
  }

  public void logDebug(Object pMessage, Throwable pError) {
    log("debug", pMessage, pError);
  }

  private void log(String pLevel, Object pMessage, Throwable pError) {
    System.err.println("**** " + pLevel + "\t" + getClass().getName() + "\t" + pMessage);
    if (pError != null)
      pError.printStackTrace();
  }
}
