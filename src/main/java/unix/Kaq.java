/*
 * Runs a headless Chrome TestNG suite against a second web application: log in, open the invoices
 * page, follow a payment button into a new tab, then log out from the first tab. Setup and
 * teardown match the other suite class: a shared driver opened once on the configured URL and quit
 * at the end. The three tests are chained with dependsOnMethods so each starts where the last
 * stopped. Each checkpoint writes method, title and URL to the app's log file and asserts only the
 * current URL.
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
import org.testng.Assert;
import org.testng.ITestContext;
import org.testng.annotations.AfterSuite;
import org.testng.annotations.BeforeSuite;
import org.testng.annotations.Listeners;
import org.testng.annotations.Test;

@Listeners(Unix_Listener.class)
public class Kaq 
{
	/**
	 * One driver instance is shared by all three tests and closed in tearDown.
	 */
	WebDriver driver;
	ChromeOptions options;
    ConfigFileReader configFileReader;
    
    String scr_flag;
	String links_flag;
	String url_flag;
	PrintStream links_visited;
	PrintStream console;
	ArrayList<String> tabs;
	       
    @BeforeSuite(alwaysRun=true)
    public void setupSuite(ITestContext context)
    {	
    	//getting the configuration 
		String propertyFilePath= "KAQ//configs//Configuration.properties";
		configFileReader = new ConfigFileReader(propertyFilePath);    	
		context.setAttribute("CFR", configFileReader);
		
    	System.setProperty("webdriver.chrome.driver",configFileReader.getDriverPath());
        System.setProperty("java.net.preferIPv4Stack", "true");
             
        console = System.out;
		try
		{
			// The log file is created or truncated at suite start, and every test appends
			// tab-separated lines to it.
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
        driver.manage().timeouts().implicitlyWait(30, TimeUnit.SECONDS);
        // A page that takes longer than 30 seconds to load makes the navigation call throw and
        // fails the calling method.
        driver.manage().timeouts().pageLoadTimeout(30, TimeUnit.SECONDS);
        driver.get(configFileReader.getApplicationUrl());  
    }
    
    @AfterSuite(alwaysRun=true)
	public void tearDown() 
    {
		// Runs after failures too because of alwaysRun, closing every window the tests opened.
		driver.quit();		
	}
    
    @Test
    public void checkLogin(ITestContext context)
    {   
	    	// These flags are declared locally, so the values reach the test context but the
	    	// same-named fields stay unset.
	    	String scr_flag = "yes"; //decide whether screen print or print into a text file
	    	context.setAttribute("scr_flag", scr_flag);
	    	String url_flag = "no"; //check whether we want to capture the URLs on a file
	    	context.setAttribute("url_flag", url_flag);
	    	String links_flag = "yes"; //check whether we want to test the links
	    	context.setAttribute("links_flag", links_flag);
	    	
	     	String currMethod=new Object(){}.getClass().getEnclosingMethod().getName(); 
		
		String expectedUrl = "https://www.carriernet.example/";
		String actualUrl=this.driver.getCurrentUrl();
		String actualTitle=this.driver.getTitle();
		
		System.setOut(links_visited);
		System.out.println(currMethod+"\t"+actualTitle+"\t"+actualUrl);
		System.setOut(console);
		
		// Checks that setup's navigation ended on the site root before typing credentials into the
		// navigation-list form.
		Assert.assertEquals(actualUrl, expectedUrl);
		
		this.driver.findElement(By.xpath("//*[@id=\"navlist\"]/form/input[6]")).sendKeys("test_user02");
		this.driver.findElement(By.xpath("//*[@id=\"navlist\"]/form/input[7]")).sendKeys("PASSWORD_PLACEHOLDER");
		
        // The sixth and seventh inputs take the user name and password; the eighth submits the
        // form.
        this.driver.findElement(By.xpath("//*[@id=\"navlist\"]/form/input[8]")).click();
        
        expectedUrl = "https://www.carriernet.example/ip/";
        actualUrl=this.driver.getCurrentUrl();
        actualTitle=this.driver.getTitle();
        
		System.setOut(links_visited);
		System.out.println(currMethod+"\t"+actualTitle+"\t"+actualUrl);
		System.setOut(console);		
		Assert.assertEquals(actualUrl, expectedUrl);
	}
	
	@Test(dependsOnMethods = "checkLogin") 
	public void checkInvoice(ITestContext context)
	{
		String scr_flag = "yes"; //decide whether screen print or print into a text file
    	context.setAttribute("scr_flag", scr_flag);
    	String url_flag = "no"; //check whether we want to capture the URLs on a file
    	context.setAttribute("url_flag", url_flag);
    	String links_flag = "yes"; //check whether we want to test the links
    	context.setAttribute("links_flag", links_flag);
    	
     	String currMethod=new Object(){}.getClass().getEnclosingMethod().getName(); 
    	
    	String expectedUrl = "https://www.carriernet.example/ip/";
		String actualUrl=this.driver.getCurrentUrl();
		String actualTitle=this.driver.getTitle();
		
		System.setOut(links_visited);
		System.out.println(currMethod+"\t"+actualTitle+"\t"+actualUrl);
		System.setOut(console);		
		// Confirms checkLogin's final page is still current before any navigation.
		Assert.assertEquals(actualUrl, expectedUrl);
		
		// The ninth item of the navigation list leads to the invoices page checked below.
		this.driver.findElement(By.xpath("//*[@id=\"navlist\"]/li[9]/a")).click();
		
		expectedUrl = "https://www.carriernet.example/ip/invoices.php";
		actualUrl=this.driver.getCurrentUrl();
        actualTitle=this.driver.getTitle();
        
		System.setOut(links_visited);
		System.out.println(currMethod+"\t"+actualTitle+"\t"+actualUrl);
		System.setOut(console);
		
		Assert.assertEquals(actualUrl, expectedUrl);
		
		this.driver.findElement(By.xpath("//*[@id=\"pbform-928517797\"]/button")).click();
		
		//switch to new tab
		tabs = new ArrayList<String> (driver.getWindowHandles());
        // Assumes the button opened a second window and that it is the second handle in the set;
        // the first stays in tabs for checkLogout.
        this.driver.switchTo().window(tabs.get(1));   	
		
       
        expectedUrl = "https://www.billing.carrier.example/WirelinePayments/hierDetail";
		actualUrl=this.driver.getCurrentUrl();
        actualTitle=this.driver.getTitle();
        
		System.setOut(links_visited);
		System.out.println(currMethod+"\t"+actualTitle+"\t"+actualUrl);
		System.setOut(console);		
		Assert.assertEquals(actualUrl, expectedUrl);
	}
	
	@Test(dependsOnMethods = "checkInvoice") 
	public void checkLogout(ITestContext context)
	{
		String scr_flag = "yes"; //decide whether screen print or print into a text file
    	context.setAttribute("scr_flag", scr_flag);
    	String url_flag = "no"; //check whether we want to capture the URLs on a file
    	context.setAttribute("url_flag", url_flag);
    	String links_flag = "yes"; //check whether we want to test the links
    	context.setAttribute("links_flag", links_flag);
    	
     	String currMethod=new Object(){}.getClass().getEnclosingMethod().getName(); 
		
		//switch to first tab
		this.driver.switchTo().window(tabs.get(0)); 
		
       this.driver.findElement(By.xpath("//*[@id=\"logout_button\"]")).click(); 

		String expectedUrl = "https://www.carriernet.example/";
		String actualUrl=this.driver.getCurrentUrl();
		String actualTitle=this.driver.getTitle();
		
		System.setOut(links_visited);
		System.out.println(currMethod+"\t"+actualTitle+"\t"+actualUrl);
		System.setOut(console);
		
		// Logging out is expected to return to the same root URL that checkLogin started from.
		Assert.assertEquals(actualUrl, expectedUrl);
	}	 
}
