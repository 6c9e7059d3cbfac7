/*
 * Maps each core affinity to the Hessian affinity type that the server's records carry.
 */
package com.bratenor.hessian;

import com.bratenor.types.TAffinity;
import com.bratenor.types.hes.TAffinityType;

/**
 * Converts core types to the types that the server's Hessian records carry.
 */
public class WfHesConvert
{
    public static TAffinityType TAffinity2TAffinityType(TAffinity affinity)
    {
        switch (affinity)
        {
            case APA_HOME_OR_FRIEND:
                return TAffinityType.AFT_HOME_OR_FRIEND;
            case APA_WORKPLACE:
                return TAffinityType.AFT_WORKPLACE;
            case APA_MY_MOBILE_HOTSPOT:
                return TAffinityType.AFT_MY_MOBILE_HOTSPOT;
            case APA_LOCAL_OTHER:
                return TAffinityType.AFT_LOCAL_OTHER;
            // Any affinity not named above gives AFT_NONE; a null affinity throws
            // NullPointerException at the switch.
            default:
                return TAffinityType.AFT_NONE;
        }
    }
}
