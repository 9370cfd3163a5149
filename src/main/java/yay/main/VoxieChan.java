/*
 * Bukkit plugin entry point that ties the screen and channel managers to the server. onEnable
 * stores static references, creates the data folders, builds the ScreenManager and schedules
 * ChannelManager creation 20 ticks later. onCommand sends /screen subcommands to the ScreenManager
 * and every other command to channelManager, and onDisable saves screens and channels, then stops
 * the channels. The static log helper is shared by the rest of the plugin.
 */
package yay.main;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import twoD.ChannelManager;
import twoD.ScreenManager;

@SuppressWarnings("unused")
public class VoxieChan extends JavaPlugin {
	PluginManager pm;
	
	/**
	 * every message through log(String) gets a "VoxieChan: " prefix on this logger
	 */
	public static Logger log = Logger.getLogger("Minecraft");
	public static Server thisServer;
	/**
	 * relative to the server's working directory
	 */
	public static final String dir="plugins/VoxieChan/";
	
	public static ChatColor chatcolor = ChatColor.AQUA;
	/**
	 * set in onEnable so the delayed task and other classes can reach the plugin statically
	 */
	public static VoxieChan me;
	
	public ScreenManager screenmanager;
	/**
	 * null until the delayed task runs startChannelManager
	 */
	public ChannelManager channelManager;
	
	public static void log(String msg){
		log.info("VoxieChan: " + msg);
	}

	@Override
	public void onEnable() {
		log("==============Loading nao!===============");
		// must be set before the task is scheduled because the task calls me.startChannelManager
		me = this;
		
		thisServer = getServer();

		makeDirs();
		
		screenmanager = new ScreenManager();
		
		//start the channel manager 20 ticks later
		Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable(){
			@Override
			public void run() {
				me.startChannelManager();	
			}}, 20);
		
		// only warns, the plugin still finishes loading without video support
		if (System.getenv("XUGGLE_HOME") == null)
			log.warning("VoxieChan: XUGGLE_HOME was not set, To enable video playback you need to install Xuggle \n If it is installed make sure you have set up the enviroment paths correctly");
		
		log("================Loaded ^^================");
	}
	
	@Override
	public void onDisable() {
		// channels are saved before they are killed
		screenmanager.saveScreens();
		channelManager.saveChannels();
		channelManager.killAllChannels();
		
		log("========I'm Disabled!!========");
	}
	
	public void startChannelManager(){
		channelManager = new ChannelManager();
	}

	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		Location loc = null;
		Player ply = null;
		
		//screen commands first, everything else goes to the channel manager
		if (cmd.getName().equalsIgnoreCase("screen")){
			// console senders leave ply and loc null and those nulls are passed on to the screen
			// manager
			if (sender instanceof Player){
				ply = getServer().getPlayerExact(sender.getName());
				loc = ply.getLocation();
			}
			
			// no subcommand just prints the usage list
			if (args.length == 0){
				sender.sendMessage(chatcolor + "Usage instructions:");
				sender.sendMessage(chatcolor + "- /screen create name width height");
				sender.sendMessage(chatcolor + "- /screen list");
				sender.sendMessage(chatcolor + "- /screen set screenName channelName (Set the channel)");
				sender.sendMessage(chatcolor + "- /screen unset screenname (Remove the screen from the channel)");
				sender.sendMessage(chatcolor + "- /screen play filename or url (Play or displays the file on the screen)");
				sender.sendMessage(chatcolor + "- /screen remove name (Removes a screen)");
				sender.sendMessage(chatcolor + "- /screen pause name (The screen won't update)");
				sender.sendMessage(chatcolor + "- /screen rate ticks (The rate the screen redraws (gifs only))");
			}else if (args[0].equalsIgnoreCase("create") || args[0].equalsIgnoreCase("add")){
				if (args.length < 4){
					sender.sendMessage(chatcolor + "Erm, I need more info like: /screen screenname height width");
				}else{
					try{
						int w = Integer.parseInt(args[2]);
						int h = Integer.parseInt(args[3]);
						
						screenmanager.addScreen(ply, args[1], loc, w, h);
					}catch (NumberFormatException e){
						sender.sendMessage(chatcolor + "Erm, I need more info like: /screen screenname height width");
					}
				}
			}else if (args[0].equalsIgnoreCase("list")){
				screenmanager.listScreens(ply);
			}else if (args[0].equalsIgnoreCase("play")){
				if (args.length < 3){
					sender.sendMessage(chatcolor + "Erm, I need more info like: /screen play screenname filename");
				}else{
					screenmanager.screenPlay(ply, args[1], args[2]);
				}
			}else if (args[0].equalsIgnoreCase("pause")){
				if (args.length < 2){
					sender.sendMessage(chatcolor + "Erm, I need more info like: /screen off screenname");
				}else{
					screenmanager.pauseScreen(ply, args[1]);
				}
			}else if (args[0].equalsIgnoreCase("test")){
			}
			else if (args[0].equalsIgnoreCase("remove")){
				if (args.length < 2){
					sender.sendMessage(chatcolor + "Hey, um, I need to know the name of the screen");
				}else{
					screenmanager.removeScreen(ply, args[1]);
				}
			}
			else if (args[0].equalsIgnoreCase("set")){
				if (args.length < 3){
					sender.sendMessage(chatcolor + "Hey, um, I need to know more like /screen set screen channel");
				}else{
					screenmanager.setChannel(ply, args[1], args[2]);
				return true;
				}
			}
			else if (args[0].equalsIgnoreCase("rate")){
				if (args.length < 3){
					sender.sendMessage(chatcolor + "Hey, um, I need to know more like /screen rate screen");
				}else{
					try{
						// the rate is parsed as a short, so non-numbers and values outside
						// -32768..32767 both land in the catch
						screenmanager.screenSetRefreshRate(ply, args[1], Short.parseShort(args[2]));
					}catch (NumberFormatException e){
						sender.sendMessage(chatcolor + "Hey, um, I need to know more like /screen rate screen");
					}
				return true;
				}
			}
			else if (args[0].equalsIgnoreCase("unset")){
				if (args.length < 2){
					sender.sendMessage(chatcolor + "Hey, um, I need to know more like /screen unset screenName");
				}else{
					screenmanager.unsetScreen(ply, args[1]);
					
				return true;
				}
			}
			
			// any /screen subcommand, known or not, returns true so Bukkit doesn't print its own
			// usage text
			return true;
		}
		
		// relies on channelManager having been created by the delayed task in onEnable
		return channelManager.handleCmds(sender,cmd,commandLabel,args);
	}
	
	/**
	 * mkdirs also creates plugins/VoxieChan itself and does nothing if the folders already exist
	 */
	void makeDirs(){
		for (String s: new String[] {"data","data/cache"})
			new File(dir+s).mkdirs();
	}

}
