package twoD;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

//every frame of a gif, nextFrame() moves data on to the next one
public class screenAnimation extends screenImage {
	
	ArrayList<blockPixel[][]> frames = new ArrayList<blockPixel[][]>();
	int frame = 0;
	
	public screenAnimation(int w, int h, String filePath) throws IOException{
		super(w, h);
		InputStream source;
		if (!filePath.contains("www.") && !filePath.contains("http"))
			source = new FileInputStream(filePath);
		else
			source = new URL(filePath).openStream();
		ImageInputStream in = ImageIO.createImageInputStream(source);
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		reader.setInput(in);
		for (int i = 0 ; i < reader.getNumImages(true); i++)
			frames.add(avgcolorsToBlocks(frameToAvgColors(bufImgToArray(reader.read(i)))));
		in.close();
		source.close();
		data = frames.get(0);
	}
	
	public void nextFrame(){
		// The index wraps after the last frame: with 2 frames it runs 0, 1, 0, 1.
		frame = (frame + 1) % frames.size();
		data = frames.get(frame);
	}
}
