/*
 * Stores each message broadcast on MainActivity and handles it at once if the activity is started.
 * If the activity is only stopped, it flags the message for onRestart.
 */
package led.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import led.logging.LoggerProvider;

public class MessageReceiver extends BroadcastReceiver {
	
	public MessageReceiver() {}
	
	@Override	
    public void onReceive(Context context, Intent intent) {
		
		LoggerProvider.getLogger().info("MessageReciever", "onRecieve");
		
		MainActivity.setMessageIntent(intent);
		
		if(MainActivity.isStarted)
			MainActivity.handleMessageIntent();
		else if (!MainActivity.isDestroyed){
        	MainActivity.setRestartMessage(true);
        }
    }
}
