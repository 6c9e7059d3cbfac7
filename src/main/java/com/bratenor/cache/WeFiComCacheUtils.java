/*
 * Parses cache file names and maps name prefixes to TPidFileType values. A static prefix table is
 * built on first lookup. GetPidType strips the directory, treats names ending in ".tmp" as
 * unknown, and looks up the text before the first underscore. Temporary names are made by
 * appending ".tmp" and restored by removing it. Other helpers take the PID or the policy number
 * from parts of a name and build policy directory paths.
 */
package com.bratenor.cache;

import com.bratenor.cache.type.TPidFileType;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.types.TUserPolicy;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

public class WeFiComCacheUtils {

	/**
	 * The extension is stored without its dot and is always compared ignoring case.
	 */
	private static final String mTmpExt = "tmp";

	/**
	 * Null until InitPidFileData builds it on the first prefix or type lookup.
	 */
	private static ArrayList<WfPidFileData> mPidFileDataList;

	// Returns type for a file by its name prefix; temporary files are unknown
	public static TPidFileType GetPidType( String fullName )
	{
		// Example: "/c/PE_12.dat" gives relName "PE_12.dat", suffix "dat" and prefix "PE", so the
		// result is PFT_PUBLIC_ENCRYPTED; "/c/PE_12.TMP" is PFT_UNKNOWN.
		TPidFileType res;
		String relName = GetRelativeName( fullName );
		String suffix = GetPidFileSuffix( fullName );
		if( suffix.equalsIgnoreCase( mTmpExt  ) )
			res = TPidFileType.PFT_UNKNOWN;
		else
		{
			String prefix = GetPidFilePrefix( relName );
			res = GetPrefixType( prefix );
		}
		return res;
	}

	/**
	 * Matching is exact and case-sensitive; an empty or unlisted prefix yields PFT_UNKNOWN.
	 */
	public static TPidFileType GetPrefixType( String prefix )
	{
		TPidFileType res = TPidFileType.PFT_UNKNOWN;
		WfPidFileData pfd = GetPidDataByPrefix( prefix );
		if( pfd != null )
			res = pfd.GetType();
		return res;
	}

	/**
	 * Returns "?" for any type without a table entry, including PFT_UNKNOWN.
	 */
	public static String GetPrefix( TPidFileType ftype )
	{
		String res = "?";
		WfPidFileData pfd = GetPidDataByType( ftype );
		if( pfd != null )
			res = pfd.GetPrefix();
		return res;
	}

	/**
	 * Example: "a/PE_1.dat" becomes "a/PE_1.dat.tmp".
	 */
	public static String PickTemporaryName( String fullPath )
	{
		StringBuilder sb = new StringBuilder( fullPath );
		sb.append( '.' ).append( mTmpExt );
		return sb.toString();
	}

	/**
	 * Removes the extension plus its dot (4 characters), so "x.dat.TMP" becomes "x.dat"; names
	 * without a tmp extension come back unchanged.
	 */
	public static String RestoreOriginalFileName( String fullPathOfTempFile )
	{
		String res = fullPathOfTempFile;
		String suf = GetPidFileSuffix( fullPathOfTempFile );
		if( suf.equalsIgnoreCase( mTmpExt ) )
		{
			final int tmpLen = mTmpExt.length();
			res = fullPathOfTempFile.substring( 0, fullPathOfTempFile.length() - tmpLen - 1 );
		}
		return res;
	}

	/**
	 * Falls back to a backslash only when no '/' exists, so "a\b/c" gives "c" but "a/b\c" gives
	 * "b\c"; a name with neither separator is returned as is.
	 */
	public static String GetRelativeName( String fullPath )
	{
		String res = fullPath;
		int pos = fullPath.lastIndexOf( '/' );
		if( pos == -1 )
		{
			pos = fullPath.lastIndexOf( '\\' );
			if( pos == -1 )
			{
				return res;
			}
		}
		res = fullPath.substring( pos + 1 );
		return res;
	}

	/**
	 * Example: "PE_1_2.dat" gives "PE"; a name without an underscore gives "", which matches no
	 * table prefix.
	 */
	public static String GetPidFilePrefix( String relativeName )
	{
		String res = "";
		int pos = relativeName.indexOf( '_' );
		if( pos < 0 )
			return res;
		res = relativeName.substring(0, pos);
		return res;
	}

	public static String GetPidFromFwFile(String fileName) 
	{
		/* return the PID between the first '_' and the first '.', or up to the end if there is no '.' */

		int start = fileName.indexOf("_");
		// Example: "FW_1234.dat" gives "1234"; with no '_', start is -1, so the result begins at
		// index 0.
		int end = fileName.indexOf(".");
		String pid = WfStringUtils.NullString();

		if (end != -1){
			pid = fileName.substring(start+1, end);}
		else {
			pid =fileName.substring(start+1);}
		return pid;
	}

	public static String GetPolicyDirByFileName(String fileName,  String policyDirPrefix)
	{
		// Uses the last '_' and the last '.', so "q_x_1.dat" with prefix "pol" gives "pol1"; the
		// dot must come after that underscore, or substring throws.
		int dotPos = fileName.lastIndexOf('.');
		int posUnderscore = fileName.lastIndexOf('_');
		String poliicyNumStr = fileName.substring(posUnderscore + 1,dotPos);
		StringBuilder policyDir = new StringBuilder();
		policyDir.append(policyDirPrefix).append(poliicyNumStr);
		return policyDir.toString();
	}

	public static boolean IsRelevantForCurrentPolicy(TUserPolicy current, TUserPolicy otherfile)
	{
		// && binds tighter than ||, so the result is true on an exact match, or when the current
		// policy is NO_POLICY and the file is POLICY_0.
		return otherfile == current || current == TUserPolicy.NO_POLICY && otherfile == TUserPolicy.POLICY_0;
	}


	 public static TUserPolicy GetPolicyByFileName(String fileName)
	 {
		 // -9 marks a failed parse, so a literal "-9" segment is also treated as no policy.
		 // Example: "c_1.dat" parses 1 and maps it through FromIntToEnum. Non-numeric or
		 // unmappable numbers leave NO_POLICY.
		 int policyNum = -9;
		 TUserPolicy found = TUserPolicy.NO_POLICY;
		 int dotPos = fileName.lastIndexOf('.');
		 int posUnderscore = fileName.lastIndexOf('_');
		 String poliicyNumStr = fileName.substring(posUnderscore + 1,dotPos);
		 try
		 {
			 policyNum = Integer.parseInt(poliicyNumStr);
		 }
		 catch(Exception e)
		 {
		 }
		 if (policyNum != -9 )
		 {
			 try
			 {
				 found = TUserPolicy.FromIntToEnum(policyNum);
			 }
			 catch(WfException e)
			 {
			 }
		 }
		 return found;
	 }


	public static String GetFullPolicyDirByTUserPolicy(String rootDir, String policyDirPrefix, TUserPolicy userPolicy) throws WfException {
		StringBuilder fullPolicyDir = new StringBuilder(WeFiFileUtils.NormalizeDir( rootDir ) );
		String policyDir = "";
		// Only POLICY_1 gets digit 1; POLICY_0 and every other value, NO_POLICY included, use
		// digit 0. The root is normalized before the append and the whole path again after it.
		switch (userPolicy)
		{
		case POLICY_0:
			policyDir = (policyDirPrefix +"0");
			break;

		case POLICY_1:
			policyDir = (policyDirPrefix +"1");
			break;
		default:
			policyDir = (policyDirPrefix + "0");
			break;
		}
		fullPolicyDir.append(policyDir);
		return WeFiFileUtils.NormalizeDir( fullPolicyDir.toString() );
	}

	/**
	 * Takes the text after the last dot of the whole string, so "a.b.tmp" gives "tmp"; no dot
	 * gives "".
	 */
	private static String GetPidFileSuffix( String fileName )
	{
		String res = "";
		int pos = fileName.lastIndexOf( '.' );
		if( pos < 0 )
			return res;
		res = fileName.substring( pos + 1, fileName.length() );
		return res;
	}

	private static WfPidFileData GetPidDataByType( TPidFileType ft )
	{
		InitPidFileData();
		WfPidFileData res;
		int cnt = mPidFileDataList.size();
		// Linear scan that returns the first entry with this type, or null.
		for( int idx = 0; idx < cnt; ++idx )
		{
			WfPidFileData pfd = mPidFileDataList.get( idx );
			if( pfd.GetType() == ft )
			{
				res = pfd;
				return res;
			}
		}
		res = null;
		return res;
	}

	private static WfPidFileData GetPidDataByPrefix( String prefix )
	{
		InitPidFileData();
		WfPidFileData res;
		int cnt = mPidFileDataList.size();
		for( int idx = 0; idx < cnt; ++idx )
		{
			WfPidFileData pfd = mPidFileDataList.get( idx );
			String str = pfd.GetPrefix();
			if( prefix.compareTo( str ) == 0 )
			{
				res = pfd;
				return res;
			}
		}
		res = null;
		return res;
	}

	/**
	 * Built once; later calls see a non-null list and skip. The six entries are searched in this
	 * order.
	 */
	private static void InitPidFileData()
	{
		if( mPidFileDataList == null )
		{
			mPidFileDataList = new ArrayList< WfPidFileData >();

			AddPidFileData( TPidFileType.PFT_PUBLIC_ENCRYPTED, "PE" );

			AddPidFileData( TPidFileType.PFT_QUALITY_ENCRYPTED, "QE13" ); 

			AddPidFileData( TPidFileType.PFT_PROVISIONING, "PROV" );

			AddPidFileData( TPidFileType.PFT_OPN, "OPN13" );

			AddPidFileData( TPidFileType.PFT_FIND_WIFI, "FW" );

			AddPidFileData( TPidFileType.PFT_OPA, "OPA" );
		}
	}

	private static void AddPidFileData( TPidFileType ftype, String prefix )
	{
		WfPidFileData pfd = WfPidFileData.Create( ftype, prefix );
		mPidFileDataList.add( pfd );
	}
}
