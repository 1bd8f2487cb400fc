/*
 * Defines DXF version codes and friendlier aliases; the writer ranks versions by enum ordinal, so
 * declaration order decides which output features apply.
 */
package cn.altarex.dxf;

/**
 * Version class 
 *
 */
public class CAD {
	/**
	 * Enum containing the version codes
	 *
	 */
    public enum Version {
    	/**
    	 * Keep constants oldest to newest: inserting or reordering shifts ordinals and changes
    	 * every version comparison.
    	 */
    	AC1009_MIN,
    	AC1009,
    	AC1012,
    	AC1014,
    	AC1015
    	}
    /**
     * Interface containing nicer names for version codes
     *
     */
    public interface VersionCodes
    {
	public  Version VERSION_R12 = Version.AC1009 ;
	public  Version VERSION_LT2 = Version.AC1009;
	public  Version VERSION_R13 = Version.AC1012;
	public  Version VERSION_LT95 = Version.AC1012;
	public  Version VERSION_R14 = Version.AC1014;
	public  Version VERSION_LT97 = Version.AC1014;
	public  Version VERSION_LT98 = Version.AC1014;
	/**
	 * AC1015 is last, so only it passes the 2000-or-later ordinal check; the 2002 alias shares it.
	 */
	public  Version VERSION_2000 = Version.AC1015;
	public  Version VERSION_2002 = Version.AC1015;
    }
}
