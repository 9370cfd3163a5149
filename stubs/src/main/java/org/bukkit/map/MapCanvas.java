package org.bukkit.map;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

// Stand-in for the server API's MapCanvas: the 128 x 128 picture that a player's map shows, kept in RGB.
public class MapCanvas
{
	public final BufferedImage image = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);

	public void drawImage(int x, int y, Image picture)
	{
		Graphics g = image.getGraphics();
		g.drawImage(picture, x, y, null);
		g.dispose();
	}
}
