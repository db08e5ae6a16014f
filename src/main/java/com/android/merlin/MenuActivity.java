/*
 * Serves as the menu screen and holds shared state: its static fields keep the settings and the
 * latest RMC sentence for every subclass, so the config screens and TimerActivity share one copy
 * per process. Its buttons open the two config screens, switch debug_mode, or end the process.
 */
package com.android.merlin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class MenuActivity extends Activity {
	/**
	 * TimerActivity also sets this to true whenever a $GPRMC sentence arrives, so the off button
	 * holds only until the next one.
	 */
	static boolean debug_mode = false;
	static String server_ip, merlin_uid;
	static int server_port;
	static int merlin_rate;
	/**
	 * This is the latest $GPRMC sentence, null until the first one arrives; each tick sends
	 * nothing while it is null or empty.
	 */
	static String rmc;
	
    @Override
    /** Called when the activity is first created. */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu);
	
        // Click Menu Items
        final Button m_settings = (Button)findViewById(R.id.m_config);
        final Button s_settings = (Button)findViewById(R.id.server_ip);
        final Button debugger_on = (Button)findViewById(R.id.debugger_on);
        final Button debugger_off = (Button)findViewById(R.id.debugger_off);
        final Button exit = (Button)findViewById(R.id.exit);
        
        // GO to Config Merlin Activity
	        m_settings.setOnClickListener(new View.OnClickListener() {
	        	public void onClick(View v) {
	        		Intent myIntent = new Intent(MenuActivity.this, ConfigMerlinActivity.class);
	                startActivity(myIntent);
	        	}
	        });
	     
	    // GO to Config Server Activity   
	        s_settings.setOnClickListener(new View.OnClickListener() {
	        	public void onClick(View v) {
	        		Intent myIntent = new Intent(MenuActivity.this, ConfigServerActivity.class);
	                startActivity(myIntent);
	        	}
	        });
	        
	    // Turn Debug Mode On/Off
	        debugger_on.setOnClickListener(new View.OnClickListener() {
	        	public void onClick(View v) {
	        		debug_mode = true;
	        	}
	        });
	        
	        debugger_off.setOnClickListener(new View.OnClickListener() {
	        	public void onClick(View v) {
	        		debug_mode = false;
	        	}
	        });
	        
	    // Really Exit The Program
	        exit.setOnClickListener(new View.OnClickListener() {
	        	public void onClick(View v) {
	        		// System.exit ends the whole process, including TimerActivity's timer thread;
	        		// the statics are lost, but saved settings stay in the preferences file.
	        		System.exit(0);
	        	
	        	}
	        });  
    }
}
