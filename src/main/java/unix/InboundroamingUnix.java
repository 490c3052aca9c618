/*
 * Drives a headless Chrome session through a three-step web flow as a TestNG suite: log in, open a
 * services page into a second tab and choose a sign-in identity there, then go back to the first
 * tab and log out. setupSuite builds one shared driver and opens the configured start URL once.
 * The tests then run in the order fixed by dependsOnMethods, each picking up the browser where the
 * previous one left it, so a failure skips the later ones. Every page reached is appended to a
 * per-application log file as method, title and URL. The window-handle list built in checkDoc is
 * reused by checkLogout.
 */
package unix;

import dataProvider.ConfigFileReader;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.support.ui.Select;
import org.testng.Assert;
import org.testng.ITestContext;
import org.testng.annotations.AfterSuite;
import org.testng.annotations.BeforeSuite;
import org.testng.annotations.Listeners;
import org.testng.annotations.Test;

/**
 * The attached listener gets the same ITestContext on which setupSuite and each test store the
 * config reader, the driver and the three flags.
 */
@Listeners(Unix_Listener.class)
public class InboundroamingUnix {
	
	ConfigFileReader configFileReader;
	WebDriver driver;
	ChromeOptions options;
	
	String scr_flag;
	String url_flag;
	String links_flag;
	
	PrintStream links_visited;
	PrintStream console;
	
	/**
	 * Filled by checkDoc after a link opens a second window; checkLogout reads it, so it is only
	 * set if checkDoc has run first.
	 */
	ArrayList<String> tabs;
	
	 @BeforeSuite(alwaysRun=true)
	    public void setupSuite(ITestContext context)
	    {	 				
			String propertyFilePath= "3OL//configs//Configuration.properties";
			configFileReader = new ConfigFileReader(propertyFilePath);    	
			// Stored under "CFR" (and the driver under "WebDriver" below) so code holding the test
			// context can reach the same objects this class uses.
			context.setAttribute("CFR", configFileReader);
			
	    	System.setProperty("webdriver.chrome.driver",configFileReader.getDriverPath());
	        System.setProperty("java.net.preferIPv4Stack", "true");
	             
	        console = System.out;
			try
			{
				// PrintStream(File) truncates an existing file, so each suite run starts a fresh
				// log named from the app name plus "_links_visited", relative to the working
				// directory; on failure the exception is printed and setup goes on with the field
				// left null.
				links_visited = new PrintStream(new File(configFileReader.getApp_name()+"_links_visited"));
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			} 
			
			//need to tell chrome that binary files will be loaded from the system 
	        options = new ChromeOptions();
	        options.setBinary(configFileReader.getBinary_path());
	        // Headless with GPU and sandbox off lets Chrome start on a machine without a display.
	        options.addArguments("--headless");
	        options.addArguments("--disable-gpu");
	        options.addArguments("--no-sandbox");        
	               
	        driver = new ChromeDriver(options);
	        context.setAttribute("WebDriver", driver);
	          
	        driver.manage().deleteAllCookies();
	        driver.manage().window().maximize();
	        // findElement calls below retry for up to 30 seconds before throwing, which covers
	        // elements that appear after a click.
	        driver.manage().timeouts().implicitlyWait(30, TimeUnit.SECONDS);
	        driver.manage().timeouts().pageLoadTimeout(30, TimeUnit.SECONDS);
	        driver.get(configFileReader.getApplicationUrl()); 
	    }
	    
	    @AfterSuite(alwaysRun=true)
		public void tearDown() 
	    {
			// alwaysRun makes this run even when setup or a test failed, so the browser process is
			// ended.
			driver.quit();		
		}
	    
	    @Test
	    public void checkLogin(ITestContext context)
	    {    	
	    	// The three flags are strings ("yes"/"no"), not booleans, and are re-set on the
	    	// context at the start of every test.
	    	scr_flag = "yes"; //decide whether screen print or print into a text file
	    	context.setAttribute("scr_flag", scr_flag);
	    	url_flag = "no"; //check whether we want to capture the URLs on a file
	    	context.setAttribute("url_flag", url_flag);
	    	links_flag = "yes"; //check whether we want to test the links
	    	context.setAttribute("links_flag", links_flag);
	    	
	     	// The anonymous class's enclosing method is this one, so currMethod becomes
	     	// "checkLogin" and tags each log line.
	     	String currMethod=new Object(){}.getClass().getEnclosingMethod().getName();  
	    	
			String expectedTitle="IRIS Login";
			String actualTitle=this.driver.getTitle();
			String actualUrl=this.driver.getCurrentUrl();
			
			// Output is sent to the log file only for this one println and then put back on the
			// console before the assert, so a failing assert leaves System.out pointing at the
			// console.
			System.setOut(links_visited);
			System.out.println(currMethod+"\t"+actualTitle+"\t"+actualUrl);
			System.setOut(console);
			Assert.assertEquals(actualTitle, expectedTitle);
			
		//enter the credentials and log in
		this.driver.findElement(By.xpath("/html/body/form/div/table/tbody/tr/td/table[2]/tbody/tr/td[2]/table/tbody/tr[5]/td[2]/table/tbody/tr[1]/td[2]/input"))
							.sendKeys("test_user01");
		// The two inputs differ only in the row index (tr[1] user, tr[2] password) of the same
		// nested login table.
		this.driver.findElement(By.xpath("/html/body/form/div/table/tbody/tr/td/table[2]/tbody/tr/td[2]/table/tbody/tr[5]/td[2]/table/tbody/tr[2]/td[2]/input"))
							.sendKeys("PASSWORD_PLACEHOLDER");
		
		this.driver.findElement(By.xpath("/html/body/form/div/table/tbody/tr/td/table[2]/tbody/tr/td[2]/table/tbody/tr[5]/td[2]/table/tbody/tr[3]/td/a[2]/img")).click();		
		
		expectedTitle="Carrier | IRIS Terms of Service";
		actualTitle=this.driver.getTitle();
		actualUrl=this.driver.getCurrentUrl();
		
		System.setOut(links_visited);
		System.out.println(currMethod+"\t"+actualTitle+"\t"+actualUrl);
		System.setOut(console);
		Assert.assertEquals(actualTitle, expectedTitle);
		
		// Accepting the terms page leads to the welcome page that checkDoc expects to start from.
		this.driver.findElement(By.xpath("/html/body/table[2]/tbody/tr/td/table/tbody/tr[4]/td/table/tbody/tr[2]/td[2]/b/a")).click();
		
		expectedTitle="Carrier | Welcome to IRIS";
		actualTitle=this.driver.getTitle();
		actualUrl=this.driver.getCurrentUrl();
		
		System.setOut(links_visited);
		System.out.println(currMethod+"\t"+actualTitle+"\t"+actualUrl);
		System.setOut(console);
		Assert.assertEquals(actualTitle, expectedTitle);		
	}
	
	@Test(dependsOnMethods = "checkLogin") 
	public void checkDoc(ITestContext context)
	{
		scr_flag = "yes";
    	context.setAttribute("scr_flag", scr_flag);
    	url_flag = "no";
    	context.setAttribute("url_flag", url_flag);
    	links_flag = "yes";
    	context.setAttribute("links_flag", links_flag);    	
    	
    	String currMethod=new Object(){}.getClass().getEnclosingMethod().getName();  
    	
		// Re-checking the title first confirms checkLogin left the browser on the welcome page.
		String expectedTitle="Carrier | Welcome to IRIS";
		String actualTitle=driver.getTitle();	
		String actualUrl=this.driver.getCurrentUrl();
		
		System.setOut(links_visited);
		System.out.println(currMethod+"\t"+actualTitle+"\t"+actualUrl);
		System.setOut(console);
		Assert.assertEquals(actualTitle, expectedTitle);
		
		this.driver.findElement(By.xpath("/html/body/table[2]/tbody/tr[1]/td/table/tbody/tr/td[5]/a/img")).click();
		
		expectedTitle=  "Carrier | IRIS | Services";
		actualTitle=driver.getTitle();	
		actualUrl=this.driver.getCurrentUrl();
			
		System.setOut(links_visited);
		System.out.println(currMethod+"\t"+actualTitle+"\t"+actualUrl);
		System.setOut(console);	
		Assert.assertEquals(actualTitle, expectedTitle);
		
		this.driver.findElement(By.xpath("/html/body/table[3]/tbody/tr/td/table/tbody/tr[1]/td[1]/table/tbody/tr[24]/td[2]/a")).click();
		
		//switch to new tab
		tabs = new ArrayList<String> (driver.getWindowHandles());
        // Index 1 assumes the handle set now holds at least two windows with the new tab second;
        // with one window this throws IndexOutOfBoundsException.
        this.driver.switchTo().window(tabs.get(1)); 
        
        expectedTitle=  "Sign In";
		actualTitle=this.driver.getTitle();	
		actualUrl=this.driver.getCurrentUrl();
			
		System.setOut(links_visited);
		System.out.println(currMethod+"\t"+actualTitle+"\t"+actualUrl);
		System.setOut(console);	
		Assert.assertEquals(actualTitle, expectedTitle);       
        
        //checking the check box    
       this.driver.findElement(By.xpath("//*[@id=\"ctl00_PlaceHolderMain_LoginWizard_acceptCheckBox\"]")).click();
              
       //select your ID
       Select drpID = new Select(driver.findElement(By.name("ctl00$PlaceHolderMain$LoginWizard$ClaimsLogonSelector")));
       // selectByValue matches the option's value attribute, not its visible text, and throws if
       // no option has that value.
       drpID.selectByValue("TrustedIRIS Roaming User"); 

		expectedTitle=  "Roaming Coverage - new home";
		actualTitle=this.driver.getTitle();	
		actualUrl=this.driver.getCurrentUrl();
			
		System.setOut(links_visited);
		System.out.println(currMethod+"\t"+actualTitle+"\t"+actualUrl);
		System.setOut(console);
		Assert.assertEquals(actualTitle, expectedTitle);			
	}
	
	@Test(dependsOnMethods = "checkDoc") 
	public void checkLogout(ITestContext context)
	{
		scr_flag = "yes";
    	context.setAttribute("scr_flag", scr_flag);
    	url_flag = "no";
    	context.setAttribute("url_flag", url_flag);
    	links_flag = "yes";
    	context.setAttribute("links_flag", links_flag);
    	     	
     	String currMethod=new Object(){}.getClass().getEnclosingMethod().getName();  
		
		//switch to first tab
		this.driver.switchTo().window(tabs.get(0)); 
        
        this.driver.findElement(By.xpath("/html/body/table[4]/tbody/tr[2]/td[2]/div/a[5]/b")).click();
        
		String expectedTitle="Logged Out From IRIS";
		String expectedUrl="http://id.carrier.example/entrycheck3/loggedout.html";
		String actualTitle=this.driver.getTitle();	
		String actualUrl=this.driver.getCurrentUrl();
			
		System.setOut(links_visited);
		System.out.println(currMethod+"\t"+actualTitle+"\t"+actualUrl);
		System.setOut(console);
		// URL is asserted before title, so a wrong landing page is reported by its address first.
		Assert.assertEquals(actualUrl, expectedUrl);
		Assert.assertEquals(actualTitle, expectedTitle);		
	}	 
}
