/*
 * Shows a multiple-choice list of four network and update switches, each stored as an int flag (1
 * on, 0 off) in the CONFIG_NETWORK preferences. onCreate builds the list and ticks each row whose
 * flag is 1. onListItemClick flips the tapped row's flag, then recomputes NETCHOOSE: it is 1 when
 * at least one of the Wi-Fi, GPRS or other flags is on.
 */
package hf.weather.main;

import android.app.ListActivity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import hf.weather.R;

public class Netset extends ListActivity {
	/**
	 * Row labels; their order fixes the row indexes 0 to 3 that setItemChecked uses below, so the
	 * two must change together.
	 */
	private String[] configStrings;
	private ArrayAdapter<String> mlist;
	ListView configsetList=null;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		configStrings = new String[] {	
				getResources().getString(R.string.wifi_open),
				getResources().getString(R.string.Gprs_open),
				getResources().getString(R.string.Other_open),
				getResources().getString(R.string.autonetconnect_open)};
		mlist =new ArrayAdapter<String>(this,android.R.layout.simple_list_item_multiple_choice,configStrings);
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		setListAdapter(mlist);
		
		configsetList=getListView();
		
		// A missing key reads as -1, which leaves the row unticked just as 0 does.
		SharedPreferences netset=getSharedPreferences(getResources().getString(R.string.CONFIG_NETWORK), MODE_PRIVATE);
		int Wifi_connect=netset.getInt(getResources().getString(R.string.WIFI), -1);
		if(Wifi_connect==1){
			configsetList.setItemChecked(0, true);
		}
		int Gprs_connect=netset.getInt(getResources().getString(R.string.GPRS), -1);
		if(Gprs_connect==1){
			configsetList.setItemChecked(1, true);
		}	
		int Other_connect=netset.getInt(getResources().getString(R.string.OTHER), -1);
		if(Other_connect==1){
			configsetList.setItemChecked(2, true);
		}	
		int auto_update=netset.getInt(getResources().getString(R.string.AUTO_UPDATE), -1);
		if(auto_update==1){
			configsetList.setItemChecked(3, true);
		}
		
	}
	public void onListItemClick(ListView l,View v,int position,long id){
		// The tapped row is identified by its label text, so the four labels must differ; a label
		// that matches none changes no flag, though NETCHOOSE is still recomputed.
		String choose=l.getItemAtPosition(position).toString();
				
		SharedPreferences netset=getSharedPreferences(getResources().getString(R.string.CONFIG_NETWORK), MODE_PRIVATE);
		String wifiset=getResources().getString(R.string.WIFI);
		String gprsset=getResources().getString(R.string.GPRS);
		String otherconnectset=getResources().getString(R.string.OTHER);
		String autoupdateset=getResources().getString(R.string.AUTO_UPDATE);
		
		
		if(choose.compareTo(getResources().getString(R.string.wifi_open))==0){
			// A stored 1 becomes 0, while 0 or a missing key becomes 1, so the first tap on a
			// never-set row turns it on, in step with the tick the list itself just added.
			if(netset.getInt(wifiset, -1)==1)
                 netset.edit().putInt(wifiset, 0).commit();
			else
				 netset.edit().putInt(wifiset, 1).commit();
				
		}
		else if(choose.compareTo(getResources().getString(R.string.Gprs_open))==0){
			if(netset.getInt(gprsset, -1)==1)
                 netset.edit().putInt(gprsset, 0).commit();
			else
				 netset.edit().putInt(gprsset, 1).commit();
		}
		else if(choose.compareTo(getResources().getString(R.string.Other_open))==0){
			if(netset.getInt(otherconnectset, -1)==1)
                 netset.edit().putInt(otherconnectset, 0).commit();
			else
				 netset.edit().putInt(otherconnectset, 1).commit();
		}
		else if(choose.compareTo(getResources().getString(R.string.autonetconnect_open))==0){
			if(netset.getInt(autoupdateset, -1)==1)
                 netset.edit().putInt(autoupdateset, 0).commit();
			else
				 netset.edit().putInt(autoupdateset, 1).commit();
		}
		
		// The auto-update flag plays no part here: for example Wi-Fi 0, GPRS 1 and other missing
		// give NETCHOOSE 1, while only auto-update on gives 0.
		String netchoose=getResources().getString(R.string.NETCHOOSE);		
		// record whether any network type is enabled
		if(netset.getInt(wifiset, 0)==1||netset.getInt(gprsset, 0)==1||netset.getInt(otherconnectset, 0)==1)
			netset.edit().putInt(netchoose, 1).commit();
		else
			netset.edit().putInt(netchoose, 0).commit();
	}
}
