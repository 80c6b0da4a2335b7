package com.app.state.model;

/**
 * The server clock: the last packed time the server sent,
 * (date << 17) | (hour << 12) | (minute << 6) | second with date = (year - 2000) << 9 | month << 5 | day,
 * hours UTC. An int, as on the wire; 0 until the session sets it from server data.
 */
public final class ServerTime {
    public static int current = 0;
}
