package in.bsnl.portal.rest;

// Temporary on part-shell only, so the branch compiles; main's Urls (portal-stubs) replaces it.
public class Urls {
    public static String route(String url) { String s = System.getProperty("portal.server"); if (s == null || s.isEmpty()) return url; java.net.URI u = java.net.URI.create(url); return s.replaceAll("/+$", "") + (u.getRawPath() == null ? "" : u.getRawPath()) + (u.getRawQuery() == null ? "" : "?" + u.getRawQuery()); }
}
