// Stand-in for the host's failure of an operation called from the remote asset manager UI.
package atg.flex.service;

public class RemoteOperationException extends Exception {

  public RemoteOperationException(String pMessage) {
    super(pMessage);
  }

  public RemoteOperationException(Throwable pCause) {
    super(pCause);
  }
}
