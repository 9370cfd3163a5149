package org.bukkit;

import org.bukkit.scheduler.BukkitScheduler;

// Stand-in for the server API's Bukkit class: it hands out the one server of the host stand-in.
public final class Bukkit
{
	private static Server server;

	/**
	 * This stub lets the server be set again; Bukkit throws.
	 */
	public static void setServer(Server s)
	{
		server = s;
	}

	public static Server getServer()
	{
		return server;
	}

	public static BukkitScheduler getScheduler()
	{
		return server.getScheduler();
	}
}
