package com.atlassian.fisheye.plugin.web.helpers;

import com.atlassian.templaterenderer.TemplateRenderer;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * Stand-in for the FishEye host: renders a classpath template with Apache Velocity.
 */
public class VelocityHelper
{
    private final TemplateRenderer renderer = new TemplateRenderer();

    public void renderVelocityTemplate(String templateName, Map<String, Object> context, Writer writer)
        throws IOException
    {
        renderer.render(templateName, context, writer);
    }
}
