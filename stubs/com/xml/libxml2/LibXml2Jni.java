package com.xml.libxml2;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Stand-in for the libxml2 JNI wrapper that the pre-auth checks call: evaluates an XPath against
 * an HTML page, here with jsoup's lenient HTML parser instead of the native library.
 */
public class LibXml2Jni {

    /** True when the page has at least one node matching xPath. */
    public static boolean getIsHtmlNodeExists(String html, String xPath) {
        return !select(html, xPath).isEmpty();
    }

    /** True when a node matching xPath has the given text (or attribute value). */
    public static boolean getIsHtmlNodeWithValueExists(String html, String xPath, String value) {
        for (Element node : select(html, xPath)) {
            if (node.text().equals(value) || node.attributes().asList().stream()
                    .anyMatch(a -> a.getValue().equals(value))) {
                return true;
            }
        }
        return false;
    }

    private static Elements select(String html, String xPath) {
        return Jsoup.parse(html == null ? "" : html).selectXpath(xPath);
    }
}
