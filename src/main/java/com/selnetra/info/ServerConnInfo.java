package com.selnetra.info;

/**
 * One platform server: its host and port make the account's API address.
 */
public class ServerConnInfo {

    public int connid;

    public String conn_name;

    public int conn_port;

    public String conn_country;

    public String conn_dns;
}
