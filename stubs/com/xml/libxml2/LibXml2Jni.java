/*
 * Stand-in for the libxml2 JNI wrapper (its native library is not in the tree): checks an XPath
 * against an HTML page with the JDK's XML parser and XPath; a page that does not parse as XML
 * matches nothing.
 */
package com.xml.libxml2;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class LibXml2Jni {

    private static NodeList select(String html, String xPath) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(html)));
            return (NodeList) XPathFactory.newInstance().newXPath().evaluate(xPath, doc, XPathConstants.NODESET);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean getIsHtmlNodeExists(String html, String xPath) {
        NodeList nodes = select(html, xPath);
        return nodes != null && nodes.getLength() > 0;
    }

    public static boolean getIsHtmlNodeWithValueExists(String html, String xPath, String value) {
        NodeList nodes = select(html, xPath);
        if (nodes == null) return false;
        for (int i = 0; i < nodes.getLength(); i++)
            if (nodes.item(i).getTextContent().trim().equals(value)) return true;
        return false;
    }
}
