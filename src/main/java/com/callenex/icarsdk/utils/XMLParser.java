package com.callenex.icarsdk.utils;

import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the idCloud's XML documents: the text parsed as a DOM, an element's child value, a
 * document's first element of a name.
 */
public class XMLParser {

    private static final String TAG = "XMLParser";

    /** The text parsed as a document, or null when it is no XML. */
    public Document getDomElement(String xml) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
            doc.getDocumentElement().normalize();
            return doc;
        } catch (Exception e) {
            Log.e(TAG, "getDomElement: " + e);
            return null;
        }
    }

    /** The text of the element's first child element of that name, or "". */
    public String getValue(Element item, String name) {
        for (Node n = item.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(n.getNodeName())) {
                return n.getTextContent();
            }
        }
        return "";
    }

    /** The text of the document's first element of that name, or "" (also for no document). */
    public String getPropertySafelyAsString(Document doc, String name) {
        if (doc == null) {
            return "";
        }
        NodeList list = doc.getElementsByTagName(name);
        return list.getLength() == 0 ? "" : list.item(0).getTextContent();
    }
}
