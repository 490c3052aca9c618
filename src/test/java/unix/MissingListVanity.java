package unix;

import dataProvider.ConfigFileReader;

import org.testng.annotations.BeforeClass;

//VanityUnix given a URL list that is missing
public class MissingListVanity extends VanityUnix
{
	@BeforeClass
	public void missingList()
	{
		configFileReader = new ConfigFileReader("src/test/resources/missing.properties");
	}
}
