package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for ksoap2's serialization envelope: writes the SoapObject carried out as the SOAP
 * body (its properties as child elements, in its namespace), and reads the response's body
 * element back as a SoapObject.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    public boolean dotNet;
    private boolean addAdornments = true;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setAddAdornments(boolean addAdornments) {
        this.addAdornments = addAdornments;
    }

    /** The response: the body element's single property, or the body element itself. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        SoapObject body = (SoapObject) bodyIn;
        if (body == null) {
            return null;
        }
        return body.getPropertyCount() == 1 ? body.getProperty(0) : body;
    }

    /** The request as SOAP 1.1 XML. */
    public String write() {
        StringBuilder xml = new StringBuilder();
        xml.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Header />\n<v:Body>");
        append(xml, (SoapObject) bodyOut, true);
        xml.append("</v:Body>\n</v:Envelope>");
        return xml.toString();
    }

    private void append(StringBuilder xml, SoapObject object, boolean top) {
        xml.append('<').append(object.getName());
        if (top && object.getNamespace() != null) {
            xml.append(" xmlns=\"").append(escape(object.getNamespace())).append('"');
        }
        xml.append('>');
        for (int i = 0; i < object.getPropertyCount(); i++) {
            Object value = object.getProperty(i);
            if (value instanceof SoapObject) {
                append(xml, (SoapObject) value, false);
            } else {
                String name = object.getPropertyName(i);
                xml.append('<').append(name);
                if (addAdornments && !implicitTypes && value != null) {
                    xml.append(" i:type=\"d:").append(value instanceof Integer ? "int" : "string").append('"');
                }
                xml.append('>').append(value == null ? "" : escape(value.toString())).append("</").append(name).append('>');
            }
        }
        xml.append("</").append(object.getName()).append('>');
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Reads a SOAP response into bodyIn: its body's element, or the fault it holds. */
    public void parse(byte[] response) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(response));
        Element body = (Element) doc.getElementsByTagNameNS(ENV, "Body").item(0);
        if (body == null) {
            throw new org.xmlpull.v1.XmlPullParserException("No SOAP body");
        }
        Element first = firstElement(body);
        if (first == null) {
            bodyIn = null;
        } else if ("Fault".equals(first.getLocalName())) {
            bodyIn = new SoapFault(text(first, "faultcode"), text(first, "faultstring"));
        } else {
            bodyIn = read(first);
        }
    }

    private static Element firstElement(Node node) {
        for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String text(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(((Element) n).getLocalName())) {
                return n.getTextContent();
            }
        }
        return "";
    }

    private static SoapObject read(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element child = (Element) n;
                object.addProperty(child.getLocalName(), firstElement(child) != null ? read(child) : child.getTextContent());
            }
        }
        return object;
    }
}
