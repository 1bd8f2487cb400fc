/*
 * Keeps the user's preferences in a private SharedPreferences file and applies the language to the
 * app's resources. The preferences cover language, length unit, distance and angle precision, and
 * how angles are shown. One instance is created lazily and shared. Its constructor opens the
 * preferences, applies the language and loads the angle display set, so getters work right after
 * getInstance. Each setter writes with commit, which blocks until the value is stored. The current
 * angle display string also feeds getDMSText, which splits it into degree, minute and second
 * symbols.
 */
package cn.altarex.igsm.mgr;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import cn.altarex.igsm.R;
import cn.altarex.igsm.entity.Language;
import cn.altarex.igsm.entity.LengthUnit;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class ClientSettings {

	private static final String NAME = "clientSettings";
	private static final String LANGUAGE_KEY = "language";
	private static final String UNIT_KEY = "unit";
	private SharedPreferences sp;

	private Context context;
	/**
	 * Created by the first getInstance call and kept for the life of the process. The Context
	 * passed then is the one used for resources and preferences from then on.
	 */
	private static ClientSettings instance;
	private static final String DISTANCE_PRECISION_KEY = "distance_precision";
	private static final String ANGLE_PRECISION_KEY = "angle_precision";
	private static final String ANGLE_DISPLAY_KEY = "angle_display";
	private static final String ANGLE_DISPLAY_SET_KEY = "angle_display_set";
	/**
	 * Names of the angle display formats offered to the user. It starts with the entries of the
	 * angle_display_array resource and is replaced by the saved set once one has been stored.
	 */
	private Set<String> angleDisplaySet = new HashSet<String>();

	private ClientSettings(Context context) {
		this.context = context;
		this.init();
	}

	public void init() {
		// Preferences must be opened first, because initLanguage and initAngleDisplay both read
		// from sp.
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		this.initLanguage();
		this.initUnit();
		this.initAngleDisplay();
	}
	
    /**
     * get the default angle display set
     */
	private void initAngleDisplay() {
		String[] angleDisplayArr = context.getResources().getStringArray(R.array.angle_display_array);
		this.angleDisplaySet.addAll(Arrays.asList(angleDisplayArr));
		// When a saved set exists, it replaces the resource defaults entirely rather than being
		// merged with them.
		this.angleDisplaySet = sp.getStringSet(ANGLE_DISPLAY_SET_KEY, this.angleDisplaySet);
	}
	

	public void initUnit() {
	}

	/**
	 * 设置度量单位
	 */
	public void setUnit(LengthUnit u) {
		sp.edit().putString(UNIT_KEY, u.getKey()).commit();
	}

	/**
	 * 获取度量单位
	 */
	public LengthUnit getUnit() {
		return LengthUnit.getUnit(sp.getString(UNIT_KEY, LengthUnit.M.getKey()));
	}

	public void initLanguage() {
		Resources res = this.context.getResources();
		// Uses the stored language key as the new Locale, or the device language when nothing is
		// stored yet.
		Locale current = new Locale(this.getLanguage().getKey());// 获取应用程序当前的Locale
		Configuration conf = res.getConfiguration();// 获取相关配置信息
		conf.locale = current;
		res.updateConfiguration(conf, res.getDisplayMetrics());
		// Setting the JVM default as well means later getDefaultLanguageCode calls report this
		// applied language, not the device's original one.
		Locale.setDefault(current);
	}

	/**
	 * The context is only used on the first call; later calls return the existing instance
	 * whatever they pass.
	 */
	public static ClientSettings getInstance(Context context) {
		if (instance == null) {
			instance = new ClientSettings(context);
		}
		return instance;
	}

	public void setLanguage(Language l) {
		sp.edit().putString(LANGUAGE_KEY, l.getKey()).commit();
		// Re-applies the locale right away so resources loaded after this call use the new
		// language.
		this.initLanguage();

	}

	public Language getLanguage() {
		// An unknown stored key makes Language.getLanguage return null, which is handled by
		// falling back to English.
		Language lan = Language.getLanguage(sp.getString(LANGUAGE_KEY, this.getDefaultLanguageCode()));
		if (lan == null) {
			return Language.EN;
		}
		return lan;
	}

	public String getDefaultLanguageCode() {
		String lan = Locale.getDefault().getLanguage();
		// Falls back to English when the current default locale's language is not supported, so
		// the default code is always a supported key.
		boolean isSup = Language.isSupportLanguage(lan);
		if (!isSup) {
			lan = Language.EN.getKey();
		}
		return lan;
	}
	
    /**
     * 获取距离精度
     */
	public String getDistancePrecision() {
		return sp.getString(DISTANCE_PRECISION_KEY, context.getString(R.string.distance_precision_default));
	}

    public void setDistancePrecision(String distancePrecision) {
        sp.edit().putString(DISTANCE_PRECISION_KEY, distancePrecision).commit();
    }

    public String getAnglePrecision() {
        return sp.getString(ANGLE_PRECISION_KEY, context.getString(R.string.angle_precision_default));
    }

    public void setAnglePrecision(String anglePrecision) {
        sp.edit().putString(ANGLE_PRECISION_KEY, anglePrecision).commit();
    }
    
    public Set<String> getAngleDisplaySet() {
		return angleDisplaySet;
	}

	/**
	 * Only replaces the in-memory set; nothing is written to preferences, so the change does not
	 * outlive the process.
	 */
	public void setAngleDisplaySet(Set<String> angleDisplaySet) {
		this.angleDisplaySet = angleDisplaySet;
	}

	public void setAngleDisplay(boolean isCustom, String displayName) {
		if (isCustom) {
			// A fresh copy is made before adding, so the Set returned by
			// SharedPreferences.getStringSet is not modified, as the Android API requires. Adding
			// a name already present leaves the set unchanged.
			angleDisplaySet = new HashSet<String>(angleDisplaySet);
			angleDisplaySet.add(displayName);
			sp.edit().putStringSet(ANGLE_DISPLAY_SET_KEY, angleDisplaySet).commit();
		}
		
		// In both cases the chosen name becomes the current display; only custom names are added
		// to the saved set.
		sp.edit().putString(ANGLE_DISPLAY_KEY, displayName).commit();
	}

	public void setAngleDisplay(String displayName) {
		setAngleDisplay(false, displayName);
	}

	public String getAngleDisplay() {
		return sp.getString(ANGLE_DISPLAY_KEY, context.getString(R.string.angle_display_dms_symbol));
	}
	
	/**
	 * Splits the current angle display on single spaces. Exactly three parts fill the degree,
	 * minute and second symbols: for example "° ′ ″" gives d "°", m "′" and s "″". Any other part
	 * count leaves all three null.
	 */
	public DMSText getDMSText() {
		DMSText dmsText = new DMSText();
		String[] dms = getAngleDisplay().split(" ");
		if (dms.length == 3) {
			dmsText.setD(dms[0]);
			dmsText.setM(dms[1]);
			dmsText.setS(dms[2]);
		}
		return dmsText;
	}
	
	/**
	 * Plain holder for the three separator symbols produced by getDMSText.
	 */
	public class DMSText {
		private String d, m, s;

		public String getD() {
			return d;
		}

		public void setD(String d) {
			this.d = d;
		}

		public String getM() {
			return m;
		}

		public void setM(String m) {
			this.m = m;
		}

		public String getS() {
			return s;
		}

		public void setS(String s) {
			this.s = s;
		}
	}
}
