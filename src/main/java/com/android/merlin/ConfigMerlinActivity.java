/*
 * Shows the vehicle id and update rate held in the shared static fields. On Save it parses them
 * and writes them back to those fields and to the preferences file that TimerActivity reads at
 * startup. A rejected rate leaves both the fields and the file unchanged.
 */
package com.android.merlin;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class ConfigMerlinActivity extends MenuActivity {
    @Override
    /** Called when the activity is first created. */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has already shown the menu layout and wired its buttons; this call
        // replaces that layout, so the ids below are looked up in m_settings.
        setContentView(R.layout.m_settings);
        
        final Button saveit = (Button)findViewById(R.id.save);
        
        Toast.makeText(ConfigMerlinActivity.this, "Merlin Settings", Toast.LENGTH_SHORT).show();
        
        final TextView tv1 = (TextView) findViewById(R.id.veh_id);
        final TextView tv2 = (TextView) findViewById(R.id.update_int); 
        String update_int_s = String.valueOf(merlin_rate);
        tv1.setText(merlin_uid);
        tv2.setText(update_int_s);
       
        saveit.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		  		  
        		String merlin_rate_s = tv2.getText().toString();
        		// Empty or non-numeric text such as "" or "3s" is refused before either static
        		// field changes, and nothing is saved.
        		try {
        			merlin_rate = Integer.parseInt(merlin_rate_s);
        		} catch (NumberFormatException e) {
        			Toast.makeText(ConfigMerlinActivity.this, "Invalid update rate", Toast.LENGTH_SHORT).show();
        			return;
        		}
        		// The id is kept as typed and takes effect on the next send, since each tick
        		// builds its message from merlin_uid.
        		merlin_uid = tv1.getText().toString();
                
            	
        		// Save User Preferences
        		SharedPreferences settings =  getSharedPreferences("MerlinForAndroid_Settings", MODE_PRIVATE);
        		SharedPreferences.Editor editor = settings.edit();
        		editor.putString("merlin_uid",merlin_uid);
        		// A parsed value of 0 or below, e.g. "-5", is stored as is, and TimerActivity
        		// turns it into 30 when it loads. Any new rate changes the timer period only from
        		// the next TimerActivity start.
        		editor.putInt("merlin_rate",merlin_rate);
        		
        		
        		// Commit the edits!
        		editor.commit();
        	}
        });   
        
    }
}
