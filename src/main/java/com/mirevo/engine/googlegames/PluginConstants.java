/*
 * Declares no members, and being final it cannot be subclassed.
 */
package com.mirevo.engine.googlegames;

public final class PluginConstants {
}
