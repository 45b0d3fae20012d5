// Stand-in for the host's current project context: the project the user works in.
package atg.epub.project;

public class ProjectContext {

  protected Project mProject;

  public ProjectContext(Project pProject) {
    mProject = pProject;
  }

  public Project getProject() {
    return mProject;
  }
}
