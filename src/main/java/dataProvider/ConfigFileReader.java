/*
 * Loads one Java properties file in the constructor and answers each getter by looking up a single
 * fixed key in it. A key that the file lacks gives null, and a file that cannot be read stops
 * construction with an unchecked exception.
 */
package dataProvider;

import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

public class ConfigFileReader
{
	private Properties properties = new Properties();

	public ConfigFileReader(String propertyFilePath)
	{
		// Try-with-resources closes the reader after load, on success and on failure alike.
		try (FileReader reader = new FileReader(propertyFilePath))
		{
			properties.load(reader);
		}
		catch (IOException e)
		{
			throw new RuntimeException("Configuration.properties not found at " + propertyFilePath, e);
		}
	}

	public String getDriverPath()
	{
		return properties.getProperty("driverPath");
	}

	public String getBinary_path()
	{
		return properties.getProperty("binary_path");
	}

	public String getApplicationUrl()
	{
		return properties.getProperty("applicationUrl");
	}

	public String getApp_name()
	{
		return properties.getProperty("app_name");
	}

	public String getURL_list()
	{
		return properties.getProperty("URL_list");
	}
}
