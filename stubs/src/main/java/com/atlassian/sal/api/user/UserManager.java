package com.atlassian.sal.api.user;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the host's user manager: the user a request is signed in as, and whether that user
 * is one of the host's system administrators, whose names the host gives.
 */
public class UserManager
{
    private final Set<String> systemAdmins;

    public UserManager(String... systemAdmins)
    {
        this.systemAdmins = new HashSet<String>(Arrays.asList(systemAdmins));
    }

    public String getRemoteUsername(HttpServletRequest request)
    {
        return request.getRemoteUser();
    }

    public boolean isSystemAdmin(String username)
    {
        return systemAdmins.contains(username);
    }
}
