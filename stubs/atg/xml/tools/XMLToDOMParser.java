// Stand-in for the host's XML-to-DOM parser, over the JDK's parser.
package atg.xml.tools;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;

public class XMLToDOMParser {

  public Document parse(InputStream pStream, boolean pValidate, ErrorHandler pErrorHandler)
    throws ParserConfigurationException, SAXException, IOException {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setValidating(pValidate);
    DocumentBuilder builder = factory.newDocumentBuilder();
    if (pErrorHandler != null)
      builder.setErrorHandler(pErrorHandler);
    return builder.parse(pStream);
  }
}
