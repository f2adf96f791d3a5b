package com.evbetro.plastic.commontypes.merge;

import java.util.ArrayList;

/**
 * The has* checks and getTotalFileConflicts call size() directly on their lists, so those lists
 * must be non-null. Only the two warning lists may be null.
 */
public class MergeResult {
    /**
     * The status is stored and returned unchanged, and this class never branches on it.
     */
    public static final int STATUS_OK = 0;
    public static final int STATUS_NO_MERGES = 1;
    public static final int STATUS_NOT_NEEDED = 2;
    public static final int STATUS_ALREADY_CONNECTED = 3;
    public static final int STATUS_ALREADY_SUBTRACTED = 4;
    public static final int STATUS_NOT_CONNECTED = 5;
    public static final int STATUS_INVALID_INTERVAL = 6;
    private final ContributorInfo mSource;
    private final ContributorInfo mDestination;
    private final ArrayList mAncestors;
    private final int mStatus;
    private final ArrayList mDirectoryConflicts;
    private final ArrayList mFileConflicts;
    private final ArrayList mFilesModifedOnSource;
    private final ArrayList mAddsToApply;
    private final ArrayList mMovesToApply;
    private final ArrayList mDeletesToApply;
    private final ArrayList mDeleteDeleteWarnings;
    private final ArrayList mDiscardedOperationsWarnings;
    private final ArrayList mFSProtectionsToApply;


    /**
     * Constructor.
     *
     * @param src                        Merge source changeset.
     * @param dst                        Merge destination changeset.
     * @param ancestors                  Common ancestors to include in the merge.
     * @param status                     Merge status.
     * @param directoryConflicts         Directory conflicts list.
     * @param fileConflicts              Files conflict list.
     * @param filesModifiedOnSource      Files merged for modified source file status.
     * @param addsToApply                Added files list.
     * @param movesToApply               Moved files lists.
     * @param deletesToApply             Deleted files list.
     * @param deleteDeleteWarnings       Delete-delete warnings list.
     * @param discardedOperationsWarning Discarded operations list.
     * @param fsprotectionsToApply       FS protections list.
     */
    public MergeResult(ContributorInfo src, ContributorInfo dst, ArrayList ancestors,
                       int status,
                       ArrayList directoryConflicts,
                       ArrayList fileConflicts,
                       ArrayList filesModifiedOnSource,
                       ArrayList addsToApply,
                       ArrayList movesToApply,
                       ArrayList deletesToApply,
                       ArrayList deleteDeleteWarnings,
                       ArrayList discardedOperationsWarning,
                       ArrayList fsprotectionsToApply) {
        // No list is copied, so the caller and this result share them.
        mSource = src;
        mDestination = dst;
        mAncestors = ancestors;
        mStatus = status;
        mDirectoryConflicts = directoryConflicts;
        mFileConflicts = fileConflicts;
        mFilesModifedOnSource = filesModifiedOnSource;
        mAddsToApply = addsToApply;
        mMovesToApply = movesToApply;
        mDeletesToApply = deletesToApply;
        mDeleteDeleteWarnings = deleteDeleteWarnings;
        mDiscardedOperationsWarnings = discardedOperationsWarning;
        mFSProtectionsToApply = fsprotectionsToApply;
    }


    /**
     * Returns the contributor from which the changesets will be merged.
     *
     * @return Merge source contributor information.
     */
    public ContributorInfo getSource() {
        return mSource;
    }

    /**
     * Returns the contributor into which the changesets will be merged.
     *
     * @return Merge destination contributor information.
     */
    public ContributorInfo getDestination() {
        return mDestination;
    }

    /**
     * Returns a list of the common ancestors between source and destination changesets.
     *
     * @return Common ancestors to include in the merge.
     */
    public ArrayList getAncestors() {
        return mAncestors;
    }


    /**
     * Returns the merge status.
     *
     * @return Merge status.
     */
    public int getStatus() {
        return mStatus;
    }


    /**
     * Returns the directory conflicts to solve.
     *
     * @return Directory conflicts list.
     */
    public ArrayList getDirectoryConflicts() {
        return mDirectoryConflicts;
    }


    /**
     * Returns the file conflict list to solve.
     *
     * @return File conflict list.
     */
    public ArrayList getFileConflicts() {
        return mFileConflicts;
    }


    /**
     * Returns the list of files changed on source.
     *
     * @return Modified-on-source conflict list.
     */
    public ArrayList getFilesModifedOnSource() {
        return mFilesModifedOnSource;
    }

    /**
     * Returns the list of items to be added in the merge.
     *
     * @return Added files list.
     */
    public ArrayList getAddsToApply() {
        return mAddsToApply;
    }


    /**
     * Returns the files to be moved in the merge.
     *
     * @return Moved files list.
     */
    public ArrayList getMovesToApply() {
        return mMovesToApply;
    }


    /**
     * Returns the deleted files to be applied in the merge.
     *
     * @return Deleted file list.
     */
    public ArrayList getDeletesToApply() {
        return mDeletesToApply;
    }


    /**
     * Returns the delete-delete warnings of the merge.
     *
     * @return Delete-delete warning list.
     */
    public ArrayList getDeleteDeleteWarnings() {
        return mDeleteDeleteWarnings;
    }


    /**
     * Returns the discarded merge operations.
     *
     * @return Discarded operations list.
     */
    public ArrayList getDiscardedOperationsWarnings() {
        return mDiscardedOperationsWarnings;
    }


    /**
     * Returns the list of file system protections that should be applied in the merge.
     *
     * @return FS protections list.
     */
    public ArrayList getFSProtectionsToApply() {
        return mFSProtectionsToApply;
    }


    /**
     * Returns TRUE if there's some file modified on source.
     *
     * @return True if there are files modified on source, false otherwise.
     */
    public boolean hasModifiedOnSourceConflicts() {
        return mFilesModifedOnSource.size() > 0;
    }

    /**
     * Returns TRUE if there's some file conflict modified on source and destination.
     *
     * @return True if there are file conflicts.
     */
    public boolean hasModifiedOnSourceAndDestinationConflicts() {
        // This counts only the file conflict list, which is the one for changes on both sides.
        return mFileConflicts.size() > 0;
    }

    /**
     * Returns TRUE if there are adds to apply in the merge.
     *
     * @return True if there are added files.
     */
    public boolean hasAddedConflicts() {
        // Despite the name, this tests the adds-to-apply list. The delete and move checks below
        // work the same way on their lists.
        return mAddsToApply.size() > 0;
    }

    /**
     * Returns TRUE if there's some deleted conflict in the merge.
     *
     * @return True if there are deleted conflicts in the merge.
     */
    public boolean hasDeletedConflicts() {
        return mDeletesToApply.size() > 0;
    }


    /**
     * Returns TRUE if there's some moved conflict in the merge.
     *
     * @return True if there're moved change conflicts.
     */
    public boolean hasMovedConflicts() {
        return mMovesToApply.size() > 0;
    }


    /**
     * Returns TRUE if there's some directory conflict in the merge.
     *
     * @return True if there're directory conflicts.
     */
    public boolean hasDirectoryConflicts() {
        return mDirectoryConflicts.size() > 0;
    }


    /**
     * Returns TRUE if there're some file system protection change in the merge.
     *
     * @return True if there're file system protection changes.
     */
    public boolean hasFSProtectionChanges() {
        return mFSProtectionsToApply.size() > 0;
    }


    /**
     * Returns the total number of file conflicts in the merge.
     *
     * @return The total number of file conflicts.
     */
    public int getTotalFileConflicts() {
        // This sums five lists and leaves out directory conflicts, FS protections and warnings.
        // For example, 2 conflicts, 1 modified on source, 0 deletes, 3 moves and 1 add give 7.
        return mFileConflicts.size() + mFilesModifedOnSource.size() + mDeletesToApply.size() + mMovesToApply.size() + mAddsToApply.size();
    }


    /**
     * Returns the total number of warnings in the merge.
     *
     * @return The total number of warnings.
     */
    public int getTotalWarnings() {
        // A null warning list counts as zero here, whereas the lists summed by
        // getTotalFileConflicts must be non-null.
        int totalWarnings = 0;

        if (mDiscardedOperationsWarnings != null)
            totalWarnings += mDiscardedOperationsWarnings.size();

        if (mDeleteDeleteWarnings != null)
            totalWarnings += mDeleteDeleteWarnings.size();

        return totalWarnings;
    }
}
