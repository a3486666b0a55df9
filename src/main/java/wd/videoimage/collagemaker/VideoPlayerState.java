/*
 * Holds a video file name, a message text, a current playback time and a start/stop range.
 * getDuration is stop minus start, reset zeroes only that range, and isValid is true only when
 * stop is strictly greater than start, so zero-length or reversed ranges are invalid.
 */
package wd.videoimage.collagemaker;

public class VideoPlayerState {

	public String getMessageText() {
		return messageText;
	}
	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public int getStart() {
		return start;
	}
	public void setStart(int start) {
		this.start = start;
	}
	public int getStop() {
		return stop;
	}
	public void setStop(int stop) {
		this.stop = stop;
	}
	public void reset(){
		stop=0;
		start=0;
	}
	public int getDuration(){
		return stop-start;
	}
	public int getCurrentTime() {
		return currentTime;
	}
	public void setCurrentTime(int currentTime) {
		this.currentTime = currentTime;
	}
	private String filename;
	private int currentTime=0;
	private int start=0;
	private int stop=0;
	public boolean isValid(){
		if(stop>start){
			return true;
		}else{
			return false;
		}
		
	}
	private String messageText;
}
