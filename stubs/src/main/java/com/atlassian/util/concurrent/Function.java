package com.atlassian.util.concurrent;

/**
 * Stand-in for the host's util-concurrent library: gives a value for an input.
 */
public interface Function<D, R>
{
    R get(D input);
}
