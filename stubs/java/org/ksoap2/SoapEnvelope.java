// Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (not served by any registry): the SOAP 1.1 envelope
// with the bodyOut/bodyIn fields; it writes the request XML and reads the reply body.
package org.ksoap2;

import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Object bodyIn;
    public Object bodyOut;
    public int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    /** Writes the whole request envelope. */
    public String write() {
        // The request is built as text, with dotNet ignored and each value written by toString,
        // unlike ksoap2, which serializes through an XmlSerializer and writes nested SoapObjects
        // as elements.
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        if (bodyOut instanceof SoapObject) {
            SoapObject o = (SoapObject) bodyOut;
            sb.append("<n0:").append(o.getName()).append(" xmlns:n0=\"").append(escape(o.getNamespace())).append("\">");
            for (int i = 0; i < o.getPropertyCount(); i++) {
                Object v = o.getProperty(i);
                sb.append('<').append(o.getPropertyName(i)).append('>');
                if (v != null) sb.append(escape(v.toString()));
                sb.append("</").append(o.getPropertyName(i)).append('>');
            }
            sb.append("</n0:").append(o.getName()).append('>');
        }
        return sb.append("</soap:Body></soap:Envelope>").toString();
    }

    /** Reads the Body element of a reply into bodyIn: a SoapFault or a SoapObject of the answer's children. */
    public void parseBody(Element body) {
        Element first = firstElement(body);
        if (first == null) {
            bodyIn = null;
        } else if ("Fault".equals(local(first))) {
            SoapFault fault = new SoapFault();
            for (Element e = firstElement(first); e != null; e = nextElement(e)) {
                if ("faultcode".equals(local(e))) fault.faultcode = e.getTextContent();
                if ("faultstring".equals(local(e))) fault.faultstring = e.getTextContent();
            }
            bodyIn = fault;
        } else {
            SoapObject result = new SoapObject(first.getNamespaceURI(), local(first));
            for (Element e = firstElement(first); e != null; e = nextElement(e)) {
                // Each property gets the child's whole text content as a String, unlike ksoap2,
                // which yields SoapPrimitive values and nested SoapObjects.
                result.addProperty(local(e), e.getTextContent());
            }
            bodyIn = result;
        }
    }

    private static String local(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    private static Element firstElement(Node parent) {
        NodeList l = parent.getChildNodes();
        for (int i = 0; i < l.getLength(); i++) if (l.item(i) instanceof Element) return (Element) l.item(i);
        return null;
    }

    private static Element nextElement(Node n) {
        for (Node s = n.getNextSibling(); s != null; s = s.getNextSibling()) if (s instanceof Element) return (Element) s;
        return null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
