/*
 * Admin page for the global path of the cm executable. GET reads the stored path and checks it
 * when it is not blank: an absolute path must be executable, and any other path goes to a
 * connection test through PlasticShell. It then renders the page with the path and any error
 * message. POST stores the submitted path in the global plugin settings and redirects back, so the
 * next GET tests the new value. PlasticContext notices the change on its next lookup and restarts
 * the shell.
 */
package com.evbetro.crucible;

import com.atlassian.sal.api.pluginsettings.PluginSettings;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;
import com.atlassian.sal.api.user.UserManager;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PlasticGlobalConfigServlet extends HttpServlet {
    private final PluginSettingsFactory settingsFactory;
    private final TemplateRenderer templateRenderer;
    private final UserManager userManager;

    public PlasticGlobalConfigServlet(TemplateRenderer templateRenderer,
            PluginSettingsFactory settingsFactory, UserManager userManager) {
        this.settingsFactory = settingsFactory;
        this.templateRenderer = templateRenderer;
        this.userManager = userManager;
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        // These request attributes ask the host to wrap the page in its admin decorator under this
        // section title.
        req.setAttribute("decorator", "atl.admin");
        req.setAttribute("admin.sectionName", "Plastic SCM Global Configuration");
        resp.setContentType("text/html");

        String cmExePath = (String)settingsFactory.createGlobalSettings().get(
                Constants.PLASTIC_CM_EXE_PATH_KEY);

        Map<String, Object> context = new HashMap<String, Object>();
        context.put("cmExePath", cmExePath);

        String testResultStr = null;

        if ((cmExePath != null) && (cmExePath.trim().length() != 0)) {
            File tempFile = new File(cmExePath);
            // File resolves a bare name such as cm against the working directory, not the search
            // path, so only absolute paths get the executable check.
            if (tempFile.isAbsolute() && !tempFile.canExecute()) {
                testResultStr = "The cm file specified is not executable";
            } else {
                try {
                    PlasticShell.testConnection(cmExePath);
                } catch(PlasticException pe) {
                    testResultStr = "Connection test failed: " + pe.getMessage();
                }
            }
        }

        if (testResultStr != null) {
            context.put("errorMessage", testResultStr);
        }

        templateRenderer.render(
                "plasticscm-global-templates/global-config.vm", context, resp.getWriter());
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {

        // The path is run as the cm client, so only a system administrator may set it.
        String username = userManager.getRemoteUsername(req);
        if (username == null || !userManager.isSystemAdmin(username)) {
            resp.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }

        // A missing parameter gives null; GET then skips the test and PlasticContext falls back to
        // its default path.
        String cmExePath = req.getParameter("cmExePath");

        PluginSettings settings = settingsFactory.createGlobalSettings();
        settings.put(Constants.PLASTIC_CM_EXE_PATH_KEY, cmExePath);
        // Redirecting after the post means reloading the page does not send the form again.
        resp.sendRedirect("./plasticscm-global");
    }

    private static final long serialVersionUID = 3987712953495641343L;

}
