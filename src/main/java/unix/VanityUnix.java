/*
 * Runs a TestNG suite that opens a headless Chrome session on the configured application URL, then
 * checks that the browser is on that URL and that each URL in a configured list file answers with
 * HTTP 200. Suite setup builds the config reader and driver, and shares them through the test
 * context along with three yes/no flags set by the test. Each URL's result goes to a
 * per-application text file. Failures are collected in a soft assertion and reported together at
 * the end.
 */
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
import org.testng.ITestContext;
import org.testng.annotations.AfterSuite;
import org.testng.annotations.BeforeSuite;
import org.testng.annotations.Listeners;
import org.testng.annotations.Test;
import org.testng.asserts.SoftAssert;

@Listeners(Unix_Listener.class)
public class VanityUnix {
	WebDriver driver;
	ChromeOptions options;
	ConfigFileReader configFileReader;
	String scr_flag;
	String url_flag;
	String links_flag;
	PrintStream console;
	PrintStream file;

	@BeforeSuite(alwaysRun = true)
	public void setupSuite(ITestContext context) {

		// The path is relative to the JVM's working directory.
		String propertyFilePath= "TQS//configs//Configuration.properties";
		configFileReader = new ConfigFileReader(propertyFilePath);

		// Storing the reader and driver under fixed keys lets other parts of the run fetch them
		// from the context.
		context.setAttribute("CFR", configFileReader);
		System.setProperty("webdriver.chrome.driver", configFileReader.getDriverPath());
		System.setProperty("java.net.preferIPv4Stack", "true");
		console = System.out;

		//Headless
		options = new ChromeOptions();
		options.setBinary(configFileReader.getBinary_path());
		options.addArguments("--headless");
		options.addArguments("--disable-gpu");
		options.addArguments("--no-sandbox");

		//Browser
		driver = new ChromeDriver(options);
		context.setAttribute("WebDriver", driver);

		driver.manage().deleteAllCookies();
		driver.manage().window().maximize();
		// Element lookups and page loads each wait up to 30 seconds before failing.
		driver.manage().timeouts().implicitlyWait(30, TimeUnit.SECONDS);
		driver.manage().timeouts().pageLoadTimeout(30, TimeUnit.SECONDS);
		driver.get(configFileReader.getApplicationUrl());
    }
    
    @AfterSuite(alwaysRun = true)
    public void tearDown() {
	driver.quit();
    }

    @Test
	public void checkURL(ITestContext context) {
		SoftAssert softAssertion = new SoftAssert();
		String line = null;
		BufferedReader reader = null;
		String url_list = configFileReader.getURL_list();
		String url_output = "URL" +configFileReader.getApp_name()+ ".txt";
		// The flags are set before any check runs, so they are already in the context if the test
		// fails.
		scr_flag = "no";
        context.setAttribute("scr_flag", scr_flag);
        url_flag = "yes";
        context.setAttribute("url_flag", url_flag);
        links_flag = "no";
        context.setAttribute("links_flag", links_flag);
        String expectedUrl =configFileReader.getApplicationUrl();
        String actualUrl = driver.getCurrentUrl();
		// A soft assertion records the mismatch without stopping the URL checks that follow.
		softAssertion.assertEquals(actualUrl, expectedUrl);
		try {
			reader = new BufferedReader(new FileReader(url_list));
			line = reader.readLine();
			file = new PrintStream(new File(url_output));
			while (line != null) {
				if (new testLinks().linkExists(line)) {
					int statusCode = new testLinks().httpResponseCodeViaGet(line);
					if (200 != statusCode) {
						// System.out is pointed at the output file only for one println, then
						// restored to the saved console stream.
						System.setOut( file );
						System.out.println(line+"\t"+statusCode);
						System.setOut( console );
						softAssertion.assertTrue(false);
					} else {
						System.setOut( file );
						System.out.println(line+"\t"+statusCode);
						System.setOut( console );
					}
				} else {
					// A URL that fails the existence check is logged as "Connection error" instead
					// of a status code.
					System.setOut( file );
					System.out.println(line+"\t"+"Connection error");
					System.setOut( console );
					softAssertion.assertTrue(false);
				}
				// read next line
				line = reader.readLine();
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
			// An error reading the list or creating the output file becomes a recorded failure
			// instead of aborting the test.
			softAssertion.fail(e.toString());
		}
		// This throws once, listing every failure recorded above.
		softAssertion.assertAll();
	}
}
