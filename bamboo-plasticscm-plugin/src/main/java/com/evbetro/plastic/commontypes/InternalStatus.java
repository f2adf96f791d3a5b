package com.evbetro.plastic.commontypes;

/**Plastic internal data structure to store status data
 */
public class InternalStatus
{
    private int mStatus;
    private InternalRevisionInfo mRev;
    
    /**Construct an InternalStatus object with the parameter.
     * 
     * @param status
     */
    public InternalStatus(int status)
    {
        // This form leaves mRev null, so getRevision returns null.
        mStatus = status;
    }
    
    /**Construct an InternalStatus object with the six parameters.
     * 
     * @param status
     * @param revId
     * @param parentrevId
     * @param date
     * @param revspec
     * @param repspec
     */
    public InternalStatus(int status,
                          long revId, 
                          long parentrevId,
                          String date,
                          String revspec,
                          String repspec)
    {
        mStatus = status;
        // This uses the five-argument InternalRevisionInfo constructor, so item path, changeset,
        // comment and owner get their empty defaults.
        mRev = new InternalRevisionInfo(revId, parentrevId, date, revspec, repspec);
    }
    
    public int getStatus()
    {
        return mStatus;
    }
    
    public InternalRevisionInfo getRevision()
    {
        return mRev;
    }
}
