/*
 * Builds a WidgetSK while SAX parses an observation document: the city name comes from CityMeteor,
 * the report time from SK, and the weather and temperature from Info. startDocument makes a new
 * object, so getWidgetSK gives only the last parse's result.
 */
package hf.weather.widgetdata;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the city name, the SK report time and the observed weather and temperature.
 */
public class WidgetSKHandler extends DefaultHandler {
	private WidgetSK widgetSK;

	public WidgetSK getWidgetSK() {
		return widgetSK;
	}

	@Override
	public void startDocument() throws SAXException {
		widgetSK = new WidgetSK();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase("CityMeteor")) {
			widgetSK.setCityname(attributes.getValue("CityName"));
		} else if (localName.equalsIgnoreCase("SK")) {
			widgetSK.setReporttime(attributes.getValue("ReportTime"));
		} else if (localName.equalsIgnoreCase("Info")) {
			widgetSK.setWeather(attributes.getValue("Weather"));
			widgetSK.setTemperature(attributes.getValue("Temperature"));
		}
	}
}
