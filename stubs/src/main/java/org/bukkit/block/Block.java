package org.bukkit.block;

import org.bukkit.Material;

// Stand-in for the server API's Block: a position with a material and its data value.
public class Block
{
	private final int x, y, z;
	private Material type = Material.AIR;
	private byte data = 0;

	public Block(int x, int y, int z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Material getType()
	{
		return type;
	}

	public void setType(Material type)
	{
		this.type = type;
	}

	public byte getData()
	{
		return data;
	}

	public void setData(byte data)
	{
		this.data = data;
	}

	public String toString()
	{
		return x + " " + y + " " + z + " " + type + " " + data;
	}
}
