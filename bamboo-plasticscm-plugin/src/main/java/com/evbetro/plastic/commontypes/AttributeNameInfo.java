/*
 * Represents an attribute name in a repository, handing its fields to RepositoryObject and
 * building an "att:" object spec from name, repository and server.
 */
package com.evbetro.plastic.commontypes;

public class AttributeNameInfo extends RepositoryObject {

    /**
     * Listed in the same order as the constructor's parameters.
     */
    public final static String [] queryFieldList = {"id", "name", 
        "date", "owner", "repository", "repserver", "comment"};

    public AttributeNameInfo(String id, String name, 
            String date, String owner, 
            String repository, String repositoryServer, String comments) {
            super (id, name, date, owner, repository, repositoryServer, comments);
    }
    public boolean equals (Object obj) {
        // Any other type is unequal; otherwise the superclass comparison decides.
        if(obj instanceof AttributeNameInfo)
            return super.equals(obj);
        else
            return false;
    }

    public String getObjectSpec() {
        // For example, name "color", repository "main" and server "srv:8084" give
        // "att:color@main@srv:8084".
        return "att:"+mName+"@"+mRepository+"@"+mRepServer;
    }
}
