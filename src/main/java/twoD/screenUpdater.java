/*
 * Each run moves the screen's anni on one frame, then draws that frame.
 */
package twoD;

class screenUpdater implements Runnable{
	
	Screen leScreen;
	
	public screenUpdater(Screen scr){
		leScreen = scr;
	}
	
	public void run() {	
		leScreen.anni.nextFrame();
		leScreen.drawImage(leScreen.anni);
	}

}
