/*
 * Helpers for reading XML strings with the DOM parser. parseDocument turns a string into a
 * Document. getChildText finds the first descendant element with a given tag and uses getNodeText
 * to return its first text node. Missing elements and failed parses give "" or null rather than an
 * exception.
 */
package com.mobile.bestcreditindia;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlParser {

 /***
  * Returns the document object for the given xml string.
  **/
 public Document parseDocument(String data) {
  Document doc = null;
  DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
  try {
   DocumentBuilder db = dbf.newDocumentBuilder();
   InputSource is = new InputSource();
   is.setCharacterStream(new StringReader(data));
   // Parse, configuration and read failures are logged, and the method returns null, so callers
   // must check for null.
   doc = db.parse(is);

  } catch (ParserConfigurationException e) {
   Log.e("Error: ", e.getMessage());
   return null;
  } catch (SAXException e) {
   Log.e("Error: ", e.getMessage());
   return null;
  } catch (IOException e) {
   Log.e("Error: ", e.getMessage());
   return null;
  }
  return doc;
 }

 /** Returns the text value for the given node */
 public final String getNodeText(Node elem) {
  String text = "";
  if (elem != null && elem.hasChildNodes()) {
   // Only the first TEXT_NODE child is returned and element or CDATA children are skipped, e.g.
   // <a><b/>x</a> gives "x".
   for (Node n = elem.getFirstChild(); n != null; n = n.getNextSibling()) {
    if (n.getNodeType() == Node.TEXT_NODE) {
     text = n.getNodeValue();
     break;
    }
   }
  }
  return text;
 }

 /** Returns the text value for the first child of the given tag. */
 public String getChildText(Element e, String tag) {
  // getElementsByTagName searches all descendants in document order, and a missing tag gives a
  // null item, so the result is "".
  NodeList list = e.getElementsByTagName(tag);
  Node elem = list.item(0);
  return getNodeText(elem);
 }


}
