package unix;

import dataProvider.ConfigFileReader;

import org.testng.annotations.BeforeClass;

//DownloadsUnix led off its main page, with a URL list that holds a missing page
public class BrokenDownloads extends DownloadsUnix
{
	@BeforeClass
	public void breakSuite()
	{
		configFileReader = new ConfigFileReader("src/test/resources/broken.properties");
		driver.get("http://www6.carrier.example/en/software_downloads/phones.shtml");
	}
}
