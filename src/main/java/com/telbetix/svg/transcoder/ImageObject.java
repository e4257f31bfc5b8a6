package com.telbetix.svg.transcoder;

/**
 * Holds one parsed name, split on a regex separator into an optional key and its parts.
 */
public class ImageObject {
		
	private static final String  DEFAULT_FOLDER = System.getProperty("user.home").replaceAll("\\\\", "/") + "/Desktop";
	private static final String  IOS7_PATH = DEFAULT_FOLDER + "/ios7-set-lined-1/png/%s.png";
	private static final String LOOCUP_PATH = DEFAULT_FOLDER + "/Bidone/LOOCUP_ICO";
	
	private final String SEPARATOR;
	
	private String key = null ;
	private String[] value = null;
	
	public ImageObject(String separator) {
		this.SEPARATOR = separator;
	}
	
	public String getDefaultFilename() {		
		return value[2];
	}
	
	public String getDefaultPath() {
		return value[0] + "/" + value[1];
	}
	
	public String getGoogleFilename() {
		return value[0];
	}

	public String getIosFilename() {
		return String.format(IOS7_PATH, value[0]);
	}

	public String getKey() {
		return key;
	}
	
	/**
	 * For example, {"A","B","C"} gives LOOCUP_PATH/A/B/C.png.
	 */
	public String getLoocupPath() {
		String path = LOOCUP_PATH;
		for( String v : value ) {
			path +=  "/" + v;
		}
		path += ".png";
		return path;
	}
	
	public String[] getValue() {
		return value;
	}
	
	/**
	 * Type 0 needs exactly three parts. Any other type reads the key from the first part. google
	 * and ios7 need exactly one more part, while telbetix keeps every remaining part, possibly none.
	 * The key is set even when the call returns false. Trailing empty parts are dropped by split,
	 * so "a;b;" is rejected.
	 */
	public boolean iniObject( int type, String object ) {
		
		String[] split = object.split( SEPARATOR );
		if( type == 0 ) {
			if( split.length != 3 ) {
				return false;
			}
			value = split;
		}
		else {
			if( split.length == 0 ) {
				return false;
			}
			key = split[0];
			switch( key.toLowerCase() ) {
			case "google" :
				if( split.length != 2 )
					return false;
				value = new String[] { split[1] };
				break;
			case "ios7" : 
				if( split.length != 2)
					return false;
				value = new String[] { split[1] };
				break;
			case "telbetix" :
				value = new String[ split.length - 1 ];
				System.arraycopy( split, 1, value, 0, split.length - 1);
				break;
			default : 
				return false;
			}
		}
		
		return true;
	}
	
	public void setKey(String key) {
		this.key = key;
	}
	
	public void setValue(String[] value) {
		this.value = value;
	}
	
}
