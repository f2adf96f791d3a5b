/*
 * A repository gives names, availability, revision details, diff base and contents, per user.
 */
package com.atlassian.crucible.scm;

import com.atlassian.crucible.spi.services.NotFoundException;
import com.cenqua.crucible.model.Principal;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the Crucible SCM SPI: a repository that the host browses.
 */
public interface SCMRepository
{
    String getName();

    String getDisplayName();

    String getDescription();

    String getStateDescription();

    boolean isAvailable(Principal user);

    RevisionData getRevisionData(Principal user, RevisionKey revKey) throws NotFoundException;

    RevisionKey getDiffRevisionKey(Principal user, RevisionKey from) throws NotFoundException;

    void streamContents(Principal user, RevisionKey revKey, OutputStream os)
        throws IOException, NotFoundException;
}
