package com.belrevex.access.open.fastaccess.channel;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads the proxy settings a tester may drop into the resource folder.
 */
public class AssetCopyUtils {
    private static final String PROXY_FILE = "access_proxy.json";

    /**
     * The JSON text of {@code <resPath>/access_proxy.json} ({"host","port","pwd"}), null when
     * there is none.
     */
    public static String getProxyInfo(String resPath) {
        File file = new File(resPath, PROXY_FILE);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
