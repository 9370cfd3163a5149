package org.bukkit;

// Stand-in for the server API's block materials: empty air and the wool that screens are built of.
public enum Material
{
	AIR, WOOL
}
