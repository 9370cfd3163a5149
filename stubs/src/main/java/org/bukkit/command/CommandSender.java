package org.bukkit.command;

// Stand-in for the server API's CommandSender.
public interface CommandSender
{
	String getName();

	void sendMessage(String message);
}
