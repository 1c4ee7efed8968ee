/*
 * Turns a push broadcast into a launch intent for targetActivity. A started MainActivity handles
 * it at once; otherwise a notification is posted that opens the app. onReceive reads the JSON
 * string under "com.parse.Data" and takes the shown text from "msg", or from "title" when "msg" is
 * missing. The static setters for icon, title and target activity must run before any push
 * arrives, because both the intent and the notification use them.
 */
package led.android;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import led.logging.LoggerProvider;

public class PushReceiver extends BroadcastReceiver {
	
	private static int notificationIcon;
	private static Class<Activity> targetActivity;
	private static String notificationTitle;
	private NotificationManager notificationManager;	
	
	public static void setNotificationIcon(int resource){
		notificationIcon = resource;
	}
	
	public static void setTargetActivity(Class targetActivity) {
		PushReceiver.targetActivity = targetActivity;
	}
	
	public static void setNotificationTitle(String title){
		notificationTitle = title;
	}
	
	public PushReceiver(){
		
	}
	
	@Override
    public void onReceive(Context context, Intent intent) {
		
		MainActivity.setDebugMode(true);
		
		LoggerProvider.getLogger().debug("PushCustomReciever", "onRecieve");
		
		String jsonData = "";
		
		String message = "";
		
        try {
        	
        	// Broadcasts for the user unlocking the screen are ignored.
        	if(intent.getAction().equals(Intent.ACTION_USER_PRESENT))
        		return;
            
        	jsonData = intent.getExtras().getString("com.parse.Data");
            
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);            
            
            JSONObject json = new JSONObject(jsonData);
            
            try {
            	message = json.getString("msg");
            } catch (JSONException e) {
                // A push without "msg" falls back to "title" and also clears every shown
                // notification. If "title" is missing too, the outer catch logs it and the message
                // stays empty.
                message = json.getString("title");
                
                notificationManager.cancelAll();
            }
            
            Iterator itr = json.keys();
            while (itr.hasNext()) {
                
                String key = (String) itr.next();                

            }            
            
        } catch (JSONException e) {
            LoggerProvider.getLogger().error("PushCustomReceiver", "JSONException: ", e);
        }    
        
        
		
		// Built even after a JSON error, carrying the raw string that was read.
		Intent launchIntent = new Intent(context, targetActivity);
		launchIntent.setAction(Intent.ACTION_MAIN);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		launchIntent.putExtra("com.parse.Data", jsonData);
		
		MainActivity.setLaunchIntent(launchIntent);
        
		
		
        // A started activity handles the push now. Otherwise a living activity is flagged to
        // replay it on restart, and a notification is shown either way.
        if(MainActivity.isStarted){        	
        	MainActivity.handleLaunchIntent();
        }
        else {

        	
        	if (!MainActivity.isDestroyed){
	        	MainActivity.setRestartNotify(true);
	        } 
	        	    
        	NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
	        	.setSmallIcon(notificationIcon)
	            .setContentTitle(notificationTitle)
	            .setContentText(message)
	            .setDefaults(NotificationCompat.DEFAULT_ALL);
	        
	    	builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
	    	// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent with the newest
	    	// extras, and the fixed id 10 makes each push replace the previous notification.
	    	builder.setContentIntent(PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT));
	    	notificationManager.notify(10, builder.build());
        }
        
	}
	

}
