/*
 * Carries the DNS server address decoded by DnsQueryCommand, already trimmed of surrounding
 * whitespace.
 */
package wifi.parse;

import java.io.Serializable;
import sdk.protocol.Response;

public class DnsResponse extends Response implements Serializable {
    public String dnsServer;

    public String getDnsServer() {
        return dnsServer;
    }
    public DnsResponse(){}
    public void setDnsServer(String dnsServer) {
        this.dnsServer = dnsServer;
    }
}
