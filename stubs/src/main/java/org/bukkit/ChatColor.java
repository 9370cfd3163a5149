package org.bukkit;

// Stand-in for the server API's chat colours: only those the plug-in uses.
public enum ChatColor
{
	AQUA('b'), YELLOW('e');

	private final char code;

	ChatColor(char code)
	{
		this.code = code;
	}

	public String toString()
	{
		return "\u00A7" + code;
	}
}
