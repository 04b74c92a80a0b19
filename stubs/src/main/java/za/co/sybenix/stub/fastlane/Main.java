package za.co.sybenix.stub.fastlane;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.PreMatching;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ContextResolver;

import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.server.ServerProperties;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the Fastlane REST server (the client's six services), which is not in the code and cannot
 * be had. Serves http://127.0.0.1:{port}/fastlane/{appReqService|userService|eFormService|
 * reportingService|clientService}/{method} with basic auth, data in memory from the seed file.
 * Settings (system properties): fastlane.port (or the first argument; default 8765), fastlane.user and
 * fastlane.password (basic auth; default fastlane / fastlane), fastlane.seed (seed file; default the
 * seed.json on the classpath), fastlane.templates (folder holding the blank forms UWFORMnnn/nnnA.pdf and
 * nnnE.pdf that patched forms are applied to), fastlane.lockMinutes (default 5), fastlane.share (where
 * nurse schedules are recorded; default the temp folder).
 */
public final class Main {
    static final int DEFAULT_PORT = 8765;
    private static HttpServer server;
    private static Store store;

    private Main() {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("fastlane.port", DEFAULT_PORT);
        int bound = start(port);
        System.out.println("Fastlane server stand-in on http://127.0.0.1:" + bound + "/fastlane/");
    }

    /** Starts the server on 127.0.0.1 with fresh data from the seed; port 0 takes a free port. Returns the port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        String seed = System.getProperty("fastlane.seed");
        String templates = System.getProperty("fastlane.templates");
        try (InputStream in = seed != null ? new FileInputStream(seed) : Main.class.getResourceAsStream("/seed.json")) {
            store = new Store(in, Long.getLong("fastlane.lockMinutes", 5) * 60000L,
                    templates == null ? null : new File(templates));
        }
        ResourceConfig rc = new ResourceConfig(AppReqResource.class, UserResource.class, EFormResource.class,
                ReportingResource.class, ClientResource.class)
                .property(ServerProperties.WADL_FEATURE_DISABLE, true)
                .register(JacksonFeature.class)
                .register(new Mapper())
                .register(new BasicAuth(System.getProperty("fastlane.user", "fastlane"),
                        System.getProperty("fastlane.password", "fastlane")));
        server = JdkHttpServerFactory.createHttpServer(URI.create("http://127.0.0.1:" + port + "/fastlane/"), rc);
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    static synchronized Store store() {
        return store;
    }

    static void mail(Store s, String from, String to, String subject, String body, List<String> fileNames) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("from", from);
        m.put("to", to);
        m.put("subject", subject);
        m.put("body", body);
        m.put("fileNames", fileNames == null ? new ArrayList<String>() : new ArrayList<>(fileNames));
        s.outbox.add(m);
    }

    static String shareDir() {
        return System.getProperty("fastlane.share", new File(System.getProperty("java.io.tmpdir"), "fastlane-share").getPath());
    }

    /** JSON as the client writes it; unknown properties are ignored. */
    static final class Mapper implements ContextResolver<ObjectMapper> {
        @Override
        public ObjectMapper getContext(Class<?> type) {
            return Store.JSON;
        }
    }

    /** Every call carries the basic-auth user and password of client.properties; anything else is 401. */
    @PreMatching
    static final class BasicAuth implements ContainerRequestFilter {
        private final String expected;

        BasicAuth(String user, String password) {
            expected = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public void filter(ContainerRequestContext c) {
            if (!expected.equals(c.getHeaderString(HttpHeaders.AUTHORIZATION)))
                c.abortWith(Response.status(401).header(HttpHeaders.WWW_AUTHENTICATE, "Basic realm=\"fastlane\"")
                        .type(MediaType.TEXT_PLAIN).entity("Not authorised").build());
        }
    }
}
