package com.dalverix.platform.library;

/**
 * Process-wide settings handed to the core before it starts.
 */
public final class SystemConfig {
    public static final SystemConfig INSTANCE = new SystemConfig();

    private String dataDir;

    private SystemConfig() {
    }

    public void configDataDir(String dataDir) {
        this.dataDir = dataDir;
    }

    public String getDataDir() {
        return dataDir;
    }
}
