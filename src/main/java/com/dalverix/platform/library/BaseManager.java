package com.dalverix.platform.library;

/**
 * Base of the managers that face the native core.
 */
public abstract class BaseManager {
    protected BaseManager() {
    }
}
