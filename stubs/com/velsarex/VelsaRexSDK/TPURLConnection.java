package com.velsarex.VelsaRexSDK;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Stand-in for the VelsaRex SDK's connection factory (the SDK is served by no registry): with no
 * acceleration service to route through, each connection is opened directly by java.net.
 */
public final class TPURLConnection {
    private TPURLConnection() {
    }

    /**
     * @param url the address to connect to
     * @return the unconnected connection, an HttpURLConnection for http and https addresses
     * @throws IOException when the address is malformed or the connection can't be made
     */
    public static URLConnection openConnection(String url) throws IOException {
        TPCore.getInstance().onConnectionOpened(url);
        return new URL(url).openConnection();
    }
}
