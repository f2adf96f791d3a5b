/*
 * Pairs one changeset with the array of elements changed in it, as a mutable holder whose setters
 * can replace either part after construction. The array reference is stored and returned as given,
 * so callers share it.
 */
package com.evbetro.plastic.commontypes;

public class LogChange
{
    private ChangesetInfo mChangeset;
    private ChangedElement[] mChangedElements;

    public LogChange(ChangesetInfo theChangeset, ChangedElement[] theChangedElements){
        mChangeset = theChangeset;
        mChangedElements = theChangedElements;
    }

    public ChangesetInfo getChangeset(){
        return mChangeset;
    }
    
    public void setChangeset(ChangesetInfo theChangeset){
        mChangeset = theChangeset;
    }
    
    public ChangedElement[] getChangedElements() {
        return mChangedElements;
    }
    
    public void setChangedElements(ChangedElement[] theChangedElements) {
        mChangedElements = theChangedElements;
    }
}
