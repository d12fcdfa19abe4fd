package javax.microedition.io;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/** Stand-in for the MIDP Connector over java.net: opens http:// and https:// URLs only. */
public class Connector {

	public static Connection open(String url) throws IOException {
		URLConnection c = new URL(url).openConnection();
		if (!(c instanceof HttpURLConnection)) {
			throw new IOException("unsupported connection: " + url);
		}
		final HttpURLConnection http = (HttpURLConnection) c;
		return new HttpConnection() {
			public void setRequestProperty(String key, String value) {
				http.setRequestProperty(key, value);
			}
		};
	}
}
