/*
 * SAX callback that captures the text of the six elements listed in params into public string
 * fields. startElement starts a new buffer when the local name matches an entry in params,
 * ignoring case, and clears it for any other element. characters appends text only while a buffer
 * exists. endElement stores the buffered text in the field for that name and clears the buffer.
 * Values are kept as raw text and are not parsed as numbers.
 */
package co.syremex.maliweather.grabbers.handlers;

import co.syremex.maliweather.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handler of XML Wunderground
 * 
 */
public class WundergroundHandler extends DefaultHandler {

	/* Property name */
	public static final String PRESSURE = "pressure_mb";
	public static final String DEWPOINT = "dewpoint_c";
	public static final String WINDCHILL = "windchill_c";
	public static final String VISIBILITY = "visibility_km";
	public static final String LOCALTIME = "local_time";
	public static final String LOCALTIME_RFC = "local_time_rfc822";
	/**
	 * startElement uses this list to decide whether to buffer, while endElement tests the same
	 * constants one by one. Adding a property therefore needs an entry here, a field and a branch
	 * in endElement.
	 */
	final static public String[] params = new String[] { PRESSURE, DEWPOINT,
			WINDCHILL, VISIBILITY, LOCALTIME, LOCALTIME_RFC };

	/* XML */
	private StringBuilder builder;
	public String pressure;
	public String dewpoint;
	public String windchill;
	public String visibility;
	public String localtime;
	public String localtimeRfc;

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (builder != null) {
			builder.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase(PRESSURE)){
			pressure = builder.toString();
			builder=null;
		}else if (localName.equalsIgnoreCase(DEWPOINT)){
			dewpoint = builder.toString();
			builder=null;
		}else if (localName.equalsIgnoreCase(WINDCHILL)){
			windchill = builder.toString();
			builder=null;
		}else if (localName.equalsIgnoreCase(VISIBILITY)){
			visibility = builder.toString();
			builder=null;
		}else if (localName.equalsIgnoreCase(LOCALTIME)){
			localtime = builder.toString();
			builder=null;
		}else if (localName.equalsIgnoreCase(LOCALTIME_RFC)){
			localtimeRfc = builder.toString();
			builder=null;
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (Util.isEqualIgnoreCaseOneOf(localName, params)){
			builder = new StringBuilder();
		}else{
			builder = null;
		}
	}
}
