// Stand-in for the host's bean property descriptor: a property's name and value type.
package atg.beans;

public class DynamicPropertyDescriptor {

  protected String mName;
  protected Class mPropertyType;

  public DynamicPropertyDescriptor(String pName, Class pPropertyType) {
    mName = pName;
    mPropertyType = pPropertyType;
  }

  public String getName() {
    return mName;
  }

  public Class getPropertyType() {
    return mPropertyType;
  }
}
