/*
 * SAX callback that collects the text of the elements localtime, dst, offset and utctime into
 * public fields, which the caller reads after parsing. startElement opens a fresh buffer only for
 * those four names and drops it for any other element. characters appends to the buffer while one
 * is open. endElement copies the buffered text into the field for that element and closes the
 * buffer. Element names are matched on the local name, ignoring case.
 */
package co.syremex.maliweather.grabbers.handlers;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handler of XML Earthtools
 * 
 */
public class EarthToolsHandler extends DefaultHandler {

	/* XML */
	public StringBuilder builder;
	public String localtime;
	public float offset;
	public String dst;
	public String utctime;
	
	@Override
	public void characters(char[] ch, int start, int length)
				throws SAXException {
		// Text outside a tracked element is dropped, because the buffer is null there.
		if (builder != null){
			builder.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
				throws SAXException {
		if (localName.equalsIgnoreCase("localtime")){
			localtime = builder.toString();
			builder=null;
		}else if (localName.equalsIgnoreCase("dst")){
			dst = builder.toString();
			builder=null;
		}else if (localName.equalsIgnoreCase("offset")){
			try {
				// An offset that cannot be parsed, such as "abc", becomes 0.0 instead of aborting
				// the parse.
				offset = Float.parseFloat(builder.toString());
			} catch (NumberFormatException e) {
				offset = 0.0f;
			}
			builder=null;
		}else if (localName.equalsIgnoreCase("utctime")){
			utctime = builder.toString();
			builder=null;
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase("localtime")
				|| localName.equalsIgnoreCase("dst")
				|| localName.equalsIgnoreCase("offset")
				|| localName.equalsIgnoreCase("utctime")){
			builder = new StringBuilder();
		}else{
			builder = null;
		}
	}
}
