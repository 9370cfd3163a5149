package org.bukkit.entity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

// Stand-in for the server API's Player: the host's one online player; what it is told is printed and kept in its chat.
public class Player implements CommandSender
{
	private final String name;
	private final Location location;
	public final List<String> chat = new CopyOnWriteArrayList<String>();

	public Player(String name, Location location)
	{
		this.name = name;
		this.location = location;
	}

	public String getName()
	{
		return name;
	}

	public Location getLocation()
	{
		return location;
	}

	public void sendMessage(String message)
	{
		chat.add(message);
		System.out.println("[" + name + "] " + message.replaceAll("\u00A7.", ""));
	}
}
