/*
 * Test fixture built once per JVM: a temporary home folder, a settings factory, one PlasticModule
 * and both admin servlets, all held in static fields that every test class shares. Anything saved
 * through them stays visible to tests that run later. request drives a servlet with dynamic-proxy
 * request and response objects and turns the outcome into one string. cmFor gives each test a cm
 * script over its own data folder. signedIn is a mutable static that is read at each getRemoteUser
 * call.
 */
package com.evbetro.crucible;

import com.atlassian.crucible.spi.FisheyePluginUtilities;
import com.atlassian.fisheye.plugin.configuration.ModuleConfigurationStore;
import com.atlassian.fisheye.plugin.web.helpers.VelocityHelper;
import com.atlassian.plugin.ModuleDescriptor;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;
import com.atlassian.sal.api.user.UserManager;
import com.atlassian.templaterenderer.TemplateRenderer;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The FishEye host's part for the tests: one module per JVM, as the host has, with its services
 * and servlets; and a cm for each test's own data.
 */
class TestHost
{
    /**
     * Static fields are set up in textual order, so HOME exists before SETTINGS and MODULE use it.
     */
    static final File HOME = tempDir("host");
    static final PluginSettingsFactory SETTINGS = new PluginSettingsFactory(HOME);
    static final PlasticModule MODULE = new PlasticModule(
        new ModuleConfigurationStore(HOME, "scmprovider"), SETTINGS);
    static final PlasticGlobalConfigServlet GLOBAL_SERVLET =
        new PlasticGlobalConfigServlet(new TemplateRenderer(), SETTINGS, new UserManager("admin"));
    static final PlasticConfigServlet CONFIG_SERVLET;
    /** The user the requests are signed in as. */
    static String signedIn = "admin";

    /**
     * This block runs after the field initialisers above it, so MODULE is already built when it is
     * enabled under the module key and handed to the repository servlet.
     */
    static
    {
        PluginAccessor plugins = new PluginAccessor();
        plugins.enable("com.evbetro.crucible.crucible-plasticscm-plugin:scmprovider",
            new ModuleDescriptor<PlasticModule>("Plastic SCM", MODULE));
        CONFIG_SERVLET = new PlasticConfigServlet(plugins, new FisheyePluginUtilities(MODULE),
            new VelocityHelper());
    }

    /**
     * Wraps the checked IOException as unchecked so this can be called from static field
     * initialisers such as HOME.
     */
    static File tempDir(String prefix)
    {
        try
        {
            return Files.createTempDirectory(prefix).toFile();
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** A cm for the given data folder: the stand-in run with CM_STANDIN_HOME set to it. */
    static String cmFor(File dataHome) throws IOException
    {
        // Each call gets a new bin folder, so scripts never overwrite one another.
        File script = new File(tempDir("bin"), "cm");
        // Resolved against the working directory, so tests must run from a folder beside stubs.
        String standIn = new File("../stubs/cm").getCanonicalPath();
        // exec replaces the shell with the program, so cm's stdin and stdout reach it directly,
        // and "$@" passes every argument unchanged.
        Files.write(script.toPath(), ("#!/bin/sh\nCM_STANDIN_HOME='" + dataHome
            + "' exec '" + standIn + "' \"$@\"\n").getBytes("UTF-8"));
        // Without the execute bit the global screen rejects the path, as AdminScreensTest's
        // plain-file case shows.
        script.setExecutable(true);
        return script.getPath();
    }

    /** Sends a request to a servlet; gives the page, "redirect:" and where to, or "error:" and the status. */
    static String request(HttpServlet servlet, String method, String... params) throws Exception
    {
        // params are name/value pairs: an odd count throws at params[i + 1], and a repeated name
        // keeps its last value.
        final Map<String, String[]> parameters = new HashMap<String, String[]>();
        for (int i = 0; i < params.length; i += 2)
        {
            parameters.put(params[i], new String[] { params[i + 1] });
        }
        final StringWriter body = new StringWriter();
        final String[] redirect = { null };
        // Only the methods listed here answer. Any other returns null, which for a method with a
        // primitive return type makes the proxy throw NullPointerException.
        HttpServletRequest req = (HttpServletRequest)Proxy.newProxyInstance(
            TestHost.class.getClassLoader(), new Class[] { HttpServletRequest.class },
            (proxy, m, args) -> {
                switch (m.getName())
                {
                    case "getMethod": return method;
                    case "getProtocol": return "HTTP/1.1";
                    case "getParameter":
                        return parameters.containsKey(args[0]) ? parameters.get(args[0])[0] : null;
                    case "getParameterMap": return parameters;
                    case "getRequestURL": return new StringBuffer("http://localhost/servlet");
                    // Read at call time, so changing signedIn affects every request made after the
                    // change.
                    case "getRemoteUser": return signedIn;
                    default: return null;
                }
            });
        final PrintWriter writer = new PrintWriter(body);
        // Only getWriter, sendRedirect and sendError have an effect; status, headers and all other
        // calls are dropped.
        HttpServletResponse resp = (HttpServletResponse)Proxy.newProxyInstance(
            TestHost.class.getClassLoader(), new Class[] { HttpServletResponse.class },
            (proxy, m, args) -> {
                if (m.getName().equals("getWriter"))
                    return writer;
                if (m.getName().equals("sendRedirect"))
                    redirect[0] = (String)args[0];
                // Records only the first argument, the status, giving for example error:403.
                if (m.getName().equals("sendError"))
                    redirect[0] = "error:" + args[0];
                return null;
            });
        servlet.service(req, resp);
        // Flushes so that text held in the PrintWriter reaches body before it is read.
        writer.flush();
        if (redirect[0] != null)
            return redirect[0].startsWith("error:") ? redirect[0] : "redirect:" + redirect[0];
        return body.toString();
    }
}
