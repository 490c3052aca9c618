package unix;

import dataProvider.ConfigFileReader;

import org.testng.annotations.BeforeClass;

//DownloadsUnix given a URL list that is missing
public class MissingListDownloads extends DownloadsUnix
{
	@BeforeClass
	public void missingList()
	{
		configFileReader = new ConfigFileReader("src/test/resources/missing.properties");
	}
}
