package com.evbetro.plastic.commontypes;

import com.evbetro.plastic.core.ItemStatus;

/**Contains the path and status of a changed item
 */
public class ChangedInfo
{
    //TODO: Replace by getters and setters
    public String Path;
    public ItemStatus Status;
    
    /** Construct an ChangedInfo object with the two parameters.
     * 
     * @param path
     * @param status
     */
    public ChangedInfo(String path, int status){
        Path = path;
        // The raw int is wrapped in a new ItemStatus; Path is kept as given, null included.
        Status = new ItemStatus(status);
    } 
    
}
