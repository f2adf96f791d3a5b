/*
 * Renders classpath templates, read as UTF-8, through one Velocity engine set up in the
 * constructor.
 */
package com.atlassian.templaterenderer;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * Stand-in for the host's template renderer: renders a classpath template with Apache Velocity.
 */
public class TemplateRenderer
{
    private final VelocityEngine engine = new VelocityEngine();

    public TemplateRenderer()
    {
        engine.setProperty(RuntimeConstants.RESOURCE_LOADERS, "classpath");
        engine.setProperty("resource.loader.classpath.class", ClasspathResourceLoader.class.getName());
        engine.init();
    }

    public void render(String templateName, Map<String, Object> context, Writer writer)
        throws IOException
    {
        engine.getTemplate(templateName, "UTF-8").merge(new VelocityContext(context), writer);
        writer.flush();
    }
}
