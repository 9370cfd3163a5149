package org.bukkit.map;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the server API's MapView: a map and the renderers that draw it.
public class MapView
{
	private final List<MapRenderer> renderers = new ArrayList<MapRenderer>();

	public void addRenderer(MapRenderer renderer)
	{
		renderers.add(renderer);
	}

	public List<MapRenderer> getRenderers()
	{
		return renderers;
	}
}
