/*
 * Lets the user pick a country, then one of that country's predefined coordinate systems, and asks
 * the server to add that pair. queryData loads all countries into the spinner, wrapping each in
 * CountryWrapper for a localized label. Choosing a country fetches its Sdo_CS list, or reuses the
 * one kept in mCache, and flushData copies it into the list the ListView shows. Tapping a
 * coordinate system posts it together with the selected country, and the screen closes with
 * RESULT_OK only when the server reports the save succeeded.
 */
package cn.altarex.igsm.activity.coord;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.altarex.igsm.R;
import cn.altarex.igsm.SMApplication;
import cn.altarex.igsm.adapter.SimpleAdapter;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.ResourcesUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.CoordinateManagerAction;
import cn.altarex.igsm.web.CountryManagerAction;
import cn.altarex.igsm.widget.NoDefaultSpinner;

import com.AltaRex.framework.entity.Country;
import com.AltaRex.framework.entity.Sdo_CS;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PredefinedCoordinateActivity extends FrameActivity {
	private NoDefaultSpinner spinnerCountry;
	private ListView mLvCoord;
	
	private SimpleAdapter<CountryWrapper> mCountryAdapter;
	private SimpleAdapter<Sdo_CS> mCoordAdapter;
	
	private List<CountryWrapper> mCountries = new ArrayList<CountryWrapper>();
	private List<Sdo_CS> mCoordinates = new ArrayList<Sdo_CS>();
	/**
	 * Coordinate lists already fetched, keyed by Country, so choosing a country again skips the
	 * network; entries are only ever added here, never removed.
	 */
	private Map<Country, List<Sdo_CS>> mCache = new HashMap<Country, List<Sdo_CS>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_predefined_coordinate);
	}
	
	@Override
	protected void initView() {
		super.initView();
		
		spinnerCountry = (NoDefaultSpinner)findViewById(R.id.spinner_country);
		mLvCoord = (ListView)findViewById(R.id.lv_coord);
		
		// Passes the property name displayName, for which CountryWrapper has a getter holding the
		// localized label.
		mCountryAdapter = new SimpleAdapter<PredefinedCoordinateActivity.CountryWrapper>(this, mCountries, "displayName");
		
		spinnerCountry.setAdapter(mCountryAdapter);
		spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				CountryWrapper c = (CountryWrapper)parent.getSelectedItem();
				queryCoordinateByCountry(c.getCountry());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		mCoordAdapter = new SimpleAdapter<Sdo_CS>(this, mCoordinates, "name");
		mLvCoord.setAdapter(mCoordAdapter);
		mLvCoord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Sdo_CS cs = (Sdo_CS)parent.getAdapter().getItem(position);
				CountryWrapper c = (CountryWrapper)spinnerCountry.getSelectedItem();
				addPredefinedCoord(c.getCountry(), cs);
			}
		});
	}
	
	private void addPredefinedCoord(Country c, Sdo_CS cs) {
		JSONObject params = new JSONObject();
		params.put("country", JSON.toJSON(c));
		params.put("coordinate", JSON.toJSON(cs));
		
		HttpUtil.request(new CoordinateManagerAction("addPredefinedCoordinate", params), new ExecuteResultCallBack() {

			@Override
			public void onResult(String data) {
				// A reply that saveDataSuccess rejects keeps the screen open and shows a failure
				// message, so the user can pick again.
				if(saveDataSuccess(data)) {
					setResult(RESULT_OK);
					finish();
				}else {
					showMessage(R.string.add_coordinate_failed);
				}
			}
		});
	}

	@Override
	protected void queryData() {
		super.queryData();
		queryAllCountry();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.confirm, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.confirm_btn:
			// The confirm button closes without adding anything and reports RESULT_CANCELED;
			// adding happens only through a tap on a list row.
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void queryAllCountry() {
		showProgressDialog(getString(R.string.loading));
		HttpUtil.request(new CountryManagerAction("queryAll"), new ExecuteResultCallBack() {
			@Override
			public void onResult(String data) {
				// The dialog is dismissed before parsing, so it closes on failure too; a failed
				// country load only logs the error and leaves the spinner unchanged.
				dismissProgressDialog();
				try {
					if(TextUtil.isEmpty(data)) {
						throw new Exception();	
					}
					List<Country> countries = JSON.parseArray(data, Country.class);
					mCountries.clear();
					int len = countries.size();
					CountryWrapper w;
					for(int i=0; i<len; i++) {
						w = new CountryWrapper(countries.get(i));
						mCountries.add(w);
					}
					mCountryAdapter.notifyDataSetChanged();
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void queryCoordinateByCountry(final Country c) {
		if(c != null) {
			List<Sdo_CS> coordList = mCache.get(c);
			if(coordList == null) {
				HttpUtil.request(new CoordinateManagerAction("queryCoordinateByCountry", c), new ExecuteResultCallBack() {
					@Override
					public void onResult(String data) {
						try {
							List<Sdo_CS> cList = JSONUtil.parseArray(data, Sdo_CS.class);
							CountryWrapper selected = (CountryWrapper)spinnerCountry.getSelectedItem();
							// Guards against late replies: the list is shown only if the country
							// it was requested for is still the selected one, compared by
							// reference, but it is cached either way so a later selection reuses
							// it.
							if(selected != null && selected.getCountry() == c) {
								flushData(cList);
							}
							mCache.put(c, cList);
						}catch(Exception e) {
							e.printStackTrace();
							showMessage(R.string.get_coordinate_data_failed);
						}
					}
				});
			} else {
				flushData(coordList);
			}
		}
	}
	
	private void flushData(List<Sdo_CS> coordList) {
		// Clears and refills the adapter's own list instead of assigning the given one, so
		// clearing it here never empties a list stored in mCache.
		mCoordinates.clear();
		mCoordAdapter.notifyDataSetChanged();
		mCoordinates.addAll(coordList);
		mCoordAdapter.notifyDataSetChanged();
	}
	
	public static class CountryWrapper {
		Country country;
		
		String displayName;
		
		public CountryWrapper() {}
		
		/**
		 * The label comes from a string resource whose name TextUtil derives from the country
		 * name; if that lookup throws, the raw country name is used.
		 */
		public CountryWrapper(Country country) {
			this.country = country;
			try {
				displayName = SMApplication.getInstance().getString(ResourcesUtil.getStringResId(TextUtil.formatSpaceToUnderlineAndLowerCase(country.getName())));				
			}catch(Exception e) {
				e.printStackTrace();
				displayName = country.getName();
			}
		}

		public String getDisplayName() {
			return displayName;
		}

		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}

		public Country getCountry() {
			return country;
		}

		public void setCountry(Country country) {
			this.country = country;
		}
	}
}
