// Stand-in for the host platform's UrlService (kd.bos, not available): base URL of the running host.
package kd.bos.url;

public class UrlService {
    public static String getDomainContextUrl() {
        return System.getProperty("standin.domainUrl", "http://localhost:8080/ierp");
    }
}
