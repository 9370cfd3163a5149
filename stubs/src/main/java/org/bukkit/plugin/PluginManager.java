package org.bukkit.plugin;

// Stand-in for the server API's PluginManager: the plug-in only names the type.
public interface PluginManager
{
}
