/*
 * Lists client modes, each carrying the int that is written to and read from an Android Parcel.
 * readInt maps 0 to 5 to constants and maps any other value, 0x8000 included, to NOT_SUPPORTED.
 * fromInt then replaces NOT_SUPPORTED with DONT_CARE and logs an exception, so it never returns
 * NOT_SUPPORTED. For example, fromInt(7) gives DONT_CARE.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum ProvisionClientMode implements Parcelable{
	
	
	 
	ACTIVE_MODE(0),  
	MONITOR_MODE(1),
	DONT_CARE(2),
	ACTIVE_MODE_SECONDARY(3),
	USER_OFF_MODE(4),
	BATTERY_OFF_MODE(5),
	
	NOT_SUPPORTED(0x8000);   
	
	
	public static final Parcelable.Creator<ProvisionClientMode> CREATOR = new Parcelable.Creator<ProvisionClientMode>()
	{
	        public ProvisionClientMode createFromParcel(Parcel in)
	        {
	            // Uses readInt, not fromInt, so an unknown parceled value arrives as NOT_SUPPORTED
	            // without any log.
	            return readInt(in.readInt());
	        }

	        public ProvisionClientMode[] newArray(int size)
	        {
	            return new ProvisionClientMode[size];
	        }
	 };
	 
    private int m_val;	
	 
	ProvisionClientMode(int val)
	{
		m_val = val;
	}

	public int value()
	{
		return m_val;
	}

	public static ProvisionClientMode fromInt(int val)
	{
		ProvisionClientMode retVal = readInt(val);
		
		if (retVal == NOT_SUPPORTED)
		{
			retVal = DONT_CARE;
			WeLog.ex(new Exception("ProvisionClientMode unknown value"), "Value=",val);
			
		}	
		return retVal;
	}
	
	public static ProvisionClientMode readInt(int val)
	{
		ProvisionClientMode retVal =  NOT_SUPPORTED;;
		
		
		
		switch (val)
		{
		case 0:
			retVal = ACTIVE_MODE;
		    break;
		case 1:
			retVal = MONITOR_MODE;
		    break;
		case 2:
			retVal = DONT_CARE;
		    break;	        
		case 3:
			retVal = ACTIVE_MODE_SECONDARY;
		    break;	
		case 4:
			retVal = USER_OFF_MODE;
		    break;	    		    
		case 5:
			retVal = BATTERY_OFF_MODE;
		    break;			    		    
		    
		}

		return retVal;
	}					
	/**
	 * true gives MONITOR_MODE and false gives ACTIVE_MODE; no other mode can come from a boolean.
	 */
	public static ProvisionClientMode fromBoolean(boolean val)
	{
		return val?MONITOR_MODE:ACTIVE_MODE;
	}
	
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(m_val);
	}
	
	 public int describeContents()
	 {
	        return 0;
	 }
	 

}
