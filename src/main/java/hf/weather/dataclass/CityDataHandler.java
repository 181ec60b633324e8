/*
 * SAX handler that builds one CityData per document. startElement copies CityMeteor and
 * StationInfo attributes straight into CityData. It also opens a fresh section object for each CF,
 * SK, ZU, CF3h and AdvFile start, and the children (Period, Info, Type, Adv) write into the most
 * recently opened object. endElement attaches each finished section to CityData when its closing
 * tag arrives, and characters collects Type text. Status decides which section a Period belongs to
 * and when Type text is expected, so every child must follow its parent's start tag.
 */
package hf.weather.dataclass;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CityDataHandler extends DefaultHandler{

	private CityData cityData;
	private CfPart cfPart;
	private CfPart_TimeScale cfPartTimeScale;
	private SkPart skPart;
	private ZuPart zuPart;
	private ZuType zuType;
	private Cf3hPart cf3hPart;
	private Cf3hPart_TimeScale cf3hPartTimeScale;
	private Advertisement advertisement;
	
	/**
	 * Status tracks context: 0 by default, 1 after a ZU start, 2 inside CF3h, 3 after a Type start
	 * while its text is awaited, 4 while the rest of that text comes in.
	 */
	private int Status = 0;
	
	
	/**
	 * Returns null before parsing starts, and each new document replaces it.
	 */
	public CityData getCityData() {
		return cityData;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
	
		super.characters(ch, start, length);
		String theString = new String(ch,start,length);
	    
		// SAX may split text across calls; the first chunk after a Type start adds the type and
		// later ones are appended until its end tag. A Type with no text is never added.
		switch(Status) {
		case 3:
			//zupart
			this.zuType.setTypeinfo(theString);
			this.Status = 4;
			// The type is added here rather than at its end tag, but the list holds this same
			// object, so text appended in state 4 still shows in the stored entry.
			this.zuPart.addtype(zuType);
		   break;
		case 4:
			this.zuType.setTypeinfo(this.zuType.getTypeinfo()+theString);
			break;
		default:
			break;
			
		}
	}

	@Override
	public void endDocument() throws SAXException {
	
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		super.endElement(uri, localName, qName);
		// A section reaches CityData only when its closing tag is seen, so a section without an
		// end tag is never attached.
		if (localName.equalsIgnoreCase("CF")){
			this.cityData.setCfPart(this.cfPart);
			
		}
		else if (localName.equalsIgnoreCase("SK")){
			this.cityData.setSkPart(this.skPart);
		}
		else if (localName.equalsIgnoreCase("ZU")){
			this.cityData.setZuPart(this.zuPart);
		}
		else if (localName.equalsIgnoreCase("CF3h")){
			this.cityData.setCf3hPart(cf3hPart);
		}
		else if (localName.equalsIgnoreCase("AdvFile")){
			this.cityData.setAdvertisement(advertisement);
		}
		else if (localName.equalsIgnoreCase("Type")){
			// Dropping back to 1 stops further text from being appended to this type and keeps
			// later Period elements inside ZU from being read.
			this.Status = 1;
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		this.cityData = new CityData();		
	}
    

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		//空指针无法处理
		if(localName.equalsIgnoreCase("CityMeteor")){
			this.cityData.setName(attributes.getValue("CityName"));
			this.Status = 0;
		}
		else if(localName.equalsIgnoreCase("StationInfo")){
			this.cityData.setLatitude(attributes.getValue("Latitude"));
			this.cityData.setLongitude(attributes.getValue("Longitude"));
			this.cityData.setPostcode(attributes.getValue("Postcode"));
			this.cityData.setSunrise(attributes.getValue("Sunrise"));
			this.cityData.setSunset(attributes.getValue("Sunset"));
			this.cityData.setStationid(attributes.getValue("Stationid"));
			this.Status = 0;
		}
		else if(localName.equalsIgnoreCase("CF")){
			this.cfPart = new CfPart();
			this.cfPart.setReportTime(attributes.getValue("ReportTime"));
			this.Status = 0;
		}
		else if(localName.equalsIgnoreCase("Period")){
			// Status 0 (after CF, SK, Info, StationInfo or CityMeteor) files the Period under
			// cfPart with Tmin, Tmax and Week, so a CF start must come first or cfPart is null.
			// Status 2 files it under cf3hPart without those fields, and any other Status drops
			// the Period. The first branch leaves Status at 0, so at most one branch runs.
			if(this.Status == 0)
			{
			this.cfPartTimeScale =new CfPart_TimeScale();
			this.cfPartTimeScale.setTimeBegin(attributes.getValue("Timestart"));
			this.cfPartTimeScale.setTimeOver(attributes.getValue("Timeend"));
			this.cfPartTimeScale.setWeather(attributes.getValue("Weather"));
			this.cfPartTimeScale.setWindDir(attributes.getValue("WindDir"));
			this.cfPartTimeScale.setWindPower(attributes.getValue("WindPower"));
			this.cfPartTimeScale.setTmin(attributes.getValue("Tmin"));
			this.cfPartTimeScale.setTmax(attributes.getValue("Tmax"));
			this.cfPartTimeScale.setWeek(attributes.getValue("Week"));
			this.cfPart.addcfpartTimeScale(this.cfPartTimeScale);
			this.Status = 0;
			}
			if(this.Status == 2)
			{
			this.cf3hPartTimeScale =new Cf3hPart_TimeScale();
			this.cf3hPartTimeScale.setTimeBegin(attributes.getValue("Timestart"));
			this.cf3hPartTimeScale.setTimeOver(attributes.getValue("Timeend"));
			this.cf3hPartTimeScale.setWeather(attributes.getValue("Weather"));
			this.cf3hPartTimeScale.setWindDir(attributes.getValue("WindDir"));
			this.cf3hPartTimeScale.setWindPower(attributes.getValue("WindPower"));
			this.cf3hPart.addcf3hpartTimeScale(this.cf3hPartTimeScale);
			this.Status = 2;
			}
		}
		else if(localName.equalsIgnoreCase("ZU")){
			this.zuPart = new ZuPart();
			this.zuPart.setReporttime(attributes.getValue("ReportTime"));
			// State 1 marks ZU context, where Period elements are skipped.
			this.Status = 1;
		}
		else if(localName.equalsIgnoreCase("SK")){
			this.skPart = new SkPart();
			this.skPart.setReporttime(attributes.getValue("ReportTime"));
			this.Status = 0;
		}
		
		else if(localName.equalsIgnoreCase("Info")){
			// Info writes into skPart, so it must follow an SK start.
			this.skPart.setWeather(attributes.getValue("Weather"));
			this.skPart.setTemperature(attributes.getValue("Temperature"));
			this.skPart.setWindDir(attributes.getValue("WindDir"));
			this.skPart.setWindPower(attributes.getValue("WindPower"));
			this.skPart.setWindSpeed(attributes.getValue("WindSpeed"));
			this.skPart.setHumidity(attributes.getValue("Humidity"));
			this.skPart.setPressure(attributes.getValue("Pressure"));
			this.Status = 0;
		}
		else if(localName.equalsIgnoreCase("Type")){
			this.zuType = new ZuType();
			this.zuType.setTypename(attributes.getValue("Name"));
			
			this.zuType.setTypeval(attributes.getValue("Val"));
			// State 3 makes the next characters call add this type to zuPart, so a Type must sit
			// inside a ZU element.
			this.Status = 3;
		}
		else if(localName.equalsIgnoreCase("CF3h")){
			this.cf3hPart = new Cf3hPart();
			this.cf3hPart.setReportTime(attributes.getValue("ReportTime"));
			// Status stays 2 after CF3h closes, until a CityMeteor, StationInfo, CF, SK, Info, ZU
			// or Type start changes it, so Periods in between still go to cf3hPart.
			this.Status=2;
		}
		else if(localName.equalsIgnoreCase("AdvFile")){
			this.advertisement = new Advertisement();
		}
		else if(localName.equalsIgnoreCase("Adv")){
			// The Type attribute must be present, or equals throws NullPointerException, and an
			// AdvFile start must come first. Flag goes to the id matching CF, SK or ZU, other
			// types are ignored, and a later Adv of the same type overwrites the earlier flag.
			String Type =attributes.getValue("Type");
			String Flag = attributes.getValue("Flag");
			if(Type.equals("CF"))
				this.advertisement.setCFID(Flag);
			if(Type.equals("SK"))
				this.advertisement.setSKID(Flag);
			if(Type.equals("ZU"))
				this.advertisement.setZUID(Flag);		
		}
	}
    
	
	
}
