/*
 * Declares an empty final class with no members.
 */
package com.mirevo.engine.mopub;

public final class ReservedHolder {
}
