/*
 * Builds a WidgetCF while SAX parses a forecast document: the city name comes from CityMeteor, the
 * report time from CF, and one WidgetCFPeriod from each Period inside CF. startDocument makes a
 * new object, so getWidgetCF, read after parsing, gives the result of the last parse only.
 */
package hf.weather.widgetdata;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the city name, the CF report time and the CF periods of a forecast document.
 */
public class WidgetCFHandler extends DefaultHandler {
	private WidgetCF widgetCF;
	/**
	 * Is true only between the CF start and end tags, so a Period element is taken only inside CF.
	 * Periods under any other element, such as CF3h in the city document, are skipped.
	 */
	private boolean inCF = false;

	public WidgetCF getWidgetCF() {
		return widgetCF;
	}

	@Override
	public void startDocument() throws SAXException {
		widgetCF = new WidgetCF();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase("CityMeteor")) {
			widgetCF.setCityname(attributes.getValue("CityName"));
		} else if (localName.equalsIgnoreCase("CF")) {
			widgetCF.setReporttime(attributes.getValue("ReportTime"));
			inCF = true;
		} else if (localName.equalsIgnoreCase("Period") && inCF) {
			WidgetCFPeriod period = new WidgetCFPeriod();
			period.setTimebg(attributes.getValue("Timestart"));
			period.setTimeend(attributes.getValue("Timeend"));
			period.setWeather(attributes.getValue("Weather"));
			period.setTmin(attributes.getValue("Tmin"));
			period.setTmax(attributes.getValue("Tmax"));
			widgetCF.addWidgetCFPeriod(period);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase("CF"))
			inCF = false;
	}
}
