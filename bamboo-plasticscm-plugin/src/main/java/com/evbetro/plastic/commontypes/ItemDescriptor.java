package com.evbetro.plastic.commontypes;

//TODO: This looks like implicit knowledge (duplicated code) of 
//the format of the revision involved in the semantics of status returned 
// by Plastic
public class ItemDescriptor {
    private String mRevisionSpec;
    
    private final String BR_SPEC = "br:";
    private final String CO_SPEC = "#CO";
    
    /** Construct an ItemDescriptor object with the parameter.
     * 
     * @param revisionSpec
     */
    public ItemDescriptor(String revisionSpec){
        mRevisionSpec = revisionSpec;
    }
    
    /** return whether this item contains BR_SPEC or not.
     * 
     * @return IsControlled
     */
    public boolean IsControlled(){
        // A spec counts as controlled when it contains "br:" anywhere; null counts as not
        // controlled.
        return ((mRevisionSpec != null) && (mRevisionSpec.indexOf(BR_SPEC) >= 0));
    }

    /** return whether this item contains CO_SPEC or not.
     * 
     * @return IsCheckedOut
     */
    public boolean IsCheckedOut(){
        if (IsControlled()){
            // The test is "> 0", so a "#CO" at index 0 is not counted as checked out.
            return mRevisionSpec.indexOf(CO_SPEC) > 0;
        } else
            return false;
    }
    
    /** return integer value of status: 0 not controlled, 1 controlled,
     * 2 controlled and checked out.
     * 
     * @return integer value
     */
    public int getIntValue(){
        if (IsControlled()){
            if (IsCheckedOut()) return 2;
            else return 1;
        } else return 0;
    }
}
