/*
 * Parses small XML documents through WundergroundHandler and EarthToolsHandler with a
 * namespace-aware SAX parser and checks the text each handler keeps in its fields. The parse
 * helper hands back the very handler it filled, typed as its own class, so each test reads the
 * fields straight after parsing. The second EarthTools document shows what a handler holds when a
 * value is not a number and most elements are absent.
 */
package co.syremex.maliweather.grabbers.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.helpers.DefaultHandler;

/** The SAX handlers read their fields. */
@RunWith(RobolectricTestRunner.class)
public class HandlersTest {

	/**
	 * The handler is filled in place during the parse; returning it spares each test a cast.
	 */
	private static <T extends DefaultHandler> T parse(T handler, String xml) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);
		return handler;
	}

	@Test
	public void wundergroundFields() throws Exception {
		WundergroundHandler handler = parse(new WundergroundHandler(), "<response><current_observation>"
				+ "<station_id>GABS</station_id><PRESSURE_MB>1012</PRESSURE_MB>"
				+ "<dewpoint_c>12</dewpoint_c><windchill_c>NA</windchill_c>"
				+ "<visibility_km>10.0</visibility_km><weather>Clear</weather>"
				+ "<local_time>December 18, 2026 &amp; 12:00 PM</local_time>"
				+ "<local_time_rfc822>Fri, 18 Dec 2026 12:00:00 +0000</local_time_rfc822>"
				+ "</current_observation></response>");
		assertEquals("1012", handler.pressure);
		assertEquals("12", handler.dewpoint);
		assertEquals("NA", handler.windchill);
		assertEquals("10.0", handler.visibility);
		// The &amp; entity comes back as "&", and the whole text is expected even though a SAX
		// parser may deliver it across several characters calls.
		assertEquals("December 18, 2026 & 12:00 PM", handler.localtime);
		assertEquals("Fri, 18 Dec 2026 12:00:00 +0000", handler.localtimeRfc);
	}

	@Test
	public void earthToolsFieldsAndBadOffset() throws Exception {
		EarthToolsHandler handler = parse(new EarthToolsHandler(), "<timezone><location>"
				+ "<latitude>12.639</latitude></location><offset>5.5</offset><suffix>E</suffix>"
				+ "<localtime>18 Dec 2026 17:30:00</localtime><isotime>2026-12-18</isotime>"
				+ "<utctime>2026-12-18 12:00:00</utctime><dst>Unknown</dst></timezone>");
		// The offset text "5.5" is read as a float.
		assertEquals(5.5f, handler.offset, 0);
		assertEquals("18 Dec 2026 17:30:00", handler.localtime);
		assertEquals("2026-12-18 12:00:00", handler.utctime);
		assertEquals("Unknown", handler.dst);

		// An offset that is not a number leaves offset at 0 without failing the parse, and
		// elements missing from the document leave their fields null.
		handler = parse(new EarthToolsHandler(), "<timezone><offset>n/a</offset></timezone>");
		assertEquals(0f, handler.offset, 0);
		assertNull(handler.localtime);
	}
}
