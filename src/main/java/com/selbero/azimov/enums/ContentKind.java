package com.selbero.azimov.enums;

/**
 * The different kinds of posts
 */
public enum ContentKind {
    /**
     * Kinds of posts in a session's live content.
     */
    messages,
    polls
}
