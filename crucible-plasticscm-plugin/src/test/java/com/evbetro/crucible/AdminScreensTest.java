/*
 * Tests the two admin servlets through TestHost.request: the global one, which stores the cm path
 * and shows the result of a connection check, and the repository one, which adds, lists, edits and
 * deletes repository entries. Both tests share TestHost's single module and settings, so anything
 * one test saves is still there for the tests that run after it.
 */
package com.evbetro.crucible;

import org.junit.Test;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The global settings screen and the repository settings screens.
 */
public class AdminScreensTest
{
    /**
     * Posts the path and expects a redirect back to the same screen. It then reloads the screen,
     * checks that the path is shown as the input's value, and returns the page so the caller can
     * look for connection messages on it.
     */
    private static String saveAndShowCmPath(String cmPath) throws Exception
    {
        assertEquals("redirect:./plasticscm-global", TestHost.request(TestHost.GLOBAL_SERVLET,
            "POST", "cmExePath", cmPath));
        String page = TestHost.request(TestHost.GLOBAL_SERVLET, "GET");
        assertTrue(page, page.contains("value=\"" + cmPath + "\""));
        return page;
    }

    @Test
    public void globalScreenSavesCmPathAndShowsConnectionResult() throws Exception
    {
        // Each cmFor call writes a fresh script bound to its own data folder, so this path passes
        // the connection check.
        String cm = TestHost.cmFor(TestHost.tempDir("data"));
        String page = saveAndShowCmPath(cm);
        assertFalse(page, page.contains("class=\"error\""));

        // A user other than the one TestHost's UserManager was built with is refused with 403. The
        // finally block restores admin so that later requests and tests are not refused too.
        TestHost.signedIn = "guest";
        try
        {
            assertEquals("error:403", TestHost.request(TestHost.GLOBAL_SERVLET, "POST",
                "cmExePath", "/tmp/other/cm"));
        }
        finally
        {
            TestHost.signedIn = "admin";
        }
        // The refused post must have left the earlier path in place.
        page = TestHost.request(TestHost.GLOBAL_SERVLET, "GET");
        assertTrue(page, page.contains("value=\"" + cm + "\""));

        // The saved path still runs, but it points at a data folder that does not exist, so the
        // screen shows the failed connection text.
        page = saveAndShowCmPath(TestHost.cmFor(new File("/nonexistent-data")));
        assertTrue(page, page.contains("Connection test failed: Cannot read the data folder"));

        // A plain temporary file is never marked executable, so the screen reports it rather than
        // running it.
        File notExecutable = File.createTempFile("plain", "cm");
        page = saveAndShowCmPath(notExecutable.getPath());
        assertTrue(page, page.contains("The cm file specified is not executable"));
    }

    @Test
    public void repositoryScreensSaveEditAndDelete() throws Exception
    {
        // After both posts only one entry exists, named myrepo1 and carrying the second post's
        // host and port.
        TestHost.request(TestHost.CONFIG_SERVLET, "POST", "name", "my repo-1",
            "hostname", "localhost", "repositoryName", "code");
        TestHost.request(TestHost.CONFIG_SERVLET, "POST", "name", "myrepo1",
            "hostname", "other", "port", "9000", "repositoryName", "code");

        List<PlasticConfiguration> configs = TestHost.MODULE.getConfiguration();
        assertEquals(1, configs.size());
        assertEquals("myrepo1", configs.get(0).getName());
        // The separate hostname and port fields come back joined as host:port.
        assertEquals("other:9000", configs.get(0).getRepServerSpec());
        String list = TestHost.request(TestHost.CONFIG_SERVLET, "GET");
        assertTrue(list, list.contains("<td>myrepo1</td>"));
        // A GET with a name opens the edit form filled from that entry.
        String form = TestHost.request(TestHost.CONFIG_SERVLET, "GET", "name", "myrepo1");
        assertTrue(form, form.contains("value=\"other\""));

        // Deleting leaves the shared configuration empty, so later tests do not see this entry.
        TestHost.request(TestHost.CONFIG_SERVLET, "POST", "name", "myrepo1", "delete", "true");
        assertTrue(TestHost.MODULE.getConfiguration().isEmpty());
    }
}
