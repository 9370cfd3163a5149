/*
 * Keeps every channel by name, carries out the /channel subcommands on them, and saves and
 * restores them through plugins/VoxieChan/channels.txt. handleCmds parses the arguments and calls
 * one method per subcommand; each method looks the channel up and replies through sendMsg, which
 * writes to the log when there is no player, as for console senders and for loading at startup.
 * The constructor loads the saved channels, so the screen manager's screens must already be
 * present for saved screen links to be restored. playerMaps ties each player to the map renderer
 * they are watching.
 */
package twoD;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import yay.main.VoxieChan;

public class ChannelManager
{
	/**
	 * Channels keyed by the exact name typed in the command, so lookups are case-sensitive.
	 */
	HashMap<String, Channel> channels = new HashMap<String, Channel>();
	/**
	 * Player name to the map renderer of the channel that player last chose with setmap, so the
	 * next setmap can detach them from it.
	 */
	HashMap<String, mapRender> playerMaps = new HashMap<String, mapRender>();
	final String CANTFIND = "Um, Sorry but I, I failed you! I can't find that channel!";
	
	public ChannelManager()
	{
		loadChannels();
	}
	
	public void addChannel(Player ply, String channelName)
    {
        // A duplicate name is refused, leaving the existing channel untouched.
        if(channels.containsKey(channelName))
        {
            sendMsg(ply, "Um, That cannel already exists, please try a differnt name.");
            return;
        }
        
        // The new channel starts its converter thread and update task right away, but its reading
        // thread waits until media is played.
        channels.put(channelName, new Channel(channelName));
        sendMsg(ply, "Channel " + channelName + " has been added ^^");
    }
    
    public void removeChannel(Player ply, String channelName)
    {
        if(!channels.containsKey(channelName))
        {
            sendMsg(ply, CANTFIND);
            return;
        }
        
        // Taken out of the map first, then its converter, reading loop and update task are stopped
        // and its screens and map rendering dropped.
        Channel temp = channels.remove(channelName);
        temp.stopThread();
        temp.clearListeners();
        sendMsg(ply, "Channel " + channelName + " has been remove");
    }
    
    public void listChannels(Player ply)
    {
        if(channels.keySet().isEmpty())
        {
            sendMsg(ply, "No channels have beed added yet, try");
            sendMsg(ply, "/channel add channelname");
            return;
        }
        
        sendMsg(ply, "Channel list:");
        // HashMap key order, so the listing order is not fixed.
        for(String s : channels.keySet())
            sendMsg(ply, ChatColor.YELLOW + "- " + s); 
    }
    
    public void setChannelMedia(Player ply, String channelName, String media)
    {
        if(!channels.containsKey(channelName))
        {
            sendMsg(ply, CANTFIND);
            return;
        }
        
        Channel temp = channels.get(channelName);
        String playerName = ply == null ? null : ply.getName();
        
        // Sources are resolved in this order: anything containing rtmp is passed straight through;
        // a name found under plugins/VoxieChan/data is played from there; a path that exists as
        // given is played as is; anything else is treated as a URL that must answer a HEAD request
        // with 200. For example, clip.mp4 present in the data folder becomes
        // plugins/VoxieChan/data/clip.mp4, while a URL answering 404 gets an apology and leaves
        // the channel unchanged.
        if(!media.contains("rtmp"))
        {
            if((new File("plugins/VoxieChan/data/" + media)).exists())
                temp.play(playerName, "plugins/VoxieChan/data/" + media);
            else if(!(new File(media).exists()))
            {
                try
                {
                    HttpURLConnection huc = (HttpURLConnection) new URL(media).openConnection();
                    huc.setRequestMethod("HEAD");
                    huc.connect();
                    if(huc.getResponseCode() != HttpURLConnection.HTTP_OK)
                    {
                        sendMsg(ply, "Sorry, but I couldn't play that |_|");
                        return;
                    }
                }
                catch(IOException e)
                {
                    // A string that is not a URL at all ends up here too, since
                    // MalformedURLException is an IOException.
                    sendMsg(ply, "(Exception) Sorry, but I couldn't play that |_|");
                    return;
                }
                temp.play(playerName, media);
            }
            else
                temp.play(playerName, media);
        }
        else
            temp.play(playerName, media);
        
        // The reading loop is started once per channel; later plays reuse it and only swap the
        // stream.
        if(!temp.isRunning())
            new Thread(temp).start();
        sendMsg(ply, "Now playing " + media + " on " + channelName + " :D");
    }
    
    public void pauseChannel(Player ply, String channelName)
    {
        if(!channels.containsKey(channelName))
        {
            sendMsg(ply, CANTFIND);
            return;
        }
        
        Channel temp = channels.get(channelName);
        // Pausing only stops the reading loop from fetching new frames; screens keep showing the
        // last converted image.
        temp.togglePause();
        if(temp.isPlaying())
            sendMsg(ply, "Unpaused " + channelName + " ;)");
        else
            sendMsg(ply, "Paused " + channelName + " ;)");
    }
    
    public void toggleMaps(Player ply, String channelName)
    {
        if(!channels.containsKey(channelName))
        {
            sendMsg(ply, CANTFIND);
            return;
        }
        Channel temp = channels.get(channelName);
        // Flips only the renderer's enabled flag; players attached through setmap stay recorded in
        // playerMaps.
        temp.mapRender.enabled = !temp.mapRender.enabled;
        if(temp.mapRender.enabled)
            sendMsg(ply, "Map renders are enabled Kaptan!");
        else
            sendMsg(ply, "Powering down dem map renders now, going dark.");
    }
    
    public void setChannelRefreshRate(Player ply, String channelName, short rate)
    {
        if(!channels.containsKey(channelName))
        {
            sendMsg(ply, CANTFIND);
            return;
        }
        
        // Reschedules the update task with the new period in ticks; the text was already parsed to
        // a short in handleCmds.
        channels.get(channelName).setRefreshRate(rate);
        sendMsg(ply, "Changed channel " + channelName + " to a refresh rate of " + rate +  " ^_^");
    }
    
    public void killAllChannels()
    {
        // Channels stay in the map, so a later saveChannels still writes them.
        for(Channel chan : channels.values())
        {
            chan.stopThread();
            chan.interrupt();
        }
    }
    
    /**
     * Returns the channel the screen joined, or null when no channel has that name, in which case
     * the screen is left unattached.
     */
    public Channel addScreen(String channelName, Screen scr)
    {
        if(this.channels.containsKey(channelName))
        {
            this.channels.get(channelName).addReciver(scr);
            return this.channels.get(channelName);
        }
        return null;
    }
    
    public void channelSetMap(Player ply, String channelName)
    {
    	if(channels.containsKey(channelName))
    	{
    		// Detaches the player from their previous channel's map first so they follow one
    		// channel's map at a time; this needs a real player, since it reads the player's name.
    		if(playerMaps.containsKey(ply.getName()))
    			playerMaps.get(ply.getName()).removePlayer(ply);
    		
    		channels.get(channelName).mapRender.addPlayer(ply);
    		playerMaps.put(ply.getName(), channels.get(channelName).mapRender);
    	}
    	else
    		sendMsg(ply, CANTFIND);
    }
    
    public void channelSetAspect(Player ply, String channelName, String arg)
    {
    	if(channels.containsKey(channelName))
    		channels.get(channelName).setAspect(arg);
    	else
    		sendMsg(ply, CANTFIND);
    }
    
    public void channelInfo(Player ply, String channelName)
    {
    	if(channels.containsKey(channelName))
    	{
    		Channel chan = channels.get(channelName);
    		sendMsg(ply, "Channel Info: ");
    		sendMsg(ply, "- Name: " + chan.name);
    		// Shows null when no media has ever been played on the channel.
    		sendMsg(ply, "- Media: " + (chan.media != null ? chan.media.filePath : null));
    		sendMsg(ply, "- Paused: " + !chan.isPlaying());
    		sendMsg(ply, "- Refresh Rate: : " + chan.refreshRate);
    		String screens = "";
    		for(Screen scr : chan.listeners)
    			screens += " " + scr.name;
    		sendMsg(ply, "- Attached screens: : " + screens);
    	}
    	else
    		sendMsg(ply, CANTFIND);
    }
    
    public void saveChannels()
    {
    	try
    	{
	    	// Rewrites the whole file on each save, one line per channel; any failure only logs a
	    	// warning.
	    	FileWriter fstream = new FileWriter("plugins/VoxieChan/channels.txt");
			BufferedWriter out = new BufferedWriter(fstream);
	        
	        for(Channel chan : this.channels.values())
	        {
	            //Save the name and music file
	            StringBuilder temp = new StringBuilder(chan.name);
	            // Lines are space separated as name, media path or null, a fixed marker, refresh
	            // rate, playing flag, aspect flag, then screen names, so names and paths must hold
	            // no spaces. Example: channel news with no media, rate 4, playing, keeping aspect,
	            // with screen lobby, is written as news null THEHEHE 4 true true lobby.
	            if(chan.media != null)
	                temp.append(" " + chan.media.filePath);
	            else
	                temp.append(" " + "null");
	            temp.append(" THEHEHE");
	            //Save the refresh rate
	            temp.append(" " + chan.refreshRate);
	            temp.append(" " + chan.isPlaying());
	            temp.append(" " + chan.preserveAspect);
	            //Save all the screen names associated with the channel
	            for(Screen screen : chan.listeners)
	                temp.append(" " + screen.name);
	            
	            //Write the whole line to the file
	            out.write(temp + "\n");
	        }
	        
	        out.close();
    	}
    	catch(Exception e){VoxieChan.log.warning("VoxieChan: Could not saves channels!!");}
    }
    
    public void loadChannels()
    {
        try
        {
            if(!(new File("plugins/VoxieChan/channels.txt").exists()))
                return;
            
            FileInputStream fstream = new FileInputStream("plugins/VoxieChan/channels.txt");
        	DataInputStream in = new DataInputStream(fstream);
        	BufferedReader br = new BufferedReader(new InputStreamReader(in));
        	String strLine;
        	while ((strLine = br.readLine()) != null)
            {
                // Fields are read by position to match saveChannels, skipping the marker at index
                // 2; a short line or a non-numeric rate throws and only that line is dropped.
                String[] args = strLine.split(" ");
                
                try
                {
                    String name = args[0];
                    String media = args[1];
                    short rate = Short.parseShort(args[3]);
                    boolean playing = Boolean.parseBoolean(args[4]);
                    boolean aspect = Boolean.parseBoolean(args[5]);
                    
                    // Building the channel already starts its converter and update task, before
                    // the duplicate-name check below.
                    Channel temp = new Channel(name);
                    temp.setRefreshRate(rate);
                    temp.playing = playing;
                    temp.preserveAspect = aspect;
                    
                    // Screen names from index 6 on are attached only if the screen manager already
                    // knows them; unknown names are skipped silently.
                    for(int i = 6; i < args.length; i++)
                    {
                        if(VoxieChan.me.screenmanager.screens.containsKey(args[i]))
                            temp.addReciver(VoxieChan.me.screenmanager.screens.get(args[i]));
                    }
                    
                    // When a name appears twice, the first loaded channel keeps the name.
                    if(!channels.containsKey(name))
                        channels.put(name, temp);
                        
                    // The literal null saved for channels without media means nothing is played;
                    // otherwise playback resumes with no player to notify, so errors go to the
                    // log.
                    if(!media.equalsIgnoreCase("null"))
                    {
                        temp.play(null, media);
                        if(!temp.isRunning())
                            new Thread(temp).start();
                        
                        temp.setRefreshRate(rate);
                    }
                }
                catch(Exception e)
                {
                	e.printStackTrace();
                    VoxieChan.log.warning("VoxieChan: Naughty entry in channels.txt, ignoring :P");
                }
            }
        	
        	in.close();
        }
        catch(Exception e)
        {
        	// A failure outside a single line, such as an unreadable file, abandons the rest of
        	// the file.
        	VoxieChan.log.warning("VoxieChan: Could not load channels!!");
        }
    }
    
    public boolean handleCmds(CommandSender sender, Command cmd, String commandLabel, String[] args)
    {
    	// Returns false for any other command name and for an unknown subcommand; every recognised
    	// subcommand returns true even when its arguments are missing.
    	if(cmd.getName().equalsIgnoreCase("channel") || cmd.getName().equalsIgnoreCase("vcchannel"))
        {
    		// Console and other non-player senders normally give null here, so their replies go to
    		// the log.
    		Player ply = VoxieChan.thisServer.getPlayerExact(sender.getName());
    		
            //Show the lsit of commands
            if(args.length == 0)
            {
                sendMsg(ply, "Usage instructions:");
                sendMsg(ply, "- /channel list (list all the channels)");
                sendMsg(ply, "- /channel add name (Adds a new channel with that name)");
                sendMsg(ply, "- /channel remove name (Remove that channel)");
                sendMsg(ply, "- /channel play channelName mediaFile (plays a file on that channel)");
                sendMsg(ply, "- /channel rate channelName playbackRate (set the playback rate of that channel)");
                sendMsg(ply, "- /channel pause channelName (pause the channel)");
                sendMsg(ply, "- /channel info channelName (Print out info about that channel)");
                sendMsg(ply, "- /channel setmap channelname (Toggles the display of the channel on your map)");
                sendMsg(ply, "- /channel maps channelname (Toggles rendering suport for maps)");
                sendMsg(ply, "- /channel aspect channelname (yes or no)(keep the aspect or not)");
                return true;
            }
            
            //Create a new channel
            if(args[0].equalsIgnoreCase("add"))
            {
                if(args.length < 2)
                    sendMsg(ply, "I need more info like (/channel add desu");
                else
                    this.addChannel(ply, args[1]);
                return true;
            }
            
            //Remove a channel
            if(args[0].equalsIgnoreCase("remove"))
            {
                if(args.length < 2)
                    sendMsg(ply, "I need more info like (/channel remove desu");
                else
                    this.removeChannel(ply, args[1]);
                return true;
            }
            
            //Play some sort of media on the channel
            if(args[0].equalsIgnoreCase("play"))
            {
                if(args.length < 3)
                    sendMsg(ply, "I need more info like (/channel play desu luckyStar.mkv");
                else
                    this.setChannelMedia(ply, args[1], args[2]);
                return true;
            }
            
            if(args[0].equalsIgnoreCase("rate"))
            {
            	 // A rate that is not a number, or lies outside the short range, throws
            	 // NumberFormatException and gets the usage hint.
            	 if(args.length < 3)
                 	sendMsg(ply, "I need more info like (/channel rate 2");
                 else
                     try
                     {this.setChannelRefreshRate(ply, args[1], Short.parseShort(args[2]));}
                     catch(NumberFormatException e)
                     {sendMsg(ply, "I need more info like (/channel rate 2");}
                 return true;
            }
            
            //Pause the channel
            if(args[0].equalsIgnoreCase("pause"))
            {
                if(args.length < 2)
                    sendMsg(ply, "I need more info like (/channel pause desu");
                else
                    this.pauseChannel(ply, args[1]);
                return true;
            }
            
            if(args[0].equalsIgnoreCase("list"))
            {
                this.listChannels(ply);
                return true;
            }
            
            if(args[0].equalsIgnoreCase("info"))
            {
            	if(args.length < 2)
                    sendMsg(ply, "I need more info like (/channel info desu");
            	else
            		this.channelInfo(ply, args[1]);
            	return true;
            }
            
            if(args[0].equalsIgnoreCase("setmap"))
            {
            	if(args.length < 2)
                    sendMsg(ply, "I need more info like (/channel setmap channelName");
            	else
            		this.channelSetMap(ply, args[1]);
            	return true;
            }
            
            // Any word other than yes, in any case, turns aspect preservation off.
            if(args[0].equalsIgnoreCase("aspect"))
            {
            	if(args.length < 3)
                    sendMsg(ply, "I need more info like (/channel aspect channelName yes");
            	else
            		this.channelSetAspect(ply, args[1], args[2]);
            	return true;
            }
            
            if(args[0].equalsIgnoreCase("maps"))
            {
            	if(args.length < 2)
                    sendMsg(ply, "I need more info like (/channel maps channelName");
            	else
            		this.toggleMaps(ply, args[1]);
            	return true;
            }
        }
        return false;
    }
    
    void sendMsg(Player ply, String msg)
    {
        // Null stands for a sender without a player, so the message goes to the plugin log instead
        // of chat.
        if(ply == null)
            VoxieChan.log(msg);
        else
            ply.sendMessage(VoxieChan.chatcolor + msg);
    }
}
