package net.duohuo.magappx.common.util;

/**
 * Notes of the config load, reported when the home page finds no config: when loading started
 * (enterConfig), how it ended (loadConfig), what the home page read (usedConfig) and whether the
 * kept config had been wiped (isCacheCleared). Each is "" until noted.
 */
public class MonitorCenter {

    /**
     * These are static and in memory only, so all four go back to "" each time the process starts.
     */
    public static String enterConfig = "";

    public static String loadConfig = "";

    public static String usedConfig = "";

    public static String isCacheCleared = "";
}
