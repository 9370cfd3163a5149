/*
 * Maps an RGB colour to the wool block whose palette colour is nearest by squared distance,
 * scanning all sixteen entries on each call.
 */
package twoD;

import org.bukkit.Material;

//finds the wool block nearest to a colour
public class colourFinder {
	
	static BlockInfo[] palette = new BlockInfo[]{
		wool(221, 221, 221, 0), wool(219, 125, 62, 1), wool(179, 80, 188, 2), wool(107, 138, 201, 3),
		wool(177, 166, 39, 4), wool(65, 174, 56, 5), wool(208, 132, 153, 6), wool(64, 64, 64, 7),
		wool(154, 161, 161, 8), wool(46, 110, 137, 9), wool(126, 61, 181, 10), wool(46, 56, 141, 11),
		wool(79, 50, 31, 12), wool(53, 70, 27, 13), wool(150, 52, 48, 14), wool(25, 22, 22, 15)
	};
	
	static BlockInfo wool(int r, int g, int b, int data){
		return new BlockInfo(r, g, b, new blockPixel(Material.WOOL, (byte)data));
	}
	
	public static blockPixel getNearestBlock(int[] rgb){
		BlockInfo nearest = null;
		int best = Integer.MAX_VALUE;
		for (BlockInfo info : palette){
			int r = rgb[0] - info.getRed(), g = rgb[1] - info.getGreen(), b = rgb[2] - info.getBlue();
			// Strict less-than keeps the earlier entry on a tie. For example, {0,0,0} scores
			// 625+484+484=1593 against (25,22,22) but 12288 against (64,64,64).
			if (r*r + g*g + b*b < best){
				best = r*r + g*g + b*b;
				nearest = info;
			}
		}
		return nearest.pixel;
	}
}
