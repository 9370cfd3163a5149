package twoD;

class screenUpdater implements Runnable{
	
	Screen leScreen;
	
	public screenUpdater(Screen chan){
		leScreen = chan;
	}
	
	public void run() {	
		leScreen.anni.nextFrame();
		leScreen.drawImage(leScreen.anni);
	}

}
