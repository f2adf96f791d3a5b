/*
 * Holds a Crucible repository's Plastic settings, host, port and repository name, with the port
 * starting at Constants.DEFAULT_PLASTIC_PORT.
 */
package com.evbetro.crucible;

import com.atlassian.fisheye.plugins.scm.utils.SimpleConfiguration;

public class PlasticConfiguration extends SimpleConfiguration {

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getRepositoryName() {
        return repositoryName;
    }

    public void setRepositoryName(String repositoryName) {
        this.repositoryName = repositoryName;
    }

    /**
     * Joins host and port, e.g. localhost and 8087 give "localhost:8087".
     */
    public String getRepServerSpec() {
        return hostname + ":" + port;
    }

    private String hostname;
    private String port = Constants.DEFAULT_PLASTIC_PORT;
    private String repositoryName;

    private static final long serialVersionUID = 5710345982734109263L;
}
