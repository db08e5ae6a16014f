/*
 * Shows the static server_ip and server_port. On Save it parses the port, updates both statics and
 * writes them to the same preferences file that TimerActivity loads from.
 */
package com.android.merlin;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class ConfigServerActivity extends MenuActivity {
    @Override
    /** Called when the activity is first created. */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_settings);
        
        final Button saveit = (Button)findViewById(R.id.save);
        
        Toast.makeText(ConfigServerActivity.this, "Server Settings", Toast.LENGTH_SHORT).show();
        
        final TextView tv1 = (TextView) findViewById(R.id.server_ip);
        final TextView tv2 = (TextView) findViewById(R.id.server_port); 
        String server_port_s = String.valueOf(server_port);
        tv1.setText(server_ip);
        tv2.setText(server_port_s);
       
        saveit.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		  		  
        		String server_port_s = tv2.getText().toString();
        		// Empty or non-numeric port text is refused before either static field changes, and
        		// nothing is saved.
        		try {
        			// Any int parses here, so "70000" is accepted and saved; the socket
        			// constructor later throws IllegalArgumentException for it, which the tick
        			// catches.
        			server_port = Integer.parseInt(server_port_s);
        		} catch (NumberFormatException e) {
        			Toast.makeText(ConfigServerActivity.this, "Invalid port", Toast.LENGTH_SHORT).show();
        			return;
        		}
        		// The address is not checked here; a host that cannot be resolved fails only when
        		// a tick opens the socket.
        		server_ip = tv1.getText().toString();
        		
        		// We need an Editor object to make preference changes.
        		
        		SharedPreferences settings =  getSharedPreferences("MerlinForAndroid_Settings", MODE_PRIVATE);
		        SharedPreferences.Editor editor = settings.edit();
		        editor.putString("server_ip",server_ip);
		        // These keys match the names and types TimerActivity reads with getString and
		        // getInt. Each tick reads the statics, so the new address is used from the next
		        // tick without a restart.
		        editor.putInt("server_port",server_port);
		        
		        
        		
        		// Commit the edits!
        		editor.commit();
        	}
        });   
        
    }
}
