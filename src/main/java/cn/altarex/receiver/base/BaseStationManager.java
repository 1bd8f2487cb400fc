/*
 * Keeps the offset applied to the receiver's current base station in step with a cache of stored
 * base stations, and reports when the base heard from the receiver changes. startSetOffset starts
 * one background thread. While a receiver is connected, that thread runs every 2 seconds: it reads
 * the live base from the receiver, matches it against sAllBaseStationList, passes the matched
 * station's negated dx/dy/dh to the native library, and compares the live base with the last one
 * seen. The cached list is filled only through baseDataChanged, so nothing matches until that has
 * been called. Every read or write of the list synchronizes on the list itself.
 */
package cn.altarex.receiver.base;

import android.util.Log;

import cn.altarex.coord.CoordinateConverter;
import cn.altarex.coord.api.CoordinateType;
import cn.altarex.gisbook.status.ConnectStatusManager;
import cn.altarex.math.CalculateUtils;
import cn.altarex.pdanet.PDANtripClientManage;
import cn.altarex.pdanet.PDANtripClientManageImpl;
import cn.altarex.receiver.BaseStationChangedMessageCreator;
import cn.altarex.receiver.IReceiver;
import cn.altarex.receiver.Receiver;
import cn.altarex.result.PointType;

import com.AltaRex.framework.entity.Point;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.AltaRex.ilip.gisbook.AltaRexGisBookDll;
import com.AltaRex.ilip.gisbook.mission.missionManage.TaskParameterManage;
import com.AltaRex.ilip.gisbook.mission.missionManage.TaskParameterManageImpl;
import com.AltaRex.ilip.gisbook.results.ResultsManage;
import com.AltaRex.ilip.gisbook.results.ResultsManageImpl;

import java.util.ArrayList;
import java.util.List;

public class BaseStationManager implements CPlusJSONConstants.CPlusJSONPublicConstants,
		CPlusJSONConstants.CPlusJSONBaseStationConstants, CPlusJSONConstants.CPlusJSONPositionConstants,
		CPlusJSONConstants.CPlusJSONCORSConstants {

	/**
	 * Decides whether a base reported by the receiver and a stored base are the same station;
	 * scanning and change detection both take one of these.
	 */
	public static interface MatchCurrentBaseStationCondition extends PointType {
		/**
		 * Upper bound on the WGS84 XYZ distance between a CORS message base and a stored base for
		 * the distance rule in the default condition to apply.
		 */
		public static double CORS_GENERATE_BASE_STATION_LIMIT_DISTANCE = 5000.0;
		/**
		 * Largest difference allowed on each WGS84 axis for two bases to count as the same point.
		 */
		public static final double MATCH_BASE_STATION_PRECISION = 0.0001;

		public boolean matchCondition(
				View_feature_pointTO currentMessageBaseStation,
				View_feature_pointTO persisedBaseStation);
	}

	private static final String TAG = "BaseStationManager";
	/**
	 * Cached copy of every stored base station, replaced wholesale by loadAllBaseStation; it also
	 * serves as the lock object.
	 */
	private static List<View_feature_pointTO> sAllBaseStationList = new ArrayList<View_feature_pointTO>();
	/**
	 * Id of the last stored base that matched; 0 means none has matched yet, and findPreviousBase
	 * relies on that.
	 */
	private static int sCurrentBaseId;
	/**
	 * Volatile so the worker thread sees a stop requested from another thread.
	 */
	private static volatile boolean running = false;
	private static IReceiver receiver = new Receiver();
	private static PDANtripClientManage ntripMgr = new PDANtripClientManageImpl();
	private static ResultsManage resultsMgr = new ResultsManageImpl();
	private static TaskParameterManage taskParamMgr = new TaskParameterManageImpl();

	/**
	 * Last live base seen by checkCurrentBaseStationChanged; null until the first live base
	 * arrives.
	 */
	private static volatile View_feature_pointTO sPreviousMessageBase;
	/**
	 * The worker loop also compares itself against this field, so clearing it makes an old thread
	 * exit even if running is set again.
	 */
	private static volatile Thread setOffsetThread;

	/**
	 * Called by the worker thread itself once the receiver stays disconnected; interrupting the
	 * current thread there only sets its interrupt flag.
	 */
	private static final synchronized void stopSetOffset() {
		Log.d(TAG, "setOffsetThreadEnd");
		running = false;
		if (setOffsetThread != null) {
			try {
				setOffsetThread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			setOffsetThread = null;
		}
	}

	/**
	 * A second call while running is true does nothing, so at most one worker is started per
	 * start/stop cycle.
	 */
	public static final synchronized void startSetOffset() {
		if (!running) {
			running = true;
			setOffsetThread = new Thread() {
				public void run() {
					Log.d(TAG, "setOffsetThreadStart");
					while (running && setOffsetThread == this) {
						// Inner loop: while connected, repeat the offset update and change check
						// every 2 seconds.
						while (ConnectStatusManager.getConnectedReceiver()) {
							connectedReceiverToDo();
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						// After disconnection, wait 10 seconds before deciding to stop, so a brief
						// drop does not end the thread; an interrupt only cuts the wait short.
						try {
							Thread.sleep(10 * 1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						//thread exit when disconnected receiver
						if (!ConnectStatusManager.getConnectedReceiver()) {
							stopSetOffset();
						}
					}
				}
			};
			setOffsetThread.start();
		}
	}

	/**
	 * One update cycle. A live base that matches nothing falls back to the last matched stored
	 * base, so the previous offset is sent again.
	 */
	protected static void connectedReceiverToDo() {
		View_feature_pointTO base = scanPersistedCurrentBaseStation();
		cacheCurrentBase(base);
		if (base == null) {
			base = findPreviousBase();
		}
		setBaseStationOffsetTOCPlus(base);
		// Runs even when no stored base matched, so a base change is still reported.
		checkCurrentBaseStationChanged();
	}

	private static View_feature_pointTO findPreviousBase() {
		// Returns null when no base has ever matched, or when the matched id is no longer in the
		// reloaded list.
		if (sCurrentBaseId != 0) {
			View_feature_pointTO preBase = null;
			View_feature_pointTO base = null;
			synchronized (sAllBaseStationList) {
				int len = sAllBaseStationList.size();
				for (int i = 0; i < len; i++) {
					base = sAllBaseStationList.get(i);
					if (base.getId() == sCurrentBaseId) {
						preBase = base;
						break;
					}
				}
			}
			return preBase;
		}
		return null;
	}

	private static void cacheCurrentBase(View_feature_pointTO base) {
		if (base != null) {
			sCurrentBaseId = base.getId();
		}
	}

	/**
	 * A null base sends nothing to the native library.
	 */
	private static void setBaseStationOffsetTOCPlus(View_feature_pointTO currentBase) {
		Log.d(TAG, "currentBase:" + currentBase);
		if (currentBase != null) {
			double dx = currentBase.getBase_dx();
			double dy = currentBase.getBase_dy();
			double dh = currentBase.getBase_dh();
			Log.d(TAG, "setCurrentBaseStationOffset(dx:" + dx + ",dy:" + dy
					+ ",dh:" + dh + ")");
			
			// The stored offsets are negated before being sent; for example dx = 0.5 is passed as
			// -0.5.
			AltaRexGisBookDll.setCurrentBaseStationOffset(-dx, -dy, -dh);
		}
	}

	/**
	 * If the query throws before the list is touched, the old cache stays in place.
	 */
	private static final void loadAllBaseStation() {
		try {
			List<View_feature_pointTO> allBaseList = resultsMgr
					.queryAllBaseStation();
			synchronized (sAllBaseStationList) {
				sAllBaseStationList.clear();
				sAllBaseStationList.addAll(allBaseList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final void baseDataChanged() {
		loadAllBaseStation();
	}

	/**
	 * The first live base only seeds the cache. After that, a base that fails the default
	 * condition triggers a change message and becomes the new reference, while a match leaves the
	 * reference unchanged.
	 */
	private static void checkCurrentBaseStationChanged() {
		View_feature_pointTO currentMessageBase = getCurrentMessageBaseStation();
		Log.d(TAG, "checkCurrentBaseChanged-CurrentMessageBase:"
				+ currentMessageBase);

		if (currentMessageBase != null) {

			View_feature_pointTO previousBase = getPreviousMessageBase();
			Log.d(TAG, "checkCurrentBaseChanged-previouseBase:"
					+ previousBase);
			
			if (previousBase == null) {
				cachePreviousMessageBase(currentMessageBase);
			} else {
				boolean matchResult = defaultCurrentBaseCondition
						.matchCondition(currentMessageBase, previousBase);
				Log.d(TAG, "checkCurrentBaseChanged-matchResult:"
						+ matchResult);
				if (!matchResult) {
					Log.w(TAG, "checkCurrentBaseChanged-matchResult:"
							+ matchResult);
					Log.w(TAG, "checkCurrentBaseChanged-previouseBase:"
							+ previousBase);
					Log.w(TAG, "checkCurrentBaseChanged-CurrentMessageBase:"
							+ currentMessageBase);

					BaseStationChangedMessageCreator.getInstance()
							.sendBaseStationChangedMessage(
									currentMessageBase, previousBase);
					cachePreviousMessageBase(currentMessageBase);
				}
			}
		}
	}

	private static View_feature_pointTO getPreviousMessageBase() {
		return sPreviousMessageBase;
	}

	private static void cachePreviousMessageBase(
			View_feature_pointTO messageBase) {
		if (messageBase != null) {
			sPreviousMessageBase = messageBase;
		}
	}

	/**
	 * Default rule used for scanning and for change detection.
	 */
	private static MatchCurrentBaseStationCondition defaultCurrentBaseCondition = new MatchCurrentBaseStationCondition() {

		// Reused on every distance calculation instead of being allocated per call.
		private Point beginPoint = new Point();
		private Point endPoint = new Point();

		private double calculateLengthByTwoPointWGS84XYZ(
				View_feature_pointTO messageBaseStation,
				View_feature_pointTO persistedBaseStation) {
			beginPoint.setX(messageBaseStation.getWx());
			beginPoint.setY(messageBaseStation.getWy());
			beginPoint.setZ(messageBaseStation.getWz());
			endPoint.setX(persistedBaseStation.getWx());
			endPoint.setY(persistedBaseStation.getWy());
			endPoint.setZ(persistedBaseStation.getWz());
			return CalculateUtils.calculateLengthByTwoPoint(beginPoint,
					endPoint);
		}

		private boolean calcLessThanDistanceStation(
				View_feature_pointTO messageBaseStation,
				View_feature_pointTO persistedBaseStation, double limitDistance) {
			double pointPairDistance = calculateLengthByTwoPointWGS84XYZ(
					messageBaseStation, persistedBaseStation);
			// A distance of exactly 0 returns false, so identical positions fall through to the
			// exact comparison on type and axes.
			return (pointPairDistance != 0 && pointPairDistance <= limitDistance);
		}

		@Override
		public boolean matchCondition(
				View_feature_pointTO messageBaseStation,
				View_feature_pointTO persistedBaseStation) {

			boolean matchResult = true;
			boolean corsGenerateStation = false;

			// If the survey setting cannot be read, corsGenerateStation stays false.
			try {
				corsGenerateStation = (taskParamMgr
						.getCachedSurveySetting()
						.getCors_generate_base_station() == 1) ? true : false;
				Log.d(TAG, "checkCurrentBaseChanged-corsGenerateStation:"
						+ corsGenerateStation);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// station type 2: CORS
			if ((messageBaseStation.getStation_type() == 2)
					&& calcLessThanDistanceStation(messageBaseStation,
							persistedBaseStation,
							CORS_GENERATE_BASE_STATION_LIMIT_DISTANCE)) {
				Log.d(TAG, "checkCurrentBaseChanged-CORS Base Distance Not Out");
				// CORS base within 5000 of the stored one: with cors_generate_base_station = 1
				// this is a mismatch, otherwise a match. For example, 1200 apart with the setting
				// at 1 gives false.
				matchResult = (corsGenerateStation) ? false : true;
			} else if ((persistedBaseStation.getStation_type() != messageBaseStation
					.getStation_type()
					|| !(Math.abs(messageBaseStation.getWx()
							- persistedBaseStation.getWx()) <= MATCH_BASE_STATION_PRECISION)
					|| !(Math.abs(messageBaseStation.getWy()
							- persistedBaseStation.getWy()) <= MATCH_BASE_STATION_PRECISION)
					|| !(Math.abs(messageBaseStation.getWz()
							- persistedBaseStation.getWz()) <= MATCH_BASE_STATION_PRECISION))) {
				// Mismatch when the station types differ or any WGS84 axis differs by more than
				// 0.0001. For example, Wx values of 100.0000 and 100.0002 differ by 0.0002, so
				// they do not match.
				matchResult = false;
			} else {
				matchResult = true;
			}
			return matchResult;
		}

	};

	public final static View_feature_pointTO scanPersistedCurrentBaseStation() {
		return scanPersistedCurrentBaseStation(defaultCurrentBaseCondition);
	}

	/**
	 * 根据配置匹配当前基站
	 * 
	 * @return
	 */
	public final static View_feature_pointTO scanPersistedCurrentBaseStation(
			MatchCurrentBaseStationCondition condition) {

		// Returns null when the receiver reports no base; otherwise returns the first stored base
		// the condition accepts.
		View_feature_pointTO messageCurrentBaseStation = getCurrentMessageBaseStation();
		View_feature_pointTO to = null;
		if (messageCurrentBaseStation == null) {
			to = null;
		} else {
			to = matchPersistedBase(messageCurrentBaseStation, condition);
		}

		return to;
	}

	public final static View_feature_pointTO matchPersistedBase(
			View_feature_pointTO messageCurrentBaseStation,
			MatchCurrentBaseStationCondition condiation) {
		// Returns the first match in list order, so when duplicates match, the earlier one wins.
		synchronized (sAllBaseStationList) {
			View_feature_pointTO to = null;
			int len = sAllBaseStationList.size();
			Log.d(TAG, "allBaseStation:" + sAllBaseStationList);
			for (int i = 0; i < len; i++) {
				to = sAllBaseStationList.get(i);
				if (condiation.matchCondition(messageCurrentBaseStation, to)) {
					return to;
				}
			}
			return null;
		}
	}

	/**
	 * 获取基站信息
	 * 
	 * @return
	 */
	public final static View_feature_pointTO getCurrentMessageBaseStation() {
		// Any exception while reading the receiver or converting coordinates yields null rather
		// than a partial object.
		View_feature_pointTO messageBase = null;
		try {

			IReceiver.BaseStation base = receiver.getRoverOfBaseStation();
			Log.d(TAG, "getBaseStationInfo:" + base);
			if (base != null) {
				double wgs84X = base.WGS84XYZ.getX();
				double wgs84Y = base.WGS84XYZ.getY();
				double wgs84Z = base.WGS84XYZ.getZ();
				String dataType = Receiver.getDataType(base.dataType);
				// Station type defaults to 1 and becomes 2 only when the NTRIP client reports the
				// running status.
				int stationType = 1;
				// NTRIP client status 10: running, the base is a CORS station (type 2)
				if (ntripMgr.getNtripClientStatus() == 10) {
					stationType = 2;
				}
				// The converted point fills both the XYZ and the BLH fields. The object gets no
				// id, so it never equals a stored base by id.
				cn.altarex.coord.Point baseCurrentPoint = CoordinateConverter
						.WGS84XYZToCurrentCoordinate(wgs84X, wgs84Y, wgs84Z);
				messageBase = new View_feature_pointTO();
				messageBase.setData_type(dataType);
				messageBase.setWx(wgs84X);
				messageBase.setWy(wgs84Y);
				messageBase.setWz(wgs84Z);
				messageBase.setCoord_type(CoordinateType.WGS84SPACE.coordinateType);
				messageBase.setStation_type(stationType);
				messageBase.setXYZ(baseCurrentPoint);
				messageBase.setBLH(baseCurrentPoint);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return messageBase;
	}

	/**
	 * Prefers the matching stored base, which carries the stored offsets and id, and falls back to
	 * the live receiver base.
	 */
	public final static View_feature_pointTO getCurrentBaseStation() {

		View_feature_pointTO baseStation = null;
		baseStation = scanPersistedCurrentBaseStation();
		if (baseStation == null) {
			baseStation = getCurrentMessageBaseStation();
		}
		return baseStation;
	}

	/**
	 * Copies the list under the lock and searches the copy outside it, so a reload during the
	 * search cannot disturb it; returns null when the id is absent.
	 */
	public final static View_feature_pointTO getBaseById(int baseId) {
		View_feature_pointTO[] bases;
		synchronized (sAllBaseStationList) {
			bases = new View_feature_pointTO[sAllBaseStationList
					.size()];
			sAllBaseStationList.toArray(bases);
		}
		int len = bases.length;
		for (int i = 0; i < len; i++) {
			if (bases[i].getId() == baseId) {
				return bases[i];
			}
		}
		return null;
	}
}
