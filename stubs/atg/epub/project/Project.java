// Stand-in for the host's publishing project: the name of its workspace.
package atg.epub.project;

public class Project {

  protected String mWorkspace;

  public String getWorkspace() {
    return mWorkspace;
  }

  public void setWorkspace(String pWorkspace) {
    mWorkspace = pWorkspace;
  }
}
