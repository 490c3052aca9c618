package unix;

import dataProvider.ConfigFileReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.testng.Assert;
import org.testng.ITestContext;
import org.testng.annotations.AfterSuite;
import org.testng.annotations.BeforeSuite;
import org.testng.annotations.Listeners;
import org.testng.annotations.Test;
import org.testng.asserts.SoftAssert;

/**
 * Suite that checks the downloads page and a list of URLs. The config reader and driver go into
 * the TestNG context under "CFR" and "WebDriver", so those keys must match whatever reads them.
 */
@Listeners(Unix_Listener.class)
public class DownloadsUnix 
{
	ConfigFileReader configFileReader;
	WebDriver driver;
	ChromeOptions options;
	testLinks tl1;
	String scr_flag;
	String url_flag;
	String links_flag;
	PrintStream links_visited;
	 PrintStream console;
    
    @BeforeSuite(alwaysRun=true)
    public void setupSuite(ITestContext context)
    {	 				
		String propertyFilePath= "1ZS//configs//Configuration.properties";
		configFileReader = new ConfigFileReader(propertyFilePath);    	
		context.setAttribute("CFR", configFileReader);
		
    	System.setProperty("webdriver.chrome.driver",configFileReader.getDriverPath());
        System.setProperty("java.net.preferIPv4Stack", "true");
             
        // Saved before any redirection so each System.setOut to a file can be undone.
        console = System.out;
		try
		{
			// If the file cannot be created, the trace is printed and setup goes on with
			// links_visited left null.
			links_visited = new PrintStream(new File(configFileReader.getApp_name()+"_links_visited"));
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		} 
		
		//need to tell chrome that binary files will be loaded from the system 
        options = new ChromeOptions();
        options.setBinary(configFileReader.getBinary_path());
        options.addArguments("--headless");
        options.addArguments("--disable-gpu");
        options.addArguments("--no-sandbox");        
               
        driver = new ChromeDriver(options);
        context.setAttribute("WebDriver", driver);
          
        driver.manage().deleteAllCookies();
        driver.manage().window().maximize();
        // Every findElement waits up to 30 seconds before failing.
        driver.manage().timeouts().implicitlyWait(30, TimeUnit.SECONDS);
        driver.manage().timeouts().pageLoadTimeout(30, TimeUnit.SECONDS);
        // Tests start on this page without navigating, so checkMainURL reads the URL left here.
        driver.get(configFileReader.getApplicationUrl()); 
    }
    
    @AfterSuite(alwaysRun=true)
	public void tearDown() 
    {
		// alwaysRun closes the browser even when tests failed.
		driver.quit();		
	}

    @Test
    public void checkMainURL(ITestContext context)
    {    	
    	scr_flag = "yes"; //decide whether screen print or print into a text file
    	context.setAttribute("scr_flag", scr_flag);
    	url_flag = "no"; //check whether we want to capture the URLs on a file
    	context.setAttribute("url_flag", url_flag);
    	links_flag = "yes"; //check whether we want to test the links
    	context.setAttribute("links_flag", links_flag);
    	
     	// Yields "checkMainURL", the first column of each log line.
     	String currMethod=new Object(){}.getClass().getEnclosingMethod().getName();  
    	
		final String expectedUrl="http://www6.carrier.example/en/software_downloads/index.shtml";
		final String expectedTitle="Carrier - Software Downloads - Select your device type";
		String actualTitle;
		String actualUrl;
		actualUrl=this.driver.getCurrentUrl();
		actualTitle=this.driver.getTitle();
		
		System.setOut(links_visited);
		System.out.println(currMethod+"\t"+actualTitle+"\t"+actualUrl);
		System.setOut(console);	
		
		// URL is asserted first; a mismatch ends the method before the title is checked.
		Assert.assertEquals(actualUrl, expectedUrl);
        Assert.assertEquals(actualTitle, expectedTitle);
	}
    
    @Test
   public void checkURLStatus(ITestContext context) 
    {
    	String line = null;
    	BufferedReader reader = null;
    	
        String url_list = configFileReader.getURL_list();
        // For an app name "abc" this gives "URLabc.txt", overwritten on each run.
        String url_output = "URL"+configFileReader.getApp_name()+".txt";    	
        
        // Soft assertions let every URL in the list be checked; failures are thrown together by
        // assertAll.
        SoftAssert softAssertion = new SoftAssert();
        		
    	scr_flag = "no";
    	context.setAttribute("scr_flag", scr_flag);
    	url_flag = "yes";
    	context.setAttribute("url_flag", url_flag);
    	links_flag = "no";
    	context.setAttribute("links_flag", links_flag);
    	
		try
		{
			reader = new BufferedReader(new FileReader(url_list));
			line = reader.readLine();	
			
			PrintStream file = new PrintStream(new File(url_output));
			
			while(line != null)
			{
				if(new testLinks().linkExists(line) ) //if a connection is established
				{					
					int statusCode = new testLinks().httpResponseCodeViaGet(line);
					// Anything but 200, redirects included, counts as broken.
					if(200 != statusCode)  //if URL is broken
					{
						System.setOut(file);
						System.out.println(line+"\t"+statusCode);
						System.setOut(console);	
						
						softAssertion.assertTrue(false);
					}
					else
					{
						System.setOut(file);
						System.out.println(line+"\t"+statusCode);
						System.setOut(console);	
					}
					
				}	
				else //URL has connection issues
				{
					System.setOut(file);
					System.out.println(line+"\t"+"Connection error");
					System.setOut(console);
					softAssertion.assertTrue(false);
				}
				// Blank lines are read and checked like URLs too.
				line = reader.readLine();	
			}
			
			reader.close();		
		}
		catch (IOException e) 
		{
			e.printStackTrace();
			// A missing or unreadable list file becomes a recorded failure instead of an uncaught
			// error.
			softAssertion.fail(e.toString());
		}
		softAssertion.assertAll();		
	}
}
