/*
 * Serializable holder that bundles up to eight optional sub-requests, from ConnAlgoReq through
 * GeneralInfoReq, into one request object. It only stores and returns references, with no
 * validation, copying or defaults, so any part never set reads back as null.
 */
package wefi.cl;

import java.io.Serializable;

public class ApReq  implements Serializable {

	/**
	 * Kept fixed so that Java serialization treats compatible field changes as the same class;
	 * changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private ConnAlgoReq connAlgoReq;
    private ScanReqInfo scanReq;
    private ConnectivityReq connectivityReq;
    private CaptiveReq captiveReq;
    private WispInfoReq wispInfoReq;
    private PublicInfoReq publicInfoReq;
    private AddressReq addressReq;
    private GeneralInfoReq generalInfoReq;
    
	public ConnAlgoReq getConnAlgoReq() {
		return connAlgoReq;
	}
	public void setConnAlgoReq(ConnAlgoReq connAlgoReq) {
		this.connAlgoReq = connAlgoReq;
	}
	public ScanReqInfo getScanReq() {
		return scanReq;
	}
	public void setScanReq(ScanReqInfo scanReq) {
		this.scanReq = scanReq;
	}
	public ConnectivityReq getConnectivityReq() {
		return connectivityReq;
	}
	/**
	 * The parameter name differs from the field, but the value is stored unchanged like every
	 * other setter here.
	 */
	public void setConnectivityReq(ConnectivityReq connectReq) {
		this.connectivityReq = connectReq;
	}
	public CaptiveReq getCaptiveReq() {
		return captiveReq;
	}
	public void setCaptiveReq(CaptiveReq captiveReq) {
		this.captiveReq = captiveReq;
	}
	public WispInfoReq getWispInfoReq() {
		return wispInfoReq;
	}
	public void setWispInfoReq(WispInfoReq wispInfoReq) {
		this.wispInfoReq = wispInfoReq;
	}
	public PublicInfoReq getPublicInfoReq() {
		return publicInfoReq;
	}
	public void setPublicInfoReq(PublicInfoReq publicInfoReq) {
		this.publicInfoReq = publicInfoReq;
	}
	public AddressReq getAddressReq() {
		return addressReq;
	}
	public void setAddressReq(AddressReq addressReq) {
		this.addressReq = addressReq;
	}
	public GeneralInfoReq getGeneralInfoReq() {
		return generalInfoReq;
	}
	public void setGeneralInfoReq(GeneralInfoReq generalInfoReq) {
		this.generalInfoReq = generalInfoReq;
	}
    

}
