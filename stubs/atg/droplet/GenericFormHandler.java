// Stand-in for the host's form handler base: keeps the form exceptions of a submit.
package atg.droplet;

import atg.nucleus.GenericService;

import java.util.ArrayList;
import java.util.List;

public class GenericFormHandler extends GenericService {

  protected List<DropletException> mFormExceptions = new ArrayList<DropletException>();

  public void addFormException(DropletException pException) {
    mFormExceptions.add(pException);
  }

  public List<DropletException> getFormExceptions() {
    return mFormExceptions;
  }

  public boolean getFormError() {
    return !mFormExceptions.isEmpty();
  }

  public void resetFormExceptions() {
    mFormExceptions.clear();
  }
}
