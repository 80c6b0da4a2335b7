package com.app.state.protocol;

/**
 * One quote server from the auth reply: shown name, "host:port" address and server name.
 */
public final class ConfigItem {
    public String name;
    public String address;
    public String serverName;

    public ConfigItem(String name, String address, String serverName) {
        this.name = name;
        this.address = address;
        this.serverName = serverName;
    }
}
