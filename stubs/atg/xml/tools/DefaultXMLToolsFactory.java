// Stand-in for the host's XML tools factory: hands out XML-to-DOM parsers.
package atg.xml.tools;

public class DefaultXMLToolsFactory {

  private static final DefaultXMLToolsFactory sInstance = new DefaultXMLToolsFactory();

  public static DefaultXMLToolsFactory getInstance() {
    return sInstance;
  }

  public XMLToDOMParser createXMLToDOMParser() {
    return new XMLToDOMParser();
  }
}
