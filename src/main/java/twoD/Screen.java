/*
 * Keeps the position, size and playback state of one upright wall and writes images onto it block
 * by block. animate replaces any repeating scheduler task with a new screenUpdater and keeps its
 * id in taskID until stopAnimation cancels it and sets it back to -1.
 */
package twoD;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;

import yay.main.VoxieChan;

//a wall of wool blocks, standing upright from its location
public class Screen {
	
	String name;
	int width = 0;
	int height = 0;
	Location loc;
	
	Channel chan = null;
	screenAnimation anni = null;
	boolean paused = false;
	short refreshRate = 4;
	int taskID = -1;
	
	public Screen(String Name, Location location, int w, int h){
		name = Name;
		loc = location;
		width = w; height = h;
	}
	
	public void drawImage(screenImage img){
		if (paused)
			return;
		for (int y = 0 ; y < height; y++){
			for (int x = 0 ; x < width; x++){
				// Image row 0 lands on the top block. With height 2, y=0 goes to blockY+1 and y=1
				// to blockY, while x runs along the world X axis at a fixed Z.
				Block block = loc.getWorld().getBlockAt(loc.getBlockX() + x, loc.getBlockY() + height - 1 - y, loc.getBlockZ());
				block.setType(img.data[x][y].mat);
				block.setData(img.data[x][y].data);
			}
		}
	}
	
	//redraws anni every refreshRate ticks, in place of the last updater
	public void animate(){
		stopAnimation();
		taskID = Bukkit.getScheduler().scheduleSyncRepeatingTask(VoxieChan.me, new screenUpdater(this), 0, refreshRate);
	}
	
	public void stopAnimation(){
		if (taskID != -1)
			Bukkit.getScheduler().cancelTask(taskID);
		taskID = -1;
	}
}
