package men.n2907.app;

import java.nio.file.Paths;
import stubserver.SiteServer;

/** Starts the stand-in site server (stubs/stubserver) for the app's domain on this machine. */
final class Site {
    static void start() throws Exception {
        SiteServer.start(Paths.get(System.getProperty("barco.site")).toAbsolutePath(),
            Paths.get(System.getProperty("barco.keystore")), Integer.getInteger("barco.port", 443));
    }
}
