/*
 * Returns the system resolver's addresses reordered so that IPv4 addresses come before IPv6 ones.
 */
package com.belrimex.app.module.network;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

/**
 * HttpUtil's resolver: the system's answers, IPv4 addresses first.
 */
public class ApiDns implements Dns {
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> addresses = new ArrayList<>(Dns.SYSTEM.lookup(hostname));
        // List.sort is stable, so each family keeps the system's order: [v6a, v4a, v6b, v4b]
        // becomes [v4a, v4b, v6a, v6b].
        addresses.sort((a, b) -> Boolean.compare(b instanceof Inet4Address, a instanceof Inet4Address));
        return addresses;
    }
}
