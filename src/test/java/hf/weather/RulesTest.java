/*
 * Checks the rules beneath the screens: HistoryCity's limit and order, DecodeData's conversions,
 * CityDataHandler and AdvHandler on small hand-written documents, and Network's choice of network.
 * parse feeds a string through a namespace-aware SAX reader, the setting under which localName
 * carries the element name the handlers compare.
 */
package hf.weather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import hf.weather.advdata.AdvHandler;
import hf.weather.dataclass.CityData;
import hf.weather.dataclass.CityDataHandler;
import hf.weather.dataclass.DecodeData;
import hf.weather.network.Network;
import hf.weather.record.HistoryCity;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/** The rules the jobs rest on: history, decoding, parsing and the network choice. */
public class RulesTest extends WeatherTestCase {

	private static void parse(String xml, DefaultHandler handler) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Without namespace awareness, SAX may pass an empty localName, and the handlers, which
		// compare localName, would match nothing.
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		reader.setContentHandler(handler);
		reader.parse(new InputSource(new StringReader(xml)));
	}

	@Test
	public void historyKeepsDistinctNamesUpToTheLimitOldestFirstOut() {
		HistoryCity history = new HistoryCity();
		history.setcityname(new ArrayList<String>(List.of("A", "B", "C", "D", "E", "F", "G")));
		// Adding a name already present changes nothing, even with the list over the limit, so it
		// still has seven names.
		history.addcityname("C", 5);
		assertEquals(7, history.getcityname().size());
		// A new name trims the list from the front down to the limit: A, B and C drop out, leaving
		// D to G plus H.
		history.addcityname("H", 5);
		assertEquals(List.of("D", "E", "F", "G", "H"), history.getcityname());
		history.addcityname("I", 5);
		assertEquals(List.of("E", "F", "G", "H", "I"), history.getcityname());
		history.removecityname(2);
		// After removecityname(2), only the two newest names are left, and swapSequence returns
		// them newest first.
		assertEquals(List.of("I", "H"), history.swapSequence());
	}

	@Test
	public void decodingNamesPeriodsDaysAndTheWidgetsWeather() {
		DecodeData decode = new DecodeData();
		// 20:00 reads as night and 08:00 as day, with the date written as MM.DD.
		assertEquals("12.17 夜间", decode.decode_time("2026-12-17 20:00"));
		assertEquals("12.18 白天", decode.decode_time("2026-12-18 08:00"));
		assertEquals("星期六", decode.decode_week("6"));
		assertEquals("星期天", decode.decode_week("7"));
		assertEquals("中雨", decode.decode_widgetCFweather(21, 8));
		assertEquals("晴转多云", decode.decode_widgetCFweather(0, 1));
		assertEquals(R.drawable.n03, decode.decode_weatherPic(3, false));
		// Code 99, which has no picture of its own, falls back to d00 when the day flag is true.
		assertEquals(R.drawable.d00, decode.decode_weatherPic(99, true));
		// An empty humidity reads 暂无.
		assertEquals("暂无", decode.decode_humidity(""));
	}

	@Test
	public void cityDocumentKeepsForecastApartFromThreeHourPeriodsAndIndexTexts() throws Exception {
		CityDataHandler handler = new CityDataHandler();
		// One CF period, two CF3h periods, SK, two ZU types and two Adv entries with Flag. The
		// checks are that CF3h periods do not count toward CF, that Tmin NULL with Tmax 5 gives
		// temperature 5, that ZU texts come from element text, and that an empty Flag stays "".
		parse("<CityMeteor CityName=\"甲\"><CF ReportTime=\"t\"><Period Timestart=\"2026-12-17 08:00\" Weather=\"1\" Tmin=\"NULL\" Tmax=\"5\"/></CF>"
				+ "<CF3h ReportTime=\"t\"><Period Timestart=\"2026-12-17 11:00\" Temperature=\"3\"/><Period Timestart=\"2026-12-17 14:00\"/></CF3h>"
				+ "<SK ReportTime=\"t\"><Info Weather=\"0\" Temperature=\"4\" Humidity=\"30\"/></SK>"
				+ "<ZU ReportTime=\"t\"><Type Name=\"GM\" Val=\"2\">多穿衣</Type><Type Name=\"YD\" Val=\"1\">宜运动</Type></ZU>"
				+ "<AdvFile><Adv Type=\"CF\" Flag=\"a\"/><Adv Type=\"ZU\" Flag=\"\"/></AdvFile></CityMeteor>", handler);
		CityData data = handler.getCityData();
		assertEquals("甲", data.getName());
		assertEquals(1, data.getCfPart().getAllTimeReport().size());
		assertEquals("5", data.getCfPart().getAllTimeReport().get(0).getTemperature());
		assertEquals(2, data.getCf3hPart().getAllTimeReport().size());
		assertEquals("4", data.getSkPart().getTemperature());
		assertEquals("宜运动", data.getZuPart().getAllzuTypes().get(1).getTypeinfo());
		assertEquals("a", data.getAdvertisement().getCFID());
		assertEquals("", data.getAdvertisement().getZUID());
	}

	@Test
	public void adImageTextThatSaxSplitsIsJoined() throws Exception {
		AdvHandler handler = new AdvHandler();
		// &#43; is a character reference for '+', so the parser may deliver the text in pieces.
		// The handler joins them, and trim removes only the outer whitespace, keeping the inner
		// newline.
		parse("<AdvFile><Adv Type=\"SK\">\n AB&#43;C\nD= \n</Adv></AdvFile>", handler);
		assertEquals(1, handler.getAdvgroup().getAdvs().size());
		assertEquals("SK", handler.getAdvgroup().getAdvs().get(0).getType());
		assertEquals("AB+C\nD=", handler.getAdvgroup().getAdvs().get(0).getData());
	}

	@Test
	public void networkIsUsedOnlyWhenConnectedAndChosen() {
		Network network = new Network(app);
		// The emulated default network is a connected mobile one, so MOBILE and all give true,
		// while WIFI gets MOBILE back.
		assertEquals("true", network.getNetworkStatus("MOBILE"));
		assertEquals("true", network.getNetworkStatus("all"));
		assertEquals("MOBILE", network.getNetworkStatus("WIFI"));
		// err matches neither a type nor all, so it never allows a network.
		assertEquals(false, network.isNetworkAvailable("err"));
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(true, network.isNetworkAvailable("WIFI"));
		assertEquals(false, network.isNetworkAvailable("MOBILE"));
		shadowOf(manager).setActiveNetworkInfo(null);
		// With no active network, even all is refused.
		assertEquals(false, network.isNetworkAvailable("all"));
		// An address the request cannot reach makes getCityData return "" instead of throwing.
		System.setProperty("hf.weather.server", "http://localhost:1/");
		assertEquals("", network.getCityData("北京"));
	}
}
