package com.selnetra.info;

import java.util.List;

/**
 * The central server's list of platform servers.
 */
public class ServerConnInfoObj extends ReBaseObj {

    public List<ServerConnInfo> ret;
}
