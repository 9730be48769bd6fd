package cms.mixvideo.player.videoDownloader.all_video_download.Util;

import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class httpurlconnection {

	/**
	 * Sends the request and returns the response body with its lines joined without separators,
	 * since readLine drops line endings. The method name is matched case-insensitively. When the
	 * request or its reading fails, or the server answers with an error status, the request URL is
	 * returned instead of a body.
	 */
	public static String httpRequest(String requestUrl,String requestMethod, String outputStr) {
		int code = HttpURLConnection.HTTP_OK;
		
		// Lifts StrictMode limits for the calling thread so the blocking network calls below do
		// not throw when run on the main thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		InputStreamReader reader = null;
		String result = "";
		StringBuilder stringBuilder = new StringBuilder("");
		try {
			URL url = new URL(requestUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod(requestMethod.toUpperCase());
			conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(true);
			conn.setFollowRedirects(true);

			// A POST is not sent before its body is written below: asking for its status here would
			// send it empty and leave the connection unable to take the body.
			code = requestMethod.toLowerCase().equals("post") ? HttpURLConnection.HTTP_OK : conn.getResponseCode();

			// HttpURLConnection does not follow redirects that switch protocol, so such a 301, 302
			// or 303 still reaches this point. Exactly one hop is followed here, using the
			// Location header.
			boolean isredir = code != HttpURLConnection.HTTP_OK && (code == HttpURLConnection.HTTP_MOVED_TEMP || code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_SEE_OTHER);

			if (isredir) {
				url = new URL(conn.getHeaderField("Location"));
				conn.disconnect();
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod(requestMethod.toUpperCase());
				conn.setReadTimeout(5500);
				conn.setConnectTimeout(5500);
				conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
				conn.setUseCaches(false);
				conn.setInstanceFollowRedirects(true);
				conn.setFollowRedirects(true);
			}


			// Only "post" (in any case) writes outputStr as the body. Every other method just
			// reads the response.
			if(requestMethod.toLowerCase().equals("post")){
				try {
					conn.setDoOutput(true);
					DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
					wr.writeBytes(outputStr);
					wr.flush();
					wr.close();

					// Reading the status first makes the connection complete the exchange before
					// the input stream is opened.
					conn.getResponseCode();
					reader = new InputStreamReader(conn.getInputStream());
					BufferedReader bufferedReader = new BufferedReader(reader);

					String inputLine;

					while ((inputLine = bufferedReader.readLine()) != null) {
						stringBuilder.append(inputLine);
					}
					bufferedReader.close();

					result = stringBuilder.toString();
				}	catch (Exception e) {
						result = requestUrl;
					} finally {
					conn.disconnect();
				}
			}
			else{
				try {
					reader = new InputStreamReader(conn.getInputStream());
					BufferedReader bufferedReader = new BufferedReader(reader);

					String inputLine;

					while ((inputLine = bufferedReader.readLine()) != null) {
						stringBuilder.append(inputLine);
					}
					bufferedReader.close();

					result = stringBuilder.toString();
				}	catch (Exception e) {
					result = requestUrl;
				} finally {
					conn.disconnect();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// on connection failure the request URL itself is returned
			return requestUrl;
		}
		return result;
	}
}
