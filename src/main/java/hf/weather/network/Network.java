package hf.weather.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The weather server's client. The server's address is the system property hf.weather.server,
 * this machine's port 8080 when it is not set; AdvNetwork and WidgetNetwork use the same one.
 */
public class Network {
	private Context context;

	public Network(Context context) {
		this.context = context;
	}

	/**
	 * netset is what the screens' getNetset gives: "WIFI", "MOBILE", "all" or "err".
	 */
	public boolean isNetworkAvailable(String netset) {
		return getNetworkStatus(netset).equals("true");
	}

	/**
	 * "true" when the active network is connected and netset allows its type; otherwise a short
	 * word for the network that is there.
	 */
	public String getNetworkStatus(String netset) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return "无连接";
		String type = info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
		if (netset.equals("all") || netset.equals(type))
			return "true";
		return type;
	}

	/**
	 * The city's weather document, or "" when anything fails.
	 */
	public String getCityData(String cityname) {
		return get("city?name=", cityname);
	}

	/**
	 * Reads the server's reply to request + value (URL-encoded) as UTF-8; "" on any failure.
	 */
	static String get(String request, String value) {
		try {
			String server = System.getProperty("hf.weather.server", "http://localhost:8080/");
			URL url = new URL(server + request + URLEncoder.encode(value, "utf-8"));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(30000);
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
					return "";
				Reader reader = new InputStreamReader(connection.getInputStream(), "utf-8");
				StringBuilder data = new StringBuilder();
				char[] buffer = new char[4096];
				int n;
				while ((n = reader.read(buffer)) != -1)
					data.append(buffer, 0, n);
				reader.close();
				return data.toString();
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			return "";
		}
	}
}
