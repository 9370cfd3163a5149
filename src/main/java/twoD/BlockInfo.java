/*
 * Holds a red, green and blue value paired with either a block material or a blockPixel, depending
 * on the constructor; the array constructor copies its input.
 */
package twoD;

import org.bukkit.Material;

class BlockInfo
{
	public int[] rgb = new int[3];
	public Material mat;
	public blockPixel pixel;

	public BlockInfo(int r, int g, int b, Material material)
	{
		rgb[0] = r;
		rgb[1] = g;
		rgb[2] = b;
		mat = material;
	}
	
	public BlockInfo(int[] RGB, Material material)
	{
		rgb = RGB.clone();
		mat = material;
	}
	
	public BlockInfo(int r, int g, int b, blockPixel pixel)
	{
		rgb[0] = r;
		rgb[1] = g;
		rgb[2] = b;
		this.pixel = pixel;
	}
	
	public int getRed(){return rgb[0];}
	
	public int getGreen(){return rgb[1];}
	
	public int getBlue(){return rgb[2];}
}
