package hf.weather.advdata;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the ad service's reply, &lt;AdvFile&gt;&lt;Adv Type="CF"&gt;Base64 image&lt;/Adv&gt;…&lt;/AdvFile&gt;,
 * into one Advgroup. SAX may hand long text in several pieces, so it is gathered until the end tag.
 */
public class AdvHandler extends DefaultHandler {
	private Advgroup advgroup;
	private Adv adv;
	private StringBuilder data;

	public Advgroup getAdvgroup() {
		return advgroup;
	}

	@Override
	public void startDocument() throws SAXException {
		advgroup = new Advgroup();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase("Adv")) {
			adv = new Adv();
			adv.setType(attributes.getValue("Type"));
			data = new StringBuilder();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (adv != null)
			data.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase("Adv") && adv != null) {
			adv.setData(data.toString().trim());
			advgroup.addadv(adv);
			adv = null;
		}
	}
}
