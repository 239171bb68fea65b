/*
 * Holds an alternate server domain and port, both kept as strings.
 */
package com.selnetra.info;

public class AlterServer {

    public String alternateDomain;

    public String alternatePort;
}
