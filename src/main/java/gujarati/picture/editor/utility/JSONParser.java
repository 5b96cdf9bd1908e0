/*
 * Both request methods open an HttpURLConnection to the given URL and end in read, which reads the
 * whole body as UTF-8 text and parses it as one JSON object. Any failure on the way is printed and
 * turned into null, so callers only need to check for null. That covers a failed connection, a
 * body that is not JSON, and an HTTP error status that makes getInputStream throw.
 */
package gujarati.picture.editor.utility;

import org.apache.commons.io.IOUtils;
import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Calls the web services. Each method returns the answer as a JSONObject, or null when there is
 * no answer or it is not JSON.
 */
public class JSONParser {

	/**
	 * Separates the multipart parts, so it must not occur inside any part's content.
	 */
	private static final String BOUNDARY = "----GujaratiPictureEditorBoundary";

	public JSONObject getJSONFromUrlByGet(String url) {
		try {
			// A plain GET, the connection's default method.
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			return read(connection);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * POSTs multipart form data: each pair is a part, and a pair whose value names an existing
	 * file sends that file with the given content type.
	 */
	public JSONObject getJsonFromUrlByPostWithFile(String url, List<NameValuePair> nameValuePairs, String contentType) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = connection.getOutputStream();
			for (NameValuePair pair : nameValuePairs) {
				File file = new File(pair.getValue());
				String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + pair.getName() + "\"";
				// Whether a pair is sent as a file or as text depends only on whether its value
				// names an existing file.
				if (file.isFile()) {
					out.write((head + "; filename=\"" + file.getName() + "\"\r\nContent-Type: " + contentType + "\r\n\r\n").getBytes("UTF-8"));
					InputStream in = new FileInputStream(file);
					IOUtils.copy(in, out);
					in.close();
				} else {
					out.write((head + "\r\n\r\n" + pair.getValue()).getBytes("UTF-8"));
				}
				// Ends each part's content with a line break before the next boundary.
				out.write("\r\n".getBytes("UTF-8"));
			}
			// The closing boundary, marked by its two trailing dashes, ends the body.
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			return read(connection);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private JSONObject read(HttpURLConnection connection) throws Exception {
		InputStream in = connection.getInputStream();
		try {
			return new JSONObject(IOUtils.toString(in, "UTF-8"));
		} finally {
			in.close();
		}
	}
}
