/*
 * Holds one world, one player, map 0 and a scheduler; any other name or id gives null.
 */
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.map.MapView;
import org.bukkit.scheduler.BukkitScheduler;

// Stand-in for the server API's Server: one world, one online player, map 0 and the scheduler.
public class Server
{
	private final World world;
	private final Player player;
	private final MapView map = new MapView();
	private final BukkitScheduler scheduler = new BukkitScheduler();

	public Server(World world, Player player)
	{
		this.world = world;
		this.player = player;
	}

	public Player getPlayerExact(String name)
	{
		return player.getName().equalsIgnoreCase(name) ? player : null;
	}

	public World getWorld(String name)
	{
		return world.getName().equals(name) ? world : null;
	}

	public MapView getMap(short id)
	{
		return id == 0 ? map : null;
	}

	public BukkitScheduler getScheduler()
	{
		return scheduler;
	}
}
