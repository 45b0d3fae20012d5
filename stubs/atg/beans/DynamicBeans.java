// Stand-in for the host's dynamic bean access: reads a property through the bean's getter.
package atg.beans;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;

public class DynamicBeans {

  public static Object getPropertyValue(Object pBean, String pPropertyName)
    throws IntrospectionException, IllegalAccessException, InvocationTargetException {
    // Only bean getters are read here; the host's DynamicBeans also reads map entries and
    // repository item properties.
    for (PropertyDescriptor pd : Introspector.getBeanInfo(pBean.getClass()).getPropertyDescriptors()) {
      if (pd.getName().equals(pPropertyName) && pd.getReadMethod() != null)
        return pd.getReadMethod().invoke(pBean);
    }
    throw new IntrospectionException("No readable property " + pPropertyName + " on " + pBean.getClass().getName());
  }
}
