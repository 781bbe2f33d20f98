/*
 * Reads the phone's current serving cell from the telephony service and wraps it as a one-element
 * list of CellInfo tagged gsm or cdma. Each call overwrites the instance fields, including mcc,
 * mnc and lac, so one instance only keeps the last read. Any other or absent cell location gives
 * null rather than an empty list.
 */
package cn.teltenor.in.android.location;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import cn.teltenor.in.android.error.ICityLocationException;

import java.util.ArrayList;

public class CellIDInfoManager {
	private TelephonyManager manager;
	private PhoneStateListener listener;

	private GsmCellLocation gsm;
	private CdmaCellLocation cdma;

	String mcc;
	String mnc;
	int lac;
	String current_ci;

	/**
	 * 获取基站信息，返回的 CellInfo 列表只包含一条基站信息；无法识别时返回 null。
	 */
	public ArrayList<CellInfo> getCellIDInfo(Context context)
			throws ICityLocationException {
		ArrayList<CellInfo> CellID = null;
		manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		listener = new PhoneStateListener();

		// LISTEN_NONE subscribes the new listener to no events; the cell is read directly below
		// instead.
		manager.listen(listener, PhoneStateListener.LISTEN_NONE);
		CellID = new ArrayList<CellInfo>();
		CellInfo currentCell = new CellInfo();

		CellLocation cellLocation = manager.getCellLocation();

		// instanceof is false for null, so a missing location falls through to the final else and
		// returns null.
		if (cellLocation instanceof GsmCellLocation) {
			gsm = (GsmCellLocation) manager.getCellLocation();
			// The location is read a second time above, and this null check applies to that second
			// read.
			if (gsm == null) {
				CellID = null;
			} else {
				lac = gsm.getLac();
				// Operator text is split by position: for 12345, MCC is 123 and MNC is 45.
				mcc = manager.getNetworkOperator().substring(0, 3);
				mnc = manager.getNetworkOperator().substring(3, 5);

				currentCell.cellId = gsm.getCid() + "";
				currentCell.mobileCountryCode = mcc;
				currentCell.mobileNetworkCode = mnc;
				currentCell.locationAreaCode = lac + "";
				currentCell.radioType = "gsm";
				CellID.add(currentCell);
			}
		} else if (cellLocation instanceof CdmaCellLocation) {
			cdma = (CdmaCellLocation) manager.getCellLocation();
			if (cdma == null) {
				CellID = null;
			} else {
				// For CDMA the network id goes in the area-code slot and the system id in the
				// network-code slot, and the MCC comes from the SIM operator instead.
				lac = cdma.getNetworkId();
				mcc = manager.getSimOperator().substring(0, 3);
				mnc = cdma.getSystemId() + "";

				currentCell.cellId = cdma.getBaseStationId() + "";
				currentCell.mobileCountryCode = mcc;
				currentCell.mobileNetworkCode = mnc;
				currentCell.locationAreaCode = lac + "";
				currentCell.radioType = "cdma";
				CellID.add(currentCell);
			}

		} else {
			CellID = null;
		}

		return CellID;
	}

}
