/*
 * Holds the named screens in a map and carries out the screen commands on them, replying through
 * sendMsg. Every command except create and list first looks its screen up with getScreen, which
 * reports an unknown name and returns null. Screens are read from screens.txt when the manager is
 * built and are written back by saveScreens. Playing a file either draws a still image once or
 * starts a gif animation. Joining a channel hands the screen to the channel manager.
 */
package twoD;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;

import yay.main.VoxieChan;

public class ScreenManager {
	
	HashMap<String, Screen> screens = new HashMap<String, Screen>();
	final String CANTFIND = "Um, sorry, I can't find that screen :(";
	
	public ScreenManager(){
		// Screens loaded here are only put in the map, and their blocks are not redrawn.
		loadScreens();
	}
	
	public void addScreen(Player ply, String name, Location loc, int w, int h){
		// A duplicate name is refused before anything is built, so the existing screen and its
		// blocks stay as they are.
		if (screens.containsKey(name)){
			sendMsg(ply, "Um, there's already a screen called " + name + ", try a different name.");
			return;
		}
		Screen scr = new Screen(name, loc, w, h);
		screenImage blank = new screenImage(w, h);
		// A new screen is drawn blank right away, with data value 0 wool, before it is stored.
		blank.fill(new blockPixel(Material.WOOL, (byte)0));
		scr.drawImage(blank);
		screens.put(name, scr);
		sendMsg(ply, "Screen " + name + " has been created ^^");
	}
	
	public void listScreens(Player ply){
		if (screens.isEmpty()){
			sendMsg(ply, "No screens have been made yet, try /screen create name width height");
			return;
		}
		sendMsg(ply, "Screen list:");
		for (Screen scr : screens.values())
			sendMsg(ply, ChatColor.YELLOW + "- " + scr.name + " " + scr.width + "x" + scr.height);
	}
	
	//png and jpg are drawn once, a gif is animated every refreshRate ticks
	public void screenPlay(Player ply, String name, String file){
		Screen scr = getScreen(ply, name);
		if (scr == null)
			return;
		MediaRender media = new MediaRender();
		// A file in the plugin's data folder wins. Otherwise the argument is passed on unchanged,
		// for example an absolute path.
		media.filePath = new File(VoxieChan.dir + "data/" + file).exists() ? VoxieChan.dir + "data/" + file : file;
		try{
			if (media.getMediaType() == MediaType.IMAGE){
				screenImage img = new screenImage(scr.width, scr.height);
				img.loadImage(media.filePath);
				// A running gif task is stopped first, so its scheduled redraws don't replace the
				// still image.
				scr.stopAnimation();
				scr.drawImage(img);
			}else if (media.getMediaType() == MediaType.GIF){
				// The gif is fully decoded before anni is assigned. If decoding throws, the
				// previous animation and its task are left as they were.
				scr.anni = new screenAnimation(scr.width, scr.height, media.filePath);
				scr.animate();
			}else{
				sendMsg(ply, "Sorry, a screen only shows png, jpg and gif files, try a channel for the rest");
				return;
			}
		}catch (Exception e){
			// Any failure, such as a missing file or a decode error, ends in this one message and
			// no success reply.
			sendMsg(ply, "Uh oh, sorry, I couldn't open " + file + " :(");
			return;
		}
		sendMsg(ply, "Now showing " + file + " on " + name + " :D");
	}
	
	public void pauseScreen(Player ply, String name){
		Screen scr = getScreen(ply, name);
		if (scr == null)
			return;
		// This toggles the flag. drawImage returns early while the flag is set, so nothing is
		// drawn through it.
		scr.paused = !scr.paused;
		sendMsg(ply, (scr.paused ? "Paused " : "Unpaused ") + name + " ;)");
	}
	
	public void removeScreen(Player ply, String name){
		Screen scr = getScreen(ply, name);
		if (scr == null)
			return;
		// The repeating task is cancelled before the map entry goes, or it would keep running for
		// a screen that is no longer listed.
		scr.stopAnimation();
		if (scr.chan != null)
			scr.chan.removeReciver(scr);
		screens.remove(name);
		sendMsg(ply, "Screen " + name + " has been removed");
	}
	
	public void setChannel(Player ply, String name, String channelName){
		Screen scr = getScreen(ply, name);
		if (scr == null)
			return;
		// The previous channel is read before the call so that it can still be detached
		// afterwards.
		Channel old = scr.chan;
		// A null result means the channel name is unknown; in that case the screen and its old
		// channel are left unchanged.
		if (VoxieChan.me.channelManager.addScreen(channelName, scr) == null){
			sendMsg(ply, VoxieChan.me.channelManager.CANTFIND);
			return;
		}
		// Joining the same channel again leaves the screen attached, and only a different earlier
		// channel is told to drop it.
		if (old != null && old != scr.chan)
			old.removeReciver(scr);
		// Stopping any gif task keeps it from drawing over the channel's frames.
		scr.stopAnimation();
		sendMsg(ply, "Screen " + name + " now shows channel " + channelName + " ^^");
	}
	
	public void unsetScreen(Player ply, String name){
		Screen scr = getScreen(ply, name);
		if (scr == null)
			return;
		if (scr.chan != null)
			scr.chan.removeReciver(scr);
		scr.chan = null;
		sendMsg(ply, "Screen " + name + " has left its channel");
	}
	
	public void screenSetRefreshRate(Player ply, String name, short rate){
		Screen scr = getScreen(ply, name);
		if (scr == null)
			return;
		scr.refreshRate = rate;
		// A new rate only reaches a running task by rescheduling it. A stopped screen keeps the
		// rate for its next animate call.
		if (scr.taskID != -1)
			scr.animate();
		sendMsg(ply, "Changed screen " + name + " to a refresh rate of " + rate + " ^_^");
	}
	
	//a line a screen: name world x y z width height rate paused
	public void saveScreens(){
		try{
			// FileWriter starts the file empty, so screens removed since the last save disappear
			// from it.
			BufferedWriter out = new BufferedWriter(new FileWriter(VoxieChan.dir + "screens.txt"));
			for (Screen scr : screens.values())
				out.write(scr.name + " " + scr.loc.getWorld().getName() + " " + scr.loc.getBlockX() + " " + scr.loc.getBlockY() + " " + scr.loc.getBlockZ()
						+ " " + scr.width + " " + scr.height + " " + scr.refreshRate + " " + scr.paused + "\n");
			out.close();
		}catch (Exception e){
			// A failure only logs a warning and does not reach the caller.
			VoxieChan.log.warning("VoxieChan: Could not save screens!!");
		}
	}
	
	void loadScreens(){
		// With no file yet there is nothing to load, and no warning is logged.
		if (!new File(VoxieChan.dir + "screens.txt").exists())
			return;
		try{
			BufferedReader in = new BufferedReader(new FileReader(VoxieChan.dir + "screens.txt"));
			for (String line = in.readLine(); line != null; line = in.readLine()){
				String[] args = line.split(" ");
				// Fields are read in the order saveScreens writes them. For example, "s world 0 64
				// 0 2 1 6 false" gives screen s at 0,64,0, 2 wide, 1 high, rate 6 and not paused.
				Location loc = new Location(VoxieChan.thisServer.getWorld(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]), Integer.parseInt(args[4]));
				Screen scr = new Screen(args[0], loc, Integer.parseInt(args[5]), Integer.parseInt(args[6]));
				scr.refreshRate = Short.parseShort(args[7]);
				scr.paused = Boolean.parseBoolean(args[8]);
				screens.put(scr.name, scr);
			}
			in.close();
		}catch (Exception e){
			// A bad line stops loading at that point: screens read before it stay in the map,
			// later ones are not loaded, and one warning is logged.
			VoxieChan.log.warning("VoxieChan: Could not load screens!!");
		}
	}
	
	Screen getScreen(Player ply, String name){
		// An unknown name is reported here and get returns null, so callers only test for null and
		// add no message of their own.
		if (!screens.containsKey(name))
			sendMsg(ply, CANTFIND);
		return screens.get(name);
	}
	
	void sendMsg(Player ply, String msg){
		// Without a player the text goes to the server log instead of to chat.
		if (ply == null)
			VoxieChan.log(msg);
		else
			ply.sendMessage(VoxieChan.chatcolor + msg);
	}
}
