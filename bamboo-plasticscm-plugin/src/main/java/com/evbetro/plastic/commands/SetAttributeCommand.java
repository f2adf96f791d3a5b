/*
 * Sets an attribute value on a version-control object by building a three-argument command
 * (qualified attribute spec, qualified object spec, value) and running it through PlasticShell.
 * Any spec without "@" gets the repository name and server appended to it.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;

public class SetAttributeCommand
{
	public SetAttributeCommand(String attrName, String attrValue,
							   String objSpec, String repName,
							   String repServer)
	{
		mAttrName = attrName;
		mAttrValue = attrValue;
		mObjSpec = objSpec;
		mRepName = repName;
		mRepServer = repServer;
	}
	
	/**
	 * Arguments are built at call time, so field changes made after construction still take
	 * effect; failures reach the caller as PlasticException.
	 */
	public void execute() throws PlasticException
	{
		String []parameters = getParameters();
		
		PlasticCommand cmd = new PlasticCommand(
				CommandManager.SET_ATTRIBUTE,
				parameters);
		PlasticShell.execute(cmd);
	}	
	
	private String [] getParameters()
	{
		return new String [] {
				getAttrNameSpec(mAttrName, mRepName, mRepServer),
				getObjectSpec(mObjSpec, mRepName, mRepServer),
				mAttrValue};		
	}
	
	/**
	 * Adds the "att:" prefix only when it is missing, so "status" with repository "r" and server
	 * "s" becomes "att:status@r@s".
	 */
	static String getAttrNameSpec(String attrName,
								  String repName, 
								  String repServer)
	{
		// att:name@objSpec, where att: is optional
		if(!attrName.startsWith("att:"))
			attrName = "att:" + attrName;
		return getObjectSpec(attrName, repName, repServer);
	}	
	
	private static String getObjectSpec(String objSpec, 
										String repName,
										String repServer)
	{
		// Any "@" counts as already qualified, so a partial spec such as "br:/main@r" is returned
		// unchanged and gets no server.
		if(objSpec.contains("@"))
		{
			return objSpec;
		}		
		return objSpec + "@" + repName + "@" + repServer;
	}

	String mAttrName;
	String mAttrValue;
	String mObjSpec;
	String mRepName;
	String mRepServer;
}
