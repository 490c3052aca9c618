package unix;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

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
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("GET");
		return connection.getResponseCode();
	}
}
