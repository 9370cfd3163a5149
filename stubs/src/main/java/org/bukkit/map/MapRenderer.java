package org.bukkit.map;

import org.bukkit.entity.Player;

// Stand-in for the server API's MapRenderer: draws a map's canvas for a player.
public abstract class MapRenderer
{
	public abstract void render(MapView map, MapCanvas canvas, Player player);
}
