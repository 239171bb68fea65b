package com.selnetra.info;

/**
 * The register reply and the central server's reply, read for code and what alone.
 */
public class RegisterObj extends ReBaseObj {
}
