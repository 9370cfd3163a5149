/*
 * Decodes a video file or stream with Xuggler for one channel. play opens an IMediaReader on the
 * source and registers this object as its listener; each update() reads one packet, and decoded
 * pictures reach onVideoPicture, which keeps the newest frame in img. A read error closes the
 * reader, clears isPlaying and tells the requesting player, or the log when there is none.
 */
package twoD;

import com.xuggle.mediatool.IMediaReader;
import com.xuggle.mediatool.MediaListenerAdapter;
import com.xuggle.mediatool.ToolFactory;
import com.xuggle.mediatool.event.IVideoPictureEvent;

import java.awt.image.BufferedImage;

import yay.main.VoxieChan;

public class MediaRender extends MediaListenerAdapter
{
   String filePath = null;
   IMediaReader reader = null;
   BufferedImage img = null;
   private int mVideoStreamIndex = -1;
   public boolean isPlaying = false;
   //Prevents multiple threads from reading the stream at once and explding
   volatile boolean canRead = true;
   
   String errorPlayer = null;

   public void play(final String playerName, final String fp)
   {  
	   // Ignores the request while playing; callers stop first to switch sources.
	   if(isPlaying)
		   return;
	   
	   // Waits until update has finished its current packet before replacing the reader.
	   while(!canRead){}
	   errorPlayer = playerName;
	   
       this.filePath = fp;

       if(this.reader != null && this.reader.isOpen())
           this.reader.close();

       this.reader = ToolFactory.makeReader(this.filePath);

       // Makes the reader produce BufferedImages so event.getImage() is filled.
       this.reader.setBufferedImageTypeToGenerate(BufferedImage.TYPE_3BYTE_BGR);
       this.reader.addListener(this);
       isPlaying = true;
   }
   
   public void update()
   {
       try
       {
    	   canRead = false;
           this.reader.readPacket();
           canRead = true;
       }
       catch(Exception e)
       {
           this.reader.close();
           isPlaying = false;
           canRead = true;
           if(errorPlayer == null || VoxieChan.thisServer.getPlayerExact(errorPlayer) == null)
        	   VoxieChan.log.warning(VoxieChan.chatcolor + "VoxieChan: Error playing that file :/");
           else
        	   VoxieChan.thisServer.getPlayerExact(errorPlayer).sendMessage(VoxieChan.chatcolor + "Error playing that file :/");
       }
   }
   
   public void onVideoPicture(IVideoPictureEvent event)
   {
       try
       {
           // Locks onto the first stream that delivers a picture; pictures from other streams are
           // dropped.
           if (event.getStreamIndex() != mVideoStreamIndex)
           {
               if (-1 == mVideoStreamIndex)
                   mVideoStreamIndex = event.getStreamIndex();
             else
                 return;
           }
           
           // Holds the reading thread 33 ms per picture, capping decoding at about 30 pictures per
           // second.
           Thread.sleep(33);
           
           img = event.getImage();
       }
       catch(Exception e)
       {
           System.out.println("OnVideoPicture Error :/");
           e.printStackTrace();
       }
       
       
   }
   
   public void stop()
   {
       reader.close();
       isPlaying = false;
   }
   
   public int[][] getCurrentFrame()
   {
       // With no frame yet the result is a 1x1 array holding 255.
       int[][] rgb = new int[1][1];
       
       if(img == null)
       {
           rgb[0][0] = 255;
           return rgb;
       }
       
       int h = img.getHeight();
       int w = img.getWidth();
       // Indexed [x][y] with packed ARGB ints from getRGB; a 320x240 frame gives rgb.length 320
       // and rgb[0].length 240.
       rgb = new int[w][h];
       
       for(int y = 0; y < h; y++)
       {
           int[] temp = new int[w];
           this.img.getRGB(0, y, w, 1, temp, 0, this.img.getWidth());
           for(int i = 0; i < w; i++)
           {
               rgb[i][y] = temp[i];
           }
      }
       
       return rgb;
   }
   
   public MediaType getMediaType()
   {
	   // Chosen by case-sensitive file suffix alone: .png or .jpg gives IMAGE, .gif gives GIF,
	   // anything else null.
	   if(isAnImage(filePath))
		   return MediaType.IMAGE;
	   else if(isAGIF(filePath))
		   return MediaType.GIF;
	   
	   return null;
   }
   
   boolean isAnImage(String filePath)
   {
	   String[] fileTypes = new String[]{".png", ".jpg"};
	   for(String s : fileTypes)
	   {
		   if(filePath.endsWith(s))
			   return true;
	   }
	   
	   return false;
   }
   
   boolean isAGIF(String filePath)
   {
	   if(filePath.endsWith(".gif"))
		   return true;
	   
	   return false;
   }
}
