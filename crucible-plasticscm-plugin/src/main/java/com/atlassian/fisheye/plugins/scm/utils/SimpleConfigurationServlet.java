/*
 * Serves an admin page for a list of named configuration beans held by the enabled plugin module
 * whose key the subclass supplies. A GET without a name renders the list. A GET with a name
 * renders the edit form for that bean, or for a new default bean. A POST with a delete parameter
 * removes the bean with that name. Any other POST binds request parameters onto a bean, merges it
 * into the list by name, writes the list back and redirects. The module is looked up again on
 * every request, so a disabled or missing module fails each call.
 */
package com.atlassian.fisheye.plugins.scm.utils;

import com.atlassian.crucible.spi.FisheyePluginUtilities;
import com.atlassian.fisheye.plugin.web.RequiresXsrfCheck;
import com.atlassian.fisheye.plugin.web.helpers.VelocityHelper;
import com.atlassian.plugin.ModuleDescriptor;
import com.atlassian.plugin.PluginAccessor;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;

public abstract class SimpleConfigurationServlet<T extends SimpleConfiguration> extends HttpServlet
{
    private static final Logger log = Logger.getLogger("fisheye");
    private final PluginAccessor pluginAccessor;
    private final FisheyePluginUtilities fisheyePluginUtilities;
    private final VelocityHelper velocityHelper;

    public SimpleConfigurationServlet(PluginAccessor pluginAccessor, FisheyePluginUtilities fisheyePluginUtilities, VelocityHelper velocityHelper)
    {
        this.pluginAccessor = pluginAccessor;
        this.fisheyePluginUtilities = fisheyePluginUtilities;
        this.velocityHelper = velocityHelper;
    }

    /**
     * The cast is checked only against the erased Configurable type. A module whose list holds
     * some other element type passes here and fails later, when its elements are used as T.
     */
    private Configurable<List<T>> getModule()
    {
        Object moduleObject = getDescriptor().getModule();
        try
        {
            @SuppressWarnings({"unchecked", "UnnecessaryLocalVariable"})
            Configurable<List<T>> module = (Configurable<List<T>>) moduleObject;
            return module;
        }
        catch (ClassCastException cce)
        {
            throw new RuntimeException("The module with key '" + getProviderPluginModuleKey() + "' does not implement the Configurable<List<T>> interface. The module has the class " + moduleObject.getClass());
        }
    }

    /**
     * Only enabled modules are found, so a disabled module gives the same error as a wrong key.
     */
    private ModuleDescriptor<?> getDescriptor()
    {
        ModuleDescriptor<?> descriptor = pluginAccessor.getEnabledPluginModule(getProviderPluginModuleKey());
        if (descriptor == null)
        {
            throw new RuntimeException("No descriptor with key '" + getProviderPluginModuleKey() + "' was found. " +
                    "Make sure that the value returned by getProviderPluginModuleKey() matches the key in atlassian-plugin.xml");
        }
        return descriptor;
    }

    /**
     * A delete parameter on a GET is only logged. The form is still shown and nothing is removed,
     * because deletion happens only in doPost.
     */
    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
    {
        Configurable<List<T>> module = getModule();
        String repoName = req.getParameter("name");
        if (repoName == null)
        {
            showList(module, req, resp);
        }
        else
        {
            if (req.getParameter("delete") != null)
            {
                log.warn("As of 3.2.0 release XSRF protection was introduced which denies 'delete' action using GET request. Please use POST for it. You can read more about XSRF protection in 3.2.0 Release Notes");
            }

            showRepositoryForm(module, repoName, null, req, resp);
        }
    }

    /**
     * The annotation puts POSTs through the platform's XSRF check, which is why delete and save
     * live here and not in doGet.
     */
    @RequiresXsrfCheck
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
    {
        if (req.getParameter("delete") != null)
        {
            delete(req, resp);
        }
        else
        {
            save(req, resp);
        }
    }

    /**
     * Removes only the first entry whose name equals the parameter. With no match the list is
     * written back unchanged, and the response still redirects to the same URL.
     */
    @SuppressWarnings({"unchecked"})
    private void delete(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
    {
        Configurable<List<T>> module = getModule();
        String repoName = req.getParameter("name");
        List<T> configs = module.getConfiguration();
        for (int i = 0; i < configs.size(); i++)
        {
            if (configs.get(i).getName().equals(repoName))
            {
                configs.remove(i);
                break;
            }
        }
        module.setConfiguration(configs);
        resp.sendRedirect(req.getRequestURL().toString());
    }

    /**
     * getConfig returns the live list element when the name exists, so binding changes it in place
     * before the merge. An unknown name gets a fresh default bean instead.
     */
    @SuppressWarnings({"unchecked"})
    private void save(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
    {
        Configurable<List<T>> module = getModule();
        String name = filterName(req.getParameter("name"));
        T config = getConfig(module, name);
        try
        {
            BeanUtils.populate(config, bindableParameters(req.getParameterMap()));
        }
        catch (Exception e)
        {
            throw new RuntimeException("Error setting properties on " + config);
        }
        // The filtered name overrides whatever "name" value populate bound, so a submitted "my
        // repo-1" is stored as "myrepo1".
        if (name != null)
        {
            config.setName(name);
        }
        List<T> configs = module.getConfiguration();

        boolean found = false;
        for (int i = 0; i < configs.size(); i++)
        {
            if (configs.get(i).getName().equals(config.getName()))
            {
                found = true;
                configs.set(i, config);
                break;
            }
        }
        if (!found)
        {

            // Only new names are checked against existing repositories; a name already in this
            // list is replaced without the check. On a clash, getConfig(null) yields a default
            // bean, so the form shows a fresh bean with the error, and nothing is saved.
            if (fisheyePluginUtilities.isRepoNameInUse(name, req))
            {
                ///dupe
                showRepositoryForm(module, null, "A repository named " + name + " already exists", req, resp);
                return;
            }

            configs.add(config);
        }
        module.setConfiguration(configs);
        resp.sendRedirect(req.getRequestURL().toString());
    }

    /**
     * Strips whitespace and every character outside [A-Za-z0-9_], so "a.b c" becomes "abc". Null
     * passes through as null.
     */
    private String filterName(String name)
    {
        return name == null ? null : name.replaceAll("[\\s\\W]", "");
    }

    /**
     * Drops any parameter whose key, split on '.', '[', ']', '(' and ')', has a segment equal to
     * "class" (trimmed, any case). This keeps BeanUtils property paths away from the bean's class
     * property. "x.class.y" and "Class" are dropped; "classifier" is kept.
     */
    private Map<String, Object> bindableParameters(Map<?, ?> parameters)
    {
        Map<String, Object> result = new HashMap<String, Object>();
        outer:
        for (Map.Entry<?, ?> entry : parameters.entrySet())
        {
            String key = String.valueOf(entry.getKey());
            for (String segment : key.split("[.\\[\\]()]"))
            {
                if (segment.trim().equalsIgnoreCase("class"))
                {
                    continue outer;
                }
            }
            result.put(key, entry.getValue());
        }
        return result;
    }


    /**
     * Never returns null unless defaultConfig does. A null name never matches, so it yields a
     * default bean.
     */
    @SuppressWarnings({"unchecked"})
    private T getConfig(Configurable<List<T>> module, String name)
    {
        for (T c : module.getConfiguration())
        {
            if (c.getName().equals(name))
            {
                return c;
            }
        }
        return defaultConfig();
    }

    /**
     * Fresh bean used for new entries and for names not in the list. The nosuchrepo template is
     * reached only if this returns null.
     */
    protected abstract T defaultConfig();

    /**
     * Must equal the key of an enabled module in the plugin descriptor, or every request throws.
     */
    protected abstract String getProviderPluginModuleKey();

    /**
     * Prefix joined directly to "/list.vm", "/edit.vm" or "/nosuchrepo.vm".
     */
    protected abstract String getTemplatePackage();

    @SuppressWarnings({"unchecked"})
    private void showRepositoryForm(Configurable<List<T>> module, String repoName, String errorMessage, HttpServletRequest req, HttpServletResponse resp)
    {
        T config = getConfig(module, repoName);
        Map params = new HashMap();
        if (errorMessage != null)
        {
            params.put("errorMessage", errorMessage);
        }
        if (config != null)
        {
            params.put("config", config);
            render(params, req, resp, "/edit.vm");
        }
        else
        {
            params.put("name", repoName);
            render(params, req, resp, "/nosuchrepo.vm");
        }
    }

    @SuppressWarnings({"unchecked"})
    private void showList(Configurable<List<T>> module, HttpServletRequest req, HttpServletResponse resp)
    {
        Map params = new HashMap();
        params.put("configs", module.getConfiguration());
        render(params, req, resp, "/list.vm");
    }

    /**
     * Adds STATICDIR and the request to the caller's map before rendering. Any failure, including
     * a missing module, is rethrown unchecked with the full template path.
     */
    void render(Map<String, Object> parameters, HttpServletRequest request, HttpServletResponse response, String templateName)
    {
        try
        {
            request.setAttribute("decorator", "atl.admin");
            request.setAttribute("admin.sectionName", getDescriptor().getName());
            response.setContentType("text/html");
            parameters.put("STATICDIR", fisheyePluginUtilities.getStaticDir());
            parameters.put("request", request);
            velocityHelper.renderVelocityTemplate(getTemplatePackage() + templateName, parameters, response.getWriter());
        }
        catch (Exception e)
        {
            throw new RuntimeException("Error rendering template '" + getTemplatePackage() + templateName + "'", e);
        }
    }
}
