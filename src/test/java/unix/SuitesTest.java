/*
 * Runs suite classes in-process through TestNG, then asserts on the files that the suites and
 * Unix_Listener leave in the working directory. run first deletes the named output files so that
 * appended files, such as *_links_tested, hold only the new run. It then returns TestNG's status,
 * which is 0 when no test failed. read returns a whole file as one string. Suites of one
 * application share file names, for example 1ZS for DownloadsUnix and its subclasses, so each test
 * names the files it needs cleared.
 */
package unix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.testng.Assert;
import org.testng.TestNG;
import org.testng.annotations.Test;

//runs the suites as TestNG runs them, against the stand-in sites, and reads what they wrote
public class SuitesTest
{
	static int run(Class<?> suite, String... oldFiles) throws IOException
	{
		for (String file : oldFiles)
		{
			// Files that do not exist are ignored, so a first run needs no setup.
			Files.deleteIfExists(Path.of(file));
		}
		TestNG testng = new TestNG();
		testng.setTestClasses(new Class[] {suite});
		testng.run();
		// A failing test method makes the status nonzero, and the missing-list and broken-page
		// tests rely on that.
		return testng.getStatus();
	}

	static String read(String file) throws IOException
	{
		return Files.readString(Path.of(file));
	}

	@Test
	public void downloads() throws IOException
	{
		Assert.assertEquals(run(DownloadsUnix.class, "1ZS_links_tested"), 0);
		Assert.assertTrue(read("1ZS_links_visited").contains("checkMainURL\tCarrier - Software Downloads - Select your device type\thttp://www6.carrier.example/en/software_downloads/index.shtml\n"));
		// The list holds one URL per line, so the expected report is each listed URL in order
		// followed by a tab and 200.
		Assert.assertEquals(read("URL1ZS.txt"), read("1ZS/configs/URL_list.txt").replace("\n", "\t200\n"));
		Assert.assertTrue(read("1ZS_links_tested").contains("checkMainURL\thttp://www6.carrier.example/en/software_downloads/hotspots.shtml\t404\n"));
	}

	@Test
	public void vanityRedirects() throws IOException
	{
		Assert.assertEquals(run(VanityUnix.class), 0);
		Assert.assertEquals(read("URLTQS.txt"), read("TQS/configs/URL_list.txt").replace("\n", "\t200\n"));
	}

	@Test
	public void kaq() throws IOException
	{
		Assert.assertEquals(run(Kaq.class, "KAQ_links_tested"), 0);
		Assert.assertEquals(read("KAQ_links_visited"), "checkLogin\tCarrierNet - Sign In\thttps://www.carriernet.example/\n"
			+ "checkLogin\tCarrierNet - Home\thttps://www.carriernet.example/ip/\n"
			+ "checkInvoice\tCarrierNet - Home\thttps://www.carriernet.example/ip/\n"
			+ "checkInvoice\tCarrierNet - Invoices\thttps://www.carriernet.example/ip/invoices.php\n"
			+ "checkInvoice\tWireline Payments - Account Detail\thttps://www.billing.carrier.example/WirelinePayments/hierDetail\n"
			+ "checkLogout\tCarrierNet - Sign In\thttps://www.carriernet.example/\n");
		Assert.assertTrue(read("KAQ_links_tested").contains("checkInvoice\thttps://www.carriernet.example/help.html\t200\n"));
	}

	@Test
	public void inboundroaming() throws IOException
	{
		Assert.assertEquals(run(InboundroamingUnix.class), 0);
		Assert.assertEquals(read("3OL_links_visited"), "checkLogin\tIRIS Login\thttp://id.carrier.example/\n"
			+ "checkLogin\tCarrier | IRIS Terms of Service\thttp://id.carrier.example/iris/tos.html\n"
			+ "checkLogin\tCarrier | Welcome to IRIS\thttp://id.carrier.example/iris/welcome.html\n"
			+ "checkDoc\tCarrier | Welcome to IRIS\thttp://id.carrier.example/iris/welcome.html\n"
			+ "checkDoc\tCarrier | IRIS | Services\thttp://id.carrier.example/iris/services.html\n"
			+ "checkDoc\tSign In\thttp://roaming.carrier.example/\n"
			+ "checkDoc\tRoaming Coverage - new home\thttp://roaming.carrier.example/sites/home.html\n"
			+ "checkLogout\tLogged Out From IRIS\thttp://id.carrier.example/entrycheck3/loggedout.html\n");
	}

	@Test
	public void missingUrlList() throws IOException
	{
		// A missing URL list must fail the suite, and the listener's text branch then writes the
		// failure message, which names the missing file, to <app>_<method>.txt.
		Assert.assertNotEquals(run(MissingListDownloads.class, "1ZS_checkURLStatus.txt"), 0);
		Assert.assertTrue(read("1ZS_checkURLStatus.txt").contains("missing_URL_list.txt"));
		Assert.assertNotEquals(run(MissingListVanity.class, "TQS_checkURL.txt"), 0);
		Assert.assertTrue(read("TQS_checkURL.txt").contains("missing_URL_list.txt"));
	}

	@Test
	public void unreachableLink()
	{
		// An unresolvable host makes the GET throw IOException, so linkExists returns false.
		Assert.assertFalse(new testLinks().linkExists("http://unknown.carrier.example/"));
		// A mailto URL opens a non-HTTP connection, which httpResponseCodeViaGet rejects with
		// IOException.
		Assert.assertFalse(new testLinks().linkExists("mailto:help@carrier.example"));
	}

	@Test
	public void listenerOnFailure() throws IOException
	{
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The listener prints the non-200 report lines to System.out, so output is captured with
		// autoflush for the asserts below.
		System.setOut(new PrintStream(out, true));
		int status = run(BrokenDownloads.class, "1ZS_checkMainURL.png", "1ZS_checkURLStatus.txt");
		// Output is restored before asserting so that a failed assertion reports to the real
		// console.
		System.setOut(console);
		Assert.assertNotEquals(status, 0);
		// Bytes 1 to 3 of every PNG signature read "PNG", which shows that the screenshot branch
		// ran for checkMainURL.
		Assert.assertEquals(new String(Files.readAllBytes(Path.of("1ZS_checkMainURL.png")), 1, 3), "PNG");
		// checkURLStatus failed in the same run but took the text branch, so the two failed
		// methods used different scr_flag values.
		Assert.assertTrue(read("1ZS_checkURLStatus.txt").startsWith("The following asserts failed"));
		Assert.assertTrue(out.toString().contains("hotspots.shtml\t404"));
		// No "\t200" in the output shows that the url_flag filter dropped every OK line.
		Assert.assertFalse(out.toString().contains("\t200"));
	}
}
