/*
 * TestNG listener that reports on the page the WebDriver is showing once a test method ends. It
 * takes everything from test-context attributes: "CFR" (the ConfigFileReader), "WebDriver", and
 * the flags "scr_flag", "url_flag" and "links_flag", each active only when it equals "yes". On
 * failure it first saves a screenshot or the failure message under <app_name>_<method>, may print
 * the non-200 lines of URL<app_name>.txt, and then checks links as it does on success. These
 * attributes must be set before any test method ends.
 */
package unix;

import dataProvider.ConfigFileReader;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.openqa.selenium.By;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.testng.ITestContext;
import org.testng.ITestListener;
import org.testng.ITestResult;

public class Unix_Listener implements ITestListener
{
	@Override
	public void onTestSuccess(ITestResult result)
	{
		checkLinks(result);
	}

	@Override
	public void onTestFailure(ITestResult result)
	{
		ITestContext context = result.getTestContext();
		ConfigFileReader configFileReader = (ConfigFileReader) context.getAttribute("CFR");
		String name = configFileReader.getApp_name() + "_" + result.getMethod().getMethodName();
		try
		{
			// A missing or non-"yes" flag, null included, takes the text-file branch.
			if ("yes".equals(context.getAttribute("scr_flag"))) //screen print
			{
				WebDriver driver = (WebDriver) context.getAttribute("WebDriver");
				// The file goes to the working directory, so app "1ZS" and method "checkMainURL"
				// give 1ZS_checkMainURL.png.
				Files.write(Paths.get(name + ".png"), ((TakesScreenshot) driver).getScreenshotAs(OutputType.BYTES));
			}
			else //print into a text file
			{
				// PrintStream truncates an existing file, so only the latest failure of the method
				// is kept, and only the message is written, not the stack trace.
				PrintStream file = new PrintStream(name + ".txt");
				file.println(result.getThrowable().getMessage());
				file.close();
			}
			if ("yes".equals(context.getAttribute("url_flag"))) //the URLs that are not OK
			{
				for (String line : Files.readAllLines(Paths.get("URL" + configFileReader.getApp_name() + ".txt")))
				{
					// Report lines end in a tab and the status, so "…/hotspots.shtml\t404" or a
					// "Connection error" line is printed and a 200 line is skipped.
					if (!line.endsWith("\t200"))
					{
						System.out.println(line);
					}
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// Links are still checked after a failure. The report step catches its own IOException, so
		// a failed report does not prevent the check.
		checkLinks(result);
	}

	//test every link of the current page
	private void checkLinks(ITestResult result)
	{
		ITestContext context = result.getTestContext();
		if (!"yes".equals(context.getAttribute("links_flag")))
		{
			return;
		}
		ConfigFileReader configFileReader = (ConfigFileReader) context.getAttribute("CFR");
		WebDriver driver = (WebDriver) context.getAttribute("WebDriver");
		String method = result.getMethod().getMethodName();
		// The second FileOutputStream argument opens the file for appending, so lines collect
		// across methods and runs until the file is deleted.
		try (PrintStream file = new PrintStream(new FileOutputStream(configFileReader.getApp_name() + "_links_tested", true)))
		{
			for (WebElement link : driver.findElements(By.tagName("a")))
			{
				String url = link.getDomProperty("href");
				String status;
				try
				{
					// testLinks throws IOException for a non-HTTP scheme such as mailto as well as
					// for an unreachable host, so both are recorded as "Connection error".
					status = String.valueOf(new testLinks().httpResponseCodeViaGet(url));
				}
				catch (IOException e) //no connection
				{
					status = "Connection error";
				}
				// One tab-separated line per anchor, for example
				// "checkMainURL\t…/hotspots.shtml\t404".
				file.println(method + "\t" + url + "\t" + status);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
