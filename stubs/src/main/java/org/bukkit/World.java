package org.bukkit;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.block.Block;

// Stand-in for the server API's World: its blocks kept in memory, air where nothing was set.
public class World
{
	private final String name;
	public final Map<String, Block> blocks = new LinkedHashMap<String, Block>();

	public World(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public Block getBlockAt(int x, int y, int z)
	{
		return blocks.computeIfAbsent(x + " " + y + " " + z, key -> new Block(x, y, z));
	}
}
