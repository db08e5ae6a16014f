package com.android.merlin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Bundle;
import android.os.Handler;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Start-up screen: loads the saved settings, starts the repeating send timer, then shows the
 * splash and opens the menu.
 */
public class TimerActivity extends MenuActivity  implements LocationListener, GpsStatus.Listener, GpsStatus.NmeaListener{
	private Timer myTimer;
	LocationManager lm;

	protected Socket s;
	protected OutputStream out;
	protected DataOutputStream oos;

	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		myTimer = new Timer(); 
		SharedPreferences settings = getSharedPreferences("MerlinForAndroid_Settings", MODE_PRIVATE);

		server_ip = settings.getString("server_ip","203.0.113.10"); // load the persisted value
		server_port = settings.getInt("server_port",5255); 
		merlin_uid = settings.getString("merlin_uid","00100");
		// Defaults apply when nothing was saved, and to a saved rate of 0 or less, which schedule
		// refuses; merlin_rate is in seconds.
		merlin_rate = settings.getInt("merlin_rate",30); 
		if (merlin_rate <= 0) merlin_rate = 30;

		// The period is fixed once here, e.g. 30 becomes 30000 ms, so later edits to merlin_rate
		// do not change it until a new TimerActivity starts.
		myTimer.schedule(new TimerTask() {          
			@Override
			public void run() {
				TimerMethod();
			}

		}, 0, merlin_rate*1000L);

		Splasher();  

	}                  

	private void Splasher(){
		setContentView(R.layout.splash);
		// Thread for displaying the SplashScreen
		Thread welcomeThread = new Thread(){	
			int wait = 0;

			public void run() {
				try {
					super.run();
					// Sleeps in 100 ms steps until 3000 ms, so the splash stays about 3 seconds.
					while (wait < 3000) {// Splash screen pause time 
						sleep(100);
						wait += 100;
					}
				} catch (Exception e) {
					System.out.println("EXc=" + e);
				} finally {
					// Start the menu activity and close this one 
					startActivity(new Intent(TimerActivity.this, MenuActivity.class));
					finish();
				}
			}
		};
		welcomeThread.start();
	}



	private void TimerMethod(){
		// Timer runs on its own thread, which keeps the socket work off the UI thread; the location
		// calls in the tick hand their callbacks to the main looper.
		Timer_Tick.run();
	}

	private Runnable Timer_Tick = new Runnable() {
		public void run() {
			CheckTCPConnection();
		}
	};


	private void CheckTCPConnection(){	

		boolean TCPconnected = true;   

		if (TCPconnected){
			try {
				// A failed connect is only logged and leaves s as before, which may be a socket
				// closed on an earlier tick.
				s = new Socket(server_ip, server_port);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				// A saved port outside 0-65535, such as a mistyped 70000
				e.printStackTrace();
			}

		}
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);  
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1, 1, this, getMainLooper());
		lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		// Send the latest RMC sentence, if a connection was made
		if (rmc != null && rmc.length()>0 && s != null){

			try {
				out = s.getOutputStream();
				oos = new DataOutputStream(out);
				// Frame is "!" + RMC sentence + ",00,U" + uid + ",207,00,*53~", e.g. uid 00100
				// gives "...,00,U00100,207,00,*53~".
				oos.writeBytes("!"+rmc+",00,U"+ merlin_uid + ",207,00,*53~");
				oos.flush();
			} catch (SocketException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (s != null) {
			try {
				// The socket is closed on each tick, sent or not, and a new one is opened on the next.
				s.close();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		// The same listener is registered on each tick, which the location service keeps once.
		lm.addNmeaListener(Rmc_Listener, new Handler(getMainLooper()));

	}

	// Keeps the latest $GPRMC sentence in the static rmc for the next send.
	private OnNmeaMessageListener Rmc_Listener = new OnNmeaMessageListener() {
		public void onNmeaMessage(String nmea, long timestamp) {
			if (nmea != null && nmea.length()>0 && nmea.startsWith("$GPRMC")){
				rmc = nmea;
				debug_mode = true;
			}
		}
	};


	public void onGpsStatusChanged(int event) {

	}


	public void onLocationChanged(Location location) {

	}


	public void onNmeaReceived(long timestamp, String nmea) {

	}


	public void onProviderDisabled(String provider) {

	}


	public void onProviderEnabled(String provider) {

	}


	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

}
