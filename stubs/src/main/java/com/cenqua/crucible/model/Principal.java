package com.cenqua.crucible.model;

/**
 * Stand-in for the Crucible host: the user on whose behalf the host calls a repository.
 */
public interface Principal
{
}
