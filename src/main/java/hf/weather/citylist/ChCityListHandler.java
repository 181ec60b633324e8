/*
 * SAX handler that builds a ChCityListData. startDocument makes a fresh list, and each Province
 * start opens a ChCity named by its ch attribute. Each District start adds its ch value to that
 * open ChCity, and the Province end appends the ChCity to the list. A District before any Province
 * finds chCity null.
 */
package hf.weather.citylist;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ChCityListHandler extends DefaultHandler{
	private ChCityListData chCityListData;
	private ChCity chCity;
	private int Status=0;
	/**
	 * Returns null before parsing starts, and each new document replaces the result.
	 */
	public ChCityListData getChCityListData(){
		return this.chCityListData;
	}
	
	@Override
	public void startDocument() throws SAXException {
		chCityListData=new ChCityListData();
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
	 if(localName.equalsIgnoreCase("Province")){
		 this.chCity=new ChCity();
		 this.chCity.setProvincename(attributes.getValue("ch"));
		 Status=0;
	 }
	 else if(localName.equalsIgnoreCase("District")){
		 this.chCity.addChcity(attributes.getValue("ch"));
	 }
	}

	@Override
	public void characters(char[] ch, int start, int length) {
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
	 if(localName.equalsIgnoreCase("Province")){
		 this.chCityListData.addChcity(chCity);
	 }
	}
	
	
}
