package twoD;

import org.bukkit.Material;

//one block of a screen, its material and data value (the wool colour)
public class blockPixel {
	
	/**
	 * mat and data are set together on one block by Screen.drawImage
	 */
	public Material mat;
	public byte data;
	
	public blockPixel(Material material, byte dataValue){
		mat = material;
		data = dataValue;
	}
}
