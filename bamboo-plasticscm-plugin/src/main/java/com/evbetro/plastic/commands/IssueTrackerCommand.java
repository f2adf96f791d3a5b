/*
 * Runs issue-tracker operations through the Plastic client. Each public method builds an argument
 * array: the tracker name, a subcommand pair such as "status get", and optional user, password,
 * host and project flags. It passes that array to the shared static execute helper on
 * PlasticShell. Queries then hand the raw output to a parser the instance keeps, calling
 * setContent before parse each time.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;
import com.evbetro.plastic.core.parsers.IssueTrackerFindByStatusParser;
import com.evbetro.plastic.core.parsers.IssueTrackerGetStatusParser;

import java.util.ArrayList;

public class IssueTrackerCommand {

	public IssueTrackerCommand(String issueTrackerName, String user,
			String password, String host) {
		mIssueTrackerName = issueTrackerName;
		mUser = user;
		mPassword = password;
		mHost = host;

		// Both parsers are created once here and reused by every later findByStatus or getStatus
		// call on this instance.
		mGetStatusParser = new IssueTrackerGetStatusParser();
		mFindByStatusParser = new IssueTrackerFindByStatusParser();
	}

	public void checkConnection() throws PlasticException {
		// Blank values still become empty-string elements rather than being left out, so the array
		// length stays fixed; a null password still adds "" at that position.
		String[] arguments = new String[] { mIssueTrackerName,
				"connection", "check", ParameterBuilder.getUser(mUser),
				ParameterBuilder.getPassword(mPassword),
				ParameterBuilder.getHost(mHost) };
		execute(arguments);
	}

	public ArrayList<String> findByStatus(String projectKey, String status)
			throws PlasticException {
		String[] arguments = new String[] {mIssueTrackerName,
				"status", "find", status, ParameterBuilder.getUser(mUser),
				ParameterBuilder.getPassword(mPassword),
				ParameterBuilder.getHost(mHost),
				ParameterBuilder.getProjectKey(projectKey)
		};
        ArrayList output = execute(arguments);
        mFindByStatusParser.setContent(output);
        return mFindByStatusParser.parse();
	}

	public String getStatus(String projectKey, int id)
			throws PlasticException {
		String[] arguments = new String[] { mIssueTrackerName,
				"status", "get", String.valueOf(id),
				ParameterBuilder.getUser(mUser),
				ParameterBuilder.getPassword(mPassword),
                ParameterBuilder.getHost(mHost),
				ParameterBuilder.getProjectKey(projectKey)};
        ArrayList output = execute(arguments);
        mGetStatusParser.setContent(output);
        ArrayList results = mGetStatusParser.parse();

        // Returns null unless the parser yields exactly one entry, so no match and several matches
        // look the same to the caller.
        if (results.size() != 1)
        {
        	return null;
        }
        return results.get(0).toString();
	}

	public void updateStatus(String projectKey, int id, String status)
			throws PlasticException {
		String[] arguments = new String[] {mIssueTrackerName,
				"status", "update", String.valueOf(id), status,
				ParameterBuilder.getUser(mUser),
				ParameterBuilder.getPassword(mPassword),
				ParameterBuilder.getHost(mHost),
				ParameterBuilder.getProjectKey(projectKey)};
        execute(arguments);
	}

    /**
     * Holds no instance state; it returns the command's raw output unparsed, and each caller
     * decides whether to parse it.
     */
    private static ArrayList execute(String[] arguments)
            throws PlasticException
    {
        PlasticCommand cmd = new PlasticCommand(CommandManager.ISSUE_TRACKER, arguments);
        PlasticShell.execute(cmd);
        return cmd.getCommandOutput();
    }

    /**
     * Treats null and "" alike; a value of only spaces counts as present and yields a flag such as
     * "--user= ".
     */
    private static boolean isNullOrEmptyParameter(String parameter)
    {
		if (parameter == null)
		{
			return true;
		}
		return parameter.equals("");
	}

	/**
	 * Each getter maps a value to a "--name=value" flag, or to "" when the value is blank; for
	 * example host "srv:8087" becomes "--host=srv:8087".
	 */
	private static final class ParameterBuilder
    {
        private static String getUser(String user)
        {
            if(isNullOrEmptyParameter(user))
            {
                return "";
            }
            return "--user=" + user;
        }

        private static String getPassword(String password)
        {
            if(isNullOrEmptyParameter(password))
            {
                return "";
            }
            return "--password=" + password;
        }

        private static String getHost(String host)
        {
            if(isNullOrEmptyParameter(host))
            {
                return "";
            }
            return "--host=" + host;
        }

        private static String getProjectKey(String projectKey)
        {
            if(isNullOrEmptyParameter(projectKey))
            {
                return "";
            }
            return "--projectKey=" + projectKey;
        }
    }

	IssueTrackerGetStatusParser mGetStatusParser;
	IssueTrackerFindByStatusParser mFindByStatusParser;
	String mHost;
	String mPassword;
	String mUser;
	String mIssueTrackerName;
	/**
	 * A tracker name that can be given as issueTrackerName, where it becomes the first argument of
	 * every command.
	 */
	public static final String JIRA = "jira";
}
