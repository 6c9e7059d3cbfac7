package com.bratenor.engine.statistics;

import android.util.SparseArray;

import com.bratenor.base.WeFiTimeType;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.Logger;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.TrafficMeasurement;
import com.bratenor.sdk.common.WeFiDataConnectionType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

/**
 * The TrafficCounter used to read Tx/Rx traffic statistic of network interfaces.
 * There are 2 methods to read the traffic data: from statistic files or from the table of traffic out of IFs.
 * The second method is used as a fallback when the first one gives no valid data.
 */

public class TrafficCounter {

	  /** UID of WeFi application */
    private static int s_wefiUid = -1;
    
    /** Stores per-process traffic stats data paths for provided uids */
    private static SparseArray<TrafficFilesPath> s_appTraficFiles = new SparseArray<TrafficFilesPath>();

	/**
	 * The native library must load before any readLong or readInterfaceTable call. If loading
	 * fails, the error is reported and s_wefiUid stays -1, and the native readers then throw when
	 * called.
	 */
	static
	{
		try { 
			System.loadLibrary("wefiJni");
			//Initialize the UID of WeFi application:
			s_wefiUid = android.os.Process.myUid();
		} 
		catch (Throwable t) { 
			ErrorReportsMngr.errorReport(t);
		}
	}
  
		// JNI methods reading a traffic counter from a statistics file and the traffic of an interface from the IFs table:
	private static native long readLong(String file_name);
	private static native long[] readInterfaceTable(String iface_name);
	
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.TRAFFIC_COUNTER);

	// Flags to indicate that a bug in traffic calculation has occurred:
	private static boolean isTrafficBugWasFoundStatistics = false;
	private static boolean isTrafficBugWasFoundInterface = false;
	
	/**
	 * Caches statistics paths per connection type for the life of the process. Once a name is
	 * found, later interface renames are not picked up.
	 */
	private static Map<WeFiDataConnectionType, TrafficFilesPath> m_interfaceFilesPathes = new EnumMap<WeFiDataConnectionType, TrafficFilesPath>(WeFiDataConnectionType.class);
	/**
	 * Built lazily by setInterfacesFilesPath and only used for debug logging.
	 */
	private static List<TrafficFilesPath> m_ifaceFilesPath = null;
	
	/**
	 * Builds file names containing data traffic stats of a network interface.
	 * @param iface_type specifies interface type
	 * @return Data of type TrafficFilesPath which is used to provide statistics of incoming and outgoing traffic.
	 */
	private static TrafficFilesPath getInterfaceDataFilesPath(WeFiDataConnectionType iface_type) {
		//Search for the interface data paths in the array, first:
		TrafficFilesPath result = m_interfaceFilesPathes.get(iface_type); 
		// A null entry is treated like a miss, so a type whose interface was not found is looked
		// up again on every call.
		if(result != null)
			return result;
		
		String currIfaceName = NetworkInterfaceFinder.getInterfaceName(iface_type);
		//Create new interface data:
		if(currIfaceName != null) {
			result = new InterfaceTrafficFilesPath(currIfaceName);
		}
		// Null is stored as well. EnumMap accepts null values, and the check above makes a null
		// entry harmless.
		m_interfaceFilesPathes.put(iface_type, result);
		
		return result; 
	}
	
	/**
	 * Reads statistics of incoming or outgoing traffic of a network interface
	 * @param iface specifies interface type
	 */
	private static TrafficMeasurement readStatistics(WeFiDataConnectionType iface) {
		TrafficMeasurement data = new TrafficMeasurement();
		data.setMeasureTimeMillis(WeFiTimeType.localTimeInMillis());
		TrafficFilesPath filesPath = getInterfaceDataFilesPath(iface);
		if(filesPath != null) {	
			String rxStatsFile = filesPath.m_rxFilePath;
			if (rxStatsFile != null) {
				long rx = readLong(rxStatsFile);
				data.setRxBytes(rx);
			}
			String txStatsFile = filesPath.m_txFilePath;
			if (txStatsFile != null) {			
				long tx = readLong(txStatsFile);
				data.setTxBytes(tx);
			}
			
			// The diagnostic report is sent at most once per process and only for WIFI. It
			// re-reads the same files in Java so the report shows what the native reader saw.
			if(!isTrafficBugWasFoundStatistics && !data.isValid() && iface.equals(WeFiDataConnectionType.WIFI)){
				LOG.w("traffic data using c code is:", data);
				StringBuilder addStr = new StringBuilder();	
				if(filesPath.m_rxFilePath != null){				
					File rxFile=new File(filesPath.m_rxFilePath);
					String rxFileContent=readFileContents(rxFile);
					addStr.append("rxFileContent="+rxFileContent);
				}
				if(filesPath.m_txFilePath != null){
					File txFile=new File(filesPath.m_txFilePath);
					String txFileContent=readFileContents(txFile);
					addStr.append(",txFileContent="+txFileContent);
				}
				LOG.w("traffic data using java code is:","" + addStr.toString());
				ErrorReportsMngr.developerForcedError(new Exception("traffic data is invalid"), addStr.toString());
				isTrafficBugWasFoundStatistics = true;
			}
		}
		return data;
	}
	
	/**
	 * Returns the whole file with newlines turned into spaces so it fits on one log line. A
	 * missing file yields "<path> not found", and a read error yields whatever was read before it.
	 */
	private static String readFileContents(File file){
		char[] chr = new char[4096];
		StringBuilder fileContentsBuilder = new StringBuilder();
		FileReader reader;
		try {
			reader = new FileReader(file);
		} catch (FileNotFoundException e1) {
			ErrorReportsMngr.errorReport(e1);
			return file.getAbsolutePath() + " not found";
		}     
		try {
			int len;
			// read returns -1 at end of file, which ends the loop.
			while ((len = reader.read(chr)) > 0){
				fileContentsBuilder.append(chr, 0, len);
			}
		} catch (IOException e) {
			ErrorReportsMngr.errorReport(e);
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				ErrorReportsMngr.errorReport(e);
			}
		}
		return fileContentsBuilder.toString().replaceAll("\n", " ");
	}
		
	/**
	 * Reads the table of network interfaces to get the interface's traffic data. 
	 * This solution is used for cases when the traffic statistics of interface is not available.
	 * @param iface specifies interface type
	 */
	private static TrafficMeasurement readInterfaceTable(WeFiDataConnectionType iface) {
		TrafficMeasurement data = new TrafficMeasurement();
		data.setMeasureTimeMillis(WeFiTimeType.localTimeInMillis());
		String currIfaceName = NetworkInterfaceFinder.getInterfaceName(iface);
		if(currIfaceName != null) {
			long[] rxTxVals = readInterfaceTable(currIfaceName);
			// Exactly two values, indexed by TrafficType, are expected. Any other result leaves
			// the counters unset.
			if(rxTxVals != null && rxTxVals.length == 2) {
				data.setRxBytes(rxTxVals[TrafficType.RX.value()]);
				data.setTxBytes(rxTxVals[TrafficType.TX.value()]); 
			}
		}
		
		// Like the statistics check, this dumps /proc/net/dev at most once per process and only
		// for WIFI.
		if(!isTrafficBugWasFoundInterface && !data.isValid() && iface.equals(WeFiDataConnectionType.WIFI)){
			StringBuilder addStr = new StringBuilder();
			File interfaceFile=new File("/proc/net/dev");
			String intFileContent=""+ readFileContents(interfaceFile);
			addStr.append("intFileContent="+intFileContent);
			LOG.w("interface traffic data is invalid:","" + addStr.toString());
			ErrorReportsMngr.developerForcedError(new Exception("interface traffic data is invalid"), addStr.toString());
			isTrafficBugWasFoundInterface = true;
		}
		
		return data;
	}
  	
	/**
	 * Returns the Tx/Rx traffic data measured by the given interface. Each time it's called it returns the accumulative values. 
	 * To get the traffic data generated byData connection for some period of time it is needed to call it at the beginning and at the end.
	 * The two methods of reading the traffic are used: from the files with statistics, and alternatively from the table of network interfaces.
	 * @param iface type of connection - e.g. WIFI, CELL_DATA, etc.
	 * @return TrafficMeasurement which wraps counters of received and transmitted bytes
	 */
	public static TrafficMeasurement readInterfaceTraffic(WeFiDataConnectionType iface){
		// Stays null if readStatistics throws, for example when the native library failed to load,
		// so callers can receive null. If the fallback throws, the statistics result is returned.
		TrafficMeasurement data = null; 
		try {
			//Get the data traffic on interface using traffic statistics files:
			data = readStatistics(iface);
			// The interface table is consulted only when the statistics files gave no valid data.
			if(!data.isValid()) {
				//Get the data traffic using if_table as an alternative:
				LOG.v("TrafficCounter readInterfaceTraffic falling back to reading IFs table,"," data=",data);
				data = readInterfaceTable(iface);
			}
		}
		catch (Throwable e) {
			ErrorReportsMngr.errorReport(e, "Conn=", iface, " data=", data);
		}
		LOG.v("TrafficCounter Measured traffic on ", iface, " data=", data);
		
		return data;
	}
	
	/**
	 * Path objects are cached per uid and never removed. The measurement time is taken after both
	 * counters are read.
	 */
	public static void setTrafficMeasurementByUID(int uid, TrafficMeasurement tm) 
	{
		TrafficFilesPath filesPath = s_appTraficFiles.get(uid);
		if (null == filesPath)
		{
			filesPath = new AppTrafficFilesPath(String.valueOf(uid));
			s_appTraficFiles.put(uid, filesPath);
		}

		tm.setRxBytes(readLong(filesPath.m_rxFilePath));
		tm.setTxBytes(readLong(filesPath.m_txFilePath));
		tm.setMeasureTimeMillis(WeFiTimeType.localTimeInMillis());
		
		// Checking the level first avoids building the log arguments when verbose logging is off.
		if (Logger.isLevelAllowed(LogSection.TRAFFIC_COUNTER, 2))
			LOG.v("TrafficCounter Measured traffic uid ", String.valueOf(uid), " rx=", tm.getRxBytes(), ", tx=", tm.getTxBytes());
	}
	
	/**
	 * Measures the total Tx/Rx traffic consumed by the WeFi application's UID.
	 * @return TrafficMeasurement which wraps counters of received and transmitted bytes
	 */
	public static TrafficMeasurement readHostAppTraffic()
	{
		TrafficMeasurement msr = new TrafficMeasurement();
		// Uses the uid captured at class load. It is -1 if that step failed.
		setTrafficMeasurementByUID(s_wefiUid, msr);

		return msr;
	}
	
	/**
	 * Intended for debugging: logs the data traffic of all interfaces which could be found in the table of Network interfaces.
	 */
	public static void logAllInterfacesTraffic() {
		// This runs only at debug level or lower, since it reads counters for every interface.
		if (LoggerWrapper.getMinLogLevel() <= 3) {
			try {
				StringBuilder logSb = new StringBuilder();
				// Interfaces with no traffic or unreadable counters go after the active ones,
				// behind a ".." marker.
				StringBuilder logEndSb = new StringBuilder("..");	
				setInterfacesFilesPath();
				for (TrafficFilesPath ifacePath : m_ifaceFilesPath) {								
					// -1 marks a counter whose path is missing.
					long debugRx = -1;
					long debugTx = -1;
					String rxStatsFileDebug = ifacePath.m_rxFilePath;
					if (rxStatsFileDebug != null)
						debugRx = readLong(rxStatsFileDebug);		
						
					String txStatsFileDebug = ifacePath.m_txFilePath;
					if (txStatsFileDebug != null)
						debugTx = readLong(txStatsFileDebug);
					
					if (debugRx > 0 || debugTx > 0) {
						logSb.append("[").append(ifacePath.m_conName).append(":").append(debugRx).append(",").append(debugTx).append("]");
					} else {
						logEndSb.append("[").append(ifacePath.m_conName).append(":").append(debugRx).append(",").append(debugTx).append("]");
					}
				}
				TrafficMeasurement tm = readHostAppTraffic();
				logSb.append("[WeFi:").append(tm.getRxBytes()).append(",").append(tm.getTxBytes()).append("]");
				LOG.d(logSb.toString(), logEndSb.toString());
			}
			catch (java.lang.Throwable t) {
				ErrorReportsMngr.errorReport(t);
			}
		}
	}
	
	/**
	 * Fills TrafficFilesPath data with path names of traffic information for all network interfaces. For debugging only.
	 */
	private static void setInterfacesFilesPath() {
		
		// The interface list is built once per process, so interfaces that appear later are never
		// logged.
		if(m_ifaceFilesPath == null) {
			m_ifaceFilesPath = new ArrayList<TrafficFilesPath>();
			try {
				Enumeration<NetworkInterface> itrNI = NetworkInterface.getNetworkInterfaces();
			    if(itrNI != null) { 
			    	while (itrNI.hasMoreElements()){
			    		NetworkInterface iface = itrNI.nextElement();
			      		if(iface != null) {
			      			  String ifaceName = iface.getName();
			      			  if(ifaceName != null) {
			      				TrafficFilesPath filesPath = new InterfaceTrafficFilesPath(ifaceName);
			      				m_ifaceFilesPath.add(filesPath);
			      			  }
			      		  }
			      	}
				}
			}
			// interfaces can't be listed: keep what was collected so far
			catch(SocketException exp) {}
		}
	}
}
