package unix;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class testLinks
{
	//true when the URL answers at all, whatever its status
	public boolean linkExists(String url)
	{
		try
		{
			httpResponseCodeViaGet(url);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	//status of a GET of the URL, redirects followed
	public int httpResponseCodeViaGet(String url) throws IOException
	{
		// Schemes other than HTTP(S), such as mailto:, throw IOException, so callers treat them
		// like unreachable hosts.
		URLConnection connection = new URL(url).openConnection();
		if (!(connection instanceof HttpURLConnection http))
		{
			throw new IOException("not an HTTP address: " + url);
		}
		http.setRequestMethod("GET");
		return http.getResponseCode();
	}
}
