/*
 * Collects everything parsed for one city: name, station id, coordinates, sun dates, postcode, and
 * the CF, SK, ZU, CF3h and advertisement sections. CityDataHandler fills it by passing raw
 * attribute text to the String setter overloads. Each of these stores a fixed fallback instead of
 * throwing when the text does not parse. The section getters return null when that section was
 * absent from the input, except getAdvertisement.
 */
package hf.weather.dataclass;

import java.sql.Date;

public class CityData{
 
 
 private int stationid;
 private String name;
 private double Longitude;
 private double Latitude;
 private Date sunrise;
 private Date sunset;
 private String postcode;
 private CfPart cfPart;
 private SkPart skPart;
 private ZuPart zuPart;
 private Cf3hPart cf3hPart;
 private Advertisement advertisement;
 
 
 
/**
 * Creates an empty Advertisement on first request, so the result is never null and its ids are
 * empty strings when no AdvFile element was read.
 */
public Advertisement getAdvertisement() {
	 if(this.advertisement!=null){
		 return advertisement;
	 }
	 else {
		this.advertisement=new Advertisement();
		return this.advertisement;
	}
}

public void setAdvertisement(Advertisement advertisement) {
	this.advertisement = advertisement;
}

public Cf3hPart getCf3hPart() {
	return cf3hPart;
}

public void setCf3hPart(Cf3hPart cf3hPart) {
	this.cf3hPart = cf3hPart;
}

public String getName() {
	return name;
}

public void setName(String name) {
	this.name = name;
}

public double getLongitude() {
	return Longitude;
}

public void setLongitude(double longitude) {
	Longitude = longitude;
}
/**
 * A missing or unparsable value stores 999.99, and setLatitude below uses the same fallback.
 */
public void setLongitude(String longitude) {
	try {
		Longitude = Double.valueOf(longitude).doubleValue();
	} catch (Exception e) {
		Longitude = 999.99;
	}
}

public double getLatitude() {
	return Latitude;
}

public void setLatitude(double latitude) {
	Latitude = latitude;
}
public void setLatitude(String latitude) {
	try {
		Latitude = Double.valueOf(latitude).doubleValue();
	} catch (Exception e) {
		Latitude = 999.99;
	}
}

public Date getSunrise() {
	return sunrise;
}

public void setSunrise(Date sunrise) {
	this.sunrise = sunrise;
}
/**
 * Date.valueOf accepts only yyyy-[m]m-[d]d text, so any other text, or a missing value, stores the
 * fixed fallback date; setSunset below behaves the same way.
 */
public void setSunrise(String sunrise) {
	try {
		this.sunrise = Date.valueOf(sunrise);
	} catch (Exception e) {
		this.sunrise=Date.valueOf("1900-01-01");
	}
}

public Date getSunset() {
	return sunset;
}

public void setSunset(Date sunset) {
	this.sunset = sunset;
}
public void setSunset(String sunset) {
	try {
		this.sunset = Date.valueOf(sunset);
	} catch (Exception e) {
		this.sunset = Date.valueOf("1900-01-01");
	}
}

public String getPostcode() {
	return postcode;
}

public void setPostcode(String postcode) {
	this.postcode = postcode;
}

public CfPart getCfPart() {
	return cfPart;
}

public void setCfPart(CfPart cfPart) {
	this.cfPart = cfPart;
}

public SkPart getSkPart() {
	return skPart;
}

public void setSkPart(SkPart skPart) {
	this.skPart = skPart;
}

public ZuPart getZuPart() {
	return zuPart;
}

public void setZuPart(ZuPart zuPart) {
	this.zuPart = zuPart;
}
public void setStationid(int stationid) {
	this.stationid = stationid;
}

/**
 * Text that does not parse as an int stores 99999.
 */
public void setStationid(String stationidstr) {
	try {
		this.stationid = Integer.parseInt(stationidstr);
	} catch (Exception e) {
		this.stationid =99999;
	}
	
}
public int getStationid() {
	return stationid;
}

}
