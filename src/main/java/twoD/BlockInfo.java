package twoD;

import org.bukkit.Material;

class BlockInfo
{
	public int[] rgb = new int[3];
	public Material mat;
	public blockPixel pixel;

	public BlockInfo(int r, int g, int b, Material matiee)
	{
		rgb[0] = r;
		rgb[1] = g;
		rgb[2] = b;
		mat = matiee;
	}
	
	public BlockInfo(int[] RGB, Material matiee)
	{
		rgb = RGB.clone();
		mat = matiee;
	}
	
	public BlockInfo(int r, int g, int b, blockPixel pixieee)
	{
		rgb[0] = r;
		rgb[1] = g;
		rgb[2] = b;
		pixel = pixieee;
	}
	
	public int getRed(){return rgb[0];}
	
	public int getGreen(){return rgb[1];}
	
	public int getBlue(){return rgb[2];}
}
