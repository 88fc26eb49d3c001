/*
 * Intro screen that either plays the bundled video or skips straight to GuideActivity. onCreate
 * calls initControl, initHttp and then playVideo in that order. The view must be found before
 * playback, and initHttp sets the video field that playVideo tests. Only whether the config's
 * "video" value is present and non-empty matters; the file played is always the raw resource.
 */
package mobi.pelrilio.kplus.qy1261952000;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;

import mobi.pelrilio.kplus.qy1261952000.utils.MyVideoView;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayVideoActivity extends Activity {
    
	private MyVideoView mMyVideoView = null;		
	/**
	 * Stays empty unless the config holds a "video" key; when empty, playVideo skips to the guide.
	 */
	private String video = "";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_video);
		
		initControl();
		initHttp();
		playVideo();
	}

	public void initControl() {
		this.mMyVideoView = (MyVideoView) findViewById(R.id.video_view);
	}
	
	public void initHttp() {
		 try {
			 String strFilePath = getString(R.string.app_dir) + "/"
						+ getString(R.string.data_file);
			 
			 // The path is app_dir/data_file inside the assets. If the file is missing, an
			 // IOException is caught below and video stays empty.
			 InputStream in = getAssets().open(strFilePath);
		     int length = in.available();
		     byte [] buffer = new byte[length];
		     in.read(buffer);
		     in.close(); 
		     String result =new String(buffer, "utf-8");
			 
			 System.out.println("text--->" + result);
		     try {
		        	// A leading byte-order mark is dropped so that JSONObject parses from the
		        	// opening brace.
		        	if(result.startsWith("\ufeff")){
		        		try{
		        			result=result.substring(1);
		        		} catch ( IndexOutOfBoundsException ex ){
		                    ex.printStackTrace();
		        		}
		        	}
		            // Needs root.message.config. A missing level throws a JSONException, which is
		            // caught below, and video stays empty.
		            JSONObject json = new JSONObject(result);
		            
		            JSONObject root = json.getJSONObject("root");	                    
		                    
		            String state = root.optString("state");		       
		            System.out.println("state--->" + state);
		            
		            JSONObject message = root.getJSONObject("message");
		            
		            JSONObject config=message.getJSONObject("config");
		            
		            if (config.has("video")) {
						video = config.getString("video");
						System.out.println("video--->" + video);
					}
		              
		                    
		            }catch(JSONException e){
		                    e.printStackTrace();
		            }
		 } catch (IOException e1) {
	            e1.printStackTrace();
	    }
    }

	@Override
	protected void onStop() {
		super.onStop();
		// Halts playback once the screen is no longer visible.
		if (this.mMyVideoView != null) {
			this.mMyVideoView.stopPlayback();
		}
	}

	public void playVideo() {
		
		System.out.println("video = " + video);
		
		// Empty config means no intro video: go straight to the guide.
		if (video.equals("")) {
			Intent intent = new Intent(PlayVideoActivity.this,
					GuideActivity.class);
			startActivity(intent);
			finish();
			return;
		}

		// Plays the packaged raw resource; the string read from the config is not part of this
		// URI.
		Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.video);

		this.mMyVideoView.setVideoURI(uri);

		this.mMyVideoView.requestFocus();

		this.mMyVideoView.start();

		// When the video ends, the guide opens and this screen finishes, the same exit as the
		// no-video path.
		this.mMyVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				if (mMyVideoView != null) {
					mMyVideoView.stopPlayback();
					Intent intent = new Intent(PlayVideoActivity.this,
							GuideActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
	}
}
