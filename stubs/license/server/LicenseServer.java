// Stand-in for the licence server: it refuses every licence code, so every run is unlicensed.
package license.server;

import org.jetbrains.annotations.NotNull;

public class LicenseServer {
    public static class Response {
        public final boolean valid;
        public final int features;
        @NotNull public final String message;

        public Response(boolean valid, int features, @NotNull String message) {
            this.valid = valid;
            this.features = features;
            this.message = message;
        }
    }

    @NotNull
    public static Response validate(@NotNull String licenseCode) {
        return new Response(false, 0, "Licence refused");
    }
}
