/*
 * Turns a picture into a grid of blockPixel cells for a screen, stored in data as [x][y]. A file
 * path or URL is read into packed RGB ints, each grid cell averages a block of source pixels, and
 * colourFinder.getNearestBlock picks the block closest to each averaged colour. The BufferedImage
 * constructor instead scales the picture down to the grid with Java2D and maps every scaled pixel
 * straight to a block. The width and height fields size every output array, so they must be set
 * before any conversion runs.
 */
package twoD;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import yay.main.VoxieChan;

//just used for screen icons and images and stuff
public class screenImage {
	
	/**
	 * indexed [x][y], so the outer array has width columns and each column has height cells
	 */
	public blockPixel[][] data;
	
	/**
	 * grid size in cells, not source pixels; every constructor sets both before anything fills
	 * data
	 */
	int width = 0;
	int height = 0;
	
	/**
	 * width and height are copied from the screen first because imgToBlockArray sizes its arrays
	 * from these fields
	 */
	public screenImage(Screen scr, BufferedImage img, boolean preserveAspect){
		width = scr.width; height = scr.height;
		data = imgToBlockArray(img,preserveAspect);
	}
	
	public screenImage(int w, int h){
		width = w; height = h;
		// cells start out null until fill, loadImage or a caller sets them
		data = new blockPixel[w][h];
	}
	
	/**
	 * each column array is copied too, so setting a cell in the copy leaves the original grid
	 * alone, but both still point at the same blockPixel objects
	 */
	public screenImage(screenImage clone){
		width = clone.width;
		height =clone.height;
		data = clone.data.clone();
		for (int x = 0 ; x < data.length; x++)
			data[x] = clone.data[x].clone();
	}
	
	/**
	 * every cell ends up pointing at the same mat object
	 */
	public void fill(blockPixel mat){
		for (int y = 0 ; y < height; y++){
			for (int x = 0 ; x < width; x++){
				data[x][y] = mat;
			}
		}
	}
	
	public void loadImage(String filePath){
		int[][] imgData = imgToArray(filePath);
		int[][][] avgColours = frameToAvgColors(imgData);
		// the grid stays width by height whatever size the source picture is
		data = avgcolorsToBlocks(avgColours).clone();
	}
	
	/**
	 * with preserveAspect the height passed to getScaledInstance is -1, so AWT keeps the picture's
	 * aspect ratio from the width, otherwise it is stretched to exactly height rows
	 */
	public blockPixel[][] imgToBlockArray(BufferedImage img,boolean preserveAspect){
		int aspect = height;
	
		if (preserveAspect)
			aspect = -1;

		// TYPE_INT_RGB starts out all black, so rows the drawn picture doesn't cover become black
		// cells
		BufferedImage scaledImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);		
		Graphics2D graphics2D = scaledImage.createGraphics();
		graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
		Image leImg = img.getScaledInstance(width, aspect, BufferedImage.SCALE_FAST);
		// centres the scaled picture vertically, e.g. a 40x20 grid and an 800x200 picture scale to
		// 40x10, drawn at y = 10 - 5 = 5, leaving rows 0-4 and 15-19 black
		graphics2D.drawImage(leImg, 0, height/2-(leImg.getHeight(null)/2),width,leImg.getHeight(null),null);
		graphics2D.dispose();
		
        int[][][] rgb = new int[width][height][3];
        for(int y=0;y < height;y++){
                int[] temp = new int[width];
                scaledImage.getRGB(0,y,width,1,temp,0,img.getWidth());
                for(int i=0;i < width;i++){
                        // unpack the red, green and blue channels of each packed pixel
                        rgb[i][y][0] = (temp[i]>>16) & 0xFF;
                        rgb[i][y][1] = (temp[i]>>8) & 0xFF;
                        rgb[i][y][2] = (temp[i]) & 0xFF;
                        
                }
        }
		// no averaging here since each scaled pixel is already one cell
		return avgcolorsToBlocks(rgb);
	}
	
	/**
	 * writes a width by height PNG of the averaged colours, a preview before they are turned into
	 * blocks
	 */
	public void imgToavgColoursPalette(String fileIn, String fileOut){
		int[][] imgData = imgToArray(fileIn);
		int[][][] avgColours = frameToAvgColors(imgData);
		saveAvgColours(avgColours, fileOut);
	}
	
	/**
	 * one output pixel per cell; the file is always written as png whatever its extension, and an
	 * IOException is only printed
	 */
	void saveAvgColours(int[][][] avgColours,String filePath){
		BufferedImage image = null;
	    try {
	    	image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
	    	for (int x = 0 ; x < avgColours.length ; x++){
	    		for (int y = 0 ; y < avgColours[0].length ; y++){
	    			int rgb = new Color(avgColours[x][y][0],
	    							avgColours[x][y][1], avgColours[x][y][2]).getRGB();
	    		    image.setRGB(x, y, rgb);
	    		}
	    	}
	      ImageIO.write(image, "png", new File(filePath));
	    } catch (IOException e) {
	      e.printStackTrace();
	    }
	}
	
	/**
	 * pixX and pixY are source pixels per cell, never below 1. Cell starts use x*srcWidth/width
	 * with multiply before divide, e.g. source 100 wide and width 30 gives pixX 3 and cell 29
	 * starting at 96, covering 96-98, so pixel 99 is never sampled. A source smaller than the grid
	 * gives pixX 1 and neighbouring cells reuse the same pixel
	 */
	int[][][] frameToAvgColors(int[][] imgData){
		
		int pixX = Math.max(1, imgData.length/width);
		int pixY = Math.max(1, imgData[0].length/height);
		int[][][] avgColors = new int[width][height][3];
		
		for (int x = 0 ; x < width; x++){
			for (int y = 0 ; y < height; y++){
				avgColors[x][y] = cellToAvgColor(x * imgData.length/width, y * imgData[0].length/height, pixX, pixY ,imgData).clone();
			}
		}
		return avgColors;
	}
	
	/**
	 * the parameters shadow the fields; ImageIcon waits for the scaled image to load so
	 * getWidth(null) and getHeight(null) give its real size
	 */
	public BufferedImage getScaled(int width,int height,BufferedImage imgSrc){
	    Image scaled = imgSrc.getScaledInstance(width, height, Image.SCALE_SMOOTH);
	    Image temp = new ImageIcon(scaled).getImage();
	    BufferedImage bufferedImage = new BufferedImage(temp.getWidth(null), temp.getHeight(null), BufferedImage.TYPE_INT_RGB);
	    Graphics g = bufferedImage.createGraphics();
	    g.drawImage(temp, 0, 0, null);
	    g.dispose();
	    return bufferedImage;
	}
	
	/**
	 * builds an image from the [x][y] packed ints imgToArray produces; the array must have at
	 * least one column
	 */
	BufferedImage arrayToImg(int[][] imgData){
		BufferedImage temp = new BufferedImage(imgData.length,imgData[0].length,BufferedImage.TYPE_INT_RGB);
		
		for (int x = 0 ;x < imgData.length; x++){
			for (int y = 0 ;y < imgData[0].length; y++){
				temp.setRGB(x, y,imgData[x][y]);
			}
		}
		
		return temp;
	}
	
	/**
	 * copies one row at a time into a [x][y] array of packed ints
	 */
	int[][] imgToArray(BufferedImage img){
		int h = img.getHeight();
		int w = img.getWidth();
		int[][] rgb = new int[w][h];

		for(int y=0;y < h;y++){
			int[] temp = new int[w];
			img.getRGB(0,y,w,1,temp,0,img.getWidth());
			for(int i=0;i < w;i++){
				rgb[i][y] = temp[i];
			}
		}
		return rgb;
	}
	
	//its getting a single cell avg colour
	
	int[] cellToAvgColor(int X, int Y, int w, int h, int[][] imgdata){
		int red = 0, green = 0, blue = 0, count=0;
		//look at xy values and get the avg colour
		for (int x = 0 ; x < w ; x++){
			for (int y = 0 ; y < h; y++){
				
				//bitwise operations pull the red, green and blue channels out of the packed pixel
				red += (imgdata[X+x][Y+y] >> 16) & 0xFF;
				green += (imgdata[X+x][Y+y] >> 8) & 0xFF;
				blue += (imgdata[X+x][Y+y]) & 0xFF;
				
				count++;
			}
		}
		if (count > 0){
			red /= count;
			green /= count;
			blue /= count;
		}
		
		int[] temp = new int[3];
		temp[0] = red;
		temp[1] = green;
		temp[2] = blue;
		return temp;
	}
	
	/**
	 * loops over avgColors' own size but stores into a width by height grid, so avgColors must be
	 * no bigger than the grid
	 */
	blockPixel[][] avgcolorsToBlocks(int[][][] avgColors){
		blockPixel[][] tempMats = new blockPixel[width][height];
		
		for (int x = 0 ; x < avgColors.length; x++){
			for (int y = 0 ; y < avgColors[0].length; y++){
				tempMats[x][y] = colourFinder.getNearestBlock(avgColors[x][y]);
		
			}
		}
		return tempMats;
	}
	
	int[][] imgToArray(String filePath){
		BufferedImage img = null;
		try {
			if (!filePath.contains("www.") && !filePath.contains("http"))
				img = ImageIO.read(new File(filePath));
			else
				img = ImageIO.read(new URL(filePath));
		} catch (IOException e) {
			VoxieChan.log("Uh oh, sorry, I couldn't open this image " + filePath + " :(");
		}  
		int h = img.getHeight();
		int w = img.getWidth();
		int[][] rgb = new int[w][h];

		for(int y=0;y < h;y++){
			int[] temp = new int[w];
			img.getRGB(0,y,w,1,temp,0,img.getWidth());
			for(int i=0;i < w;i++){
				rgb[i][y] = temp[i];
			}
		}
		return rgb;
	}
	
	/**
	 * gives the same [x][y] packed layout as imgToArray(BufferedImage)
	 */
	int[][] bufImgToArray(BufferedImage img){
		int h = img.getHeight();
		int w = img.getWidth();
		int[][] rgb = new int[w][h];

		for(int y=0;y < h;y++){
			int[] temp = new int[w];
			img.getRGB(0,y,w,1,temp,0,img.getWidth());
			for(int i=0;i < w;i++){
				rgb[i][y] = temp[i];
			}
		}
		return rgb;
	}
	
}
