/*
 * A MapRenderer that shows a channel's current picture only to the players listed by name. update
 * scales the media's image to the 128x128 map and keeps it in frame. render then draws that frame
 * for listed players while enabled, and leaves the canvas untouched otherwise.
 */
package twoD;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import org.bukkit.entity.Player;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;

//draws the channel's frames on the maps of its players
public class mapRender extends MapRenderer
{
	Channel chan = null;
	public boolean enabled = true;
	ArrayList<String> players = new ArrayList<String>();
	BufferedImage frame = null;
	
	public mapRender(Channel channel)
	{
		chan = channel;
	}
	
	public void addPlayer(Player ply)
	{
		// Names are stored rather than Player objects, so a repeated add is ignored.
		if(!players.contains(ply.getName()))
			players.add(ply.getName());
	}
	
	public void removePlayer(Player ply)
	{
		players.remove(ply.getName());
	}
	
	//keeps the current frame, scaled to the map
	public void update()
	{
		if(chan.media == null || chan.media.img == null)
			return;
		BufferedImage scaled = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);
		Graphics g = scaled.getGraphics();
		g.drawImage(chan.media.img, 0, 0, 128, 128, null);
		g.dispose();
		frame = scaled;
	}
	
	public void render(MapView map, MapCanvas canvas, Player ply)
	{
		if(enabled && frame != null && players.contains(ply.getName()))
			canvas.drawImage(0, 0, frame);
	}
}
