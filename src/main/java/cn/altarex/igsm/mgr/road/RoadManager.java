/*
 * Manages road design data as a singleton. It creates or opens a road folder under
 * TemporaryCache.ROAD_PATH, copies the horizontal (.pqx), vertical and cross-section files into
 * it, and writes a .rod index that lists their names. convertRoadFileToRoad reads that index back
 * into a Road. importRoadData runs each file through an IOConfig executor and then applies it
 * through the matching design action. The designMethod field is read from the horizontal file and
 * then used by getMajorPoints, getStakePoints and applyHorizontalData, so a horizontal import
 * should come before those calls.
 */
package cn.altarex.igsm.mgr.road;

import cn.altarex.file.FileManager;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.entity.Road;
import cn.altarex.igsm.io.IOConfig;
import cn.altarex.igsm.io.IOConfigBuilder;
import cn.altarex.igsm.mgr.io.IOBase;
import cn.altarex.igsm.mgr.user.ResultData;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.RequestCallback;
import cn.altarex.igsm.web.RequestListCallback;
import cn.altarex.igsm.web.road.HorizontalCurveDesignAction;
import cn.altarex.igsm.web.road.SectionDesignAction;
import cn.altarex.igsm.web.road.VerticalCurveDesignAction;
import cn.altarex.road.entitiy.StakePoint;
import cn.altarex.road.io.IODataType;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class RoadManager {
	
	private static RoadManager instance;
	
	private HorizontalCurveDesignAction horzAction = new HorizontalCurveDesignAction();
	private VerticalCurveDesignAction vertAction = new VerticalCurveDesignAction();
	private SectionDesignAction sectionAction = new SectionDesignAction();
	
	/**
	 * Stays 0 until init runs, either directly or from importHorizontalData.
	 */
	private int designMethod;
	
	private RoadManager(){ }
	
	public static RoadManager getInstance(){
		if(instance == null){
			instance = new RoadManager();
		}
		return instance;
	}
	
	public void init(int designMethod){
		this.designMethod = designMethod;
	}

	public void getMajorPoints(RequestListCallback<StakePoint> callback){
		horzAction.getMajorPoints(designMethod, callback);
	}
	
	public void getStakePoints(double stakeDistance, RequestListCallback<StakePoint> callback){
		horzAction.getStakePoints(designMethod, stakeDistance, callback);
	}
	
	/**
	 * Fails with CODE_ROAD_EXIST if the road folder already exists. openRoad accepts an existing
	 * folder.
	 */
	public ResultData<Road> createRoad(String roadName, File srcHorzCurveFile, File srcVertCurveFile, File srcCrossSectionFile) {
		return createRoad(false, roadName, srcHorzCurveFile, srcVertCurveFile, srcCrossSectionFile);
	}
	
	public ResultData<Road> openRoad(String roadName, File srcHorzCurveFile, File srcVertCurveFile, File srcCrossSectionFile) {
		return createRoad(true, roadName, srcHorzCurveFile, srcVertCurveFile, srcCrossSectionFile);
	}
	
	/**
	 * Checks run in this order: empty name with no horizontal file, then an existing folder
	 * (create only), then a missing horizontal file. Only then are files copied.
	 */
	private ResultData<Road> createRoad(boolean open, String roadName, File srcHorzCurveFile, File srcVertCurveFile, File srcCrossSectionFile) {
		ResultData<Road> res = new ResultData<Road>();
		if(TextUtil.isEmpty(roadName) && srcHorzCurveFile == null){
			res.setCode(CreateRoadResultCode.CODE_ROAD_NAME_EMPTY);
		}else {
			// The name falls back to the horizontal file's name with ".pqx" removed, e.g. "K1.pqx"
			// gives road "K1".
			if(TextUtil.isEmpty(roadName)) roadName = srcHorzCurveFile.getName().replace(".pqx", "");
			File roadDir = new File(TemporaryCache.ROAD_PATH, roadName);
			if(!open && roadDir.exists()){
				res.setCode(CreateRoadResultCode.CODE_ROAD_EXIST);
			}else{
				if(srcHorzCurveFile != null && srcHorzCurveFile.exists()){
					try{
						// mkdir creates only the final directory level.
						if(!roadDir.exists()){
							roadDir.mkdir();
						}
						File roadFile = new File(roadDir, roadName + ".rod");
						File horzCurveFile = null;
						File vertCurveFile = null;
						File crossSectionFile = null;
						
						// Builds the .rod content as one file name per CRLF-terminated line, in
						// the order horizontal, vertical, cross-section. Absent files are left
						// out.
						StringBuilder contentBuilder = new StringBuilder();
						if(srcHorzCurveFile != null && srcHorzCurveFile.exists()){
							contentBuilder.append(srcHorzCurveFile.getName()).append("\r\n");
							horzCurveFile = new File(roadDir, srcHorzCurveFile.getName());
							// The copy is skipped when the source already lies in the road folder,
							// as when reopening a road from its own files.
							if(!horzCurveFile.getPath().equals(srcHorzCurveFile.getPath())){
								FileManager.copyFile(srcHorzCurveFile, horzCurveFile);
							}
						}
						if(srcVertCurveFile != null && srcVertCurveFile.exists()){
							contentBuilder.append(srcVertCurveFile.getName()).append("\r\n");
							vertCurveFile = new File(roadDir, srcVertCurveFile.getName());
							if(!vertCurveFile.getPath().equals(srcVertCurveFile.getPath())){
								FileManager.copyFile(srcVertCurveFile, vertCurveFile);
							}
						}
						if(srcCrossSectionFile != null && srcCrossSectionFile.exists()){
							contentBuilder.append(srcCrossSectionFile.getName()).append("\r\n");
							crossSectionFile = new File(roadDir, srcCrossSectionFile.getName());
							if(!crossSectionFile.getPath().equals(srcCrossSectionFile.getPath())){
								FileManager.copyFile(srcCrossSectionFile, crossSectionFile);
							}
						}
						// The FileOutputStream is opened without append, so the .rod listing is
						// rewritten on every create or open.
						FileManager.write(new FileOutputStream(roadFile), contentBuilder.toString());
						// Vertical and cross-section entries stay null when those files were not
						// given or do not exist.
						Road road = new Road(roadFile, horzCurveFile, vertCurveFile, crossSectionFile);
						res.setCode(CreateRoadResultCode.CODE_SUCCESS);
						res.setData(road);
					}catch (IOException e) {
						e.printStackTrace();
						res.setCode(CreateRoadResultCode.CODE_UNKNOWN_ERROR);
					}
				}else{
					res.setCode(CreateRoadResultCode.CODE_ROAD_HORIZONTAL_NOT_EXIST);
				}
			}
		}
		return res;
	}
	
	/**
	 * callback 中的 onSuccess(1) 表示三类数据都导入成功, onFailed(0) 表示有数据导入失败
	 * */
	public void importRoadData(final Road road, final RequestCallback<Integer> callback) {
		// Counts results from the three imports in per-call fields. When three results have
		// arrived, the outer callback is called once: onFailed(0) if any failed, otherwise
		// onSuccess(1). For example, two successes and one failure give onFailed(0). If fewer than
		// three results arrive, the outer callback is never called.
		RequestCallback<Integer> wrappedCallback = new RequestCallback<Integer>() {
			
			int successCount;
			int errorCount;
			
			@Override
			public void onSuccess(Integer t) {
				successCount++;
				onCallback();
			}
			
			@Override
			public void onFailed(int status) {
				errorCount++;
				onCallback();
			}
			
			void onCallback(){
				int totalMsg = 3;
				if(successCount + errorCount == totalMsg){
					if(errorCount > 0){
						callback.onFailed(0);
					}else{
						callback.onSuccess(1);
					}
				}
			}
		};
		// The horizontal import runs first because it calls init and sets designMethod. The three
		// imports start one after another without waiting for each other's results.
		importHorizontalData(road.horzFile, wrappedCallback);
		importVerticalData(road.vertFile, wrappedCallback);
		importCrossSectionData(road.sectionFile, wrappedCallback);
	}
	
	/**
	 * A missing or null file clears the server's section data and counts as a success with 0. This
	 * lets a road without that file still pass importRoadData.
	 */
	private void importCrossSectionData(File sectionFile, final RequestCallback<Integer> callback){
		if(sectionFile != null && sectionFile.exists()){
			JSONObject paramObj = new JSONObject();
			paramObj.put("dataType", IODataType.TYPE_CROSS_SECTION);
			// The executor is chosen from the data type placed in paramObj.
			IOConfig ioConfig = new IOConfigBuilder(paramObj.getIntValue("dataType")).build();
			ioConfig.getIOExecutor().importData(sectionFile.getPath(), paramObj, new IOBase.ImportCallback() {
				
				@Override
				public void onSuccess() {
					// The result of applying the data, not of the import itself, is what reaches
					// the callback.
					applySectionData(callback);
				}
				
				@Override
				public void onFailed() {
					callback.onFailed(0);
				}

				// A result code alone does not reach the callback.
				@Override
				public void onCode(int resultCode) {
					
				}

				@Override
				public void onFormatError() {
					callback.onFailed(0);
				}
				
				@Override
				public void onNotExistFile() {
					callback.onFailed(0);
				}
			});
		}else{
			sectionAction.clearData(null);
			callback.onSuccess(0);
		}
	}
	
	/**
	 * Follows the same pattern as the cross-section import, but for the vertical curve file and
	 * vertAction.
	 */
	public void importVerticalData(File vertFile, final RequestCallback<Integer> callback){
		if(vertFile != null && vertFile.exists()){
			JSONObject paramObj = new JSONObject();
			paramObj.put("dataType", IODataType.TYPE_VERT_CURVE);
			IOConfig ioConfig = new IOConfigBuilder(paramObj.getIntValue("dataType")).build();
			ioConfig.getIOExecutor().importData(vertFile.getPath(), paramObj, new IOBase.ImportCallback() {
				
				@Override
				public void onSuccess() {
					applyVerticalData(callback);
				}
				
				@Override
				public void onFailed() {
					callback.onFailed(0);
				}

				@Override
				public void onCode(int resultCode) {
					
				}

				@Override
				public void onFormatError() {
					callback.onFailed(0);
				}
				
				@Override
				public void onNotExistFile() {
					callback.onFailed(0);
				}
			});
		}else{
			vertAction.clearData(null);
			callback.onSuccess(0);
		}
	}
	
	public void importHorizontalData(File horzFile, final RequestCallback<Integer> callback){
		if(horzFile != null && horzFile.exists()){
			// The first CRLF line of the horizontal file must be an integer. It is sent as
			// fromDesignMethod and becomes the designMethod the road's data is applied and read with.
			int designMethod = 0;
			try{
				// Reads the file, splits it on CRLF and parses the first piece. For example, first
				// line "2" gives designMethod 2. A non-numeric or empty first line lands in the
				// catch, which reports onFailed(0) with no import.
				designMethod = Integer.valueOf(FileManager.getContent(new FileInputStream(horzFile)).split("\r\n")[0]);
			}catch(Exception e){
				callback.onFailed(0);
				return;
			}
			// init runs before the import, so applyHorizontalData on success uses this file's
			// design method.
			init(designMethod);
			JSONObject paramObj = new JSONObject();
			paramObj.put("fromDesignMethod", designMethod);
			paramObj.put("dataType", IODataType.TYPE_HORZ_CURVE);
			IOConfig ioConfig = new IOConfigBuilder(paramObj.getIntValue("dataType")).build();
			ioConfig.getIOExecutor().importData(horzFile.getPath(), paramObj, new IOBase.ImportCallback() {
				
				@Override
				public void onSuccess() {
					applyHorizontalData(callback);
				}
				
				@Override
				public void onFailed() {
					callback.onFailed(0);
				}

				@Override
				public void onCode(int resultCode) {
					
				}

				@Override
				public void onFormatError() {
					callback.onFailed(0);
				}

				@Override
				public void onNotExistFile() {
					callback.onFailed(0);
				}
			});
		}else{
			// designMethod keeps its previous value here. Only the server-side horizontal data is
			// cleared.
			horzAction.clearData(null);
			callback.onSuccess(0);
		}
		
	}
	
	/**
	 * Returns ROAD_FILE_NOT_EXIST for a null or missing file, and ROAD_FILE_FORMAT_ERROR for a
	 * directory or a name not ending in ".rod" (case ignored). Otherwise it parses the listing.
	 */
	public ResultData<Road> convertRoadFileToRoad(File roadFile){
		ResultData<Road> res = new ResultData<Road>();
		if(roadFile == null || !roadFile.exists()) {
			res.setCode(ConvertRoadCodes.ROAD_FILE_NOT_EXIST);
		}else if(roadFile.isDirectory() || !roadFile.getName().toLowerCase().endsWith(".rod")){
			res.setCode(ConvertRoadCodes.ROAD_FILE_FORMAT_ERROR);
		}else{
			try{
				Road r = new Road();
				r.roadFile = roadFile;
				File roadDir = roadFile.getParentFile();
				String content = FileManager.getContent(new FileInputStream(roadFile));
				if(content == null || "".equals(content)){
				}else{
					// Each line is classified by extension, ignoring case, and resolved against
					// the .rod's folder. Unknown lines are skipped, and a later line with the same
					// extension replaces an earlier one. For example, "K1.pqx\r\nK1.sqx" sets
					// horzFile and vertFile and leaves sectionFile null. The listed files are not
					// checked for existence.
					String[] names = content.split("\r\n");
					String fileName = null;
					for(int i = 0; i < names.length; i++){
						fileName = names[i];
						if(fileName.toLowerCase().endsWith(".pqx")){
							r.horzFile = new File(roadDir, fileName);
						}else if(fileName.toLowerCase().endsWith(".sqx")){
							r.vertFile = new File(roadDir, fileName);
						}else if(fileName.toLowerCase().endsWith(".hdm")){
							r.sectionFile = new File(roadDir, fileName);
						}
					}
				}
				// Empty content also ends here, since no horizontal entry was found.
				if(r.horzFile == null){
					res.setCode(ConvertRoadCodes.CODE_ROAD_HORIZONTAL_NOT_EXIST);
				}else{
					res.setCode(ConvertRoadCodes.CONVERT_SUCCESS);
					res.setData(r);
				}
			} catch (Exception e) {
				res.setCode(ConvertRoadCodes.UNKNOWN_ERROR);
			}
		}
		return res;
	}
	
	
	/**
	 * Static, so it is shared regardless of the instance.
	 */
	private static Road mCurrentRoad;
	public Road getCurrentRoad(){
		return mCurrentRoad;
	}

	/**
	 * The road becomes current before the import starts, and stays current even if the import
	 * fails.
	 */
	public void setCurrentRoad(Road road, final RequestCallback<Integer> callback){
		setCurrentRoad(road);
		importRoadData(road, callback);
	}
	
	public void setCurrentRoad(Road road){
		mCurrentRoad = road;
		// Changing the road resets the stake manager's current mileage and start target mileage to
		// 0.
		RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER.cacheCurrentMileage(0);
	}
	
	/**
	 * Only the reference is dropped. designMethod and the stake state are left unchanged.
	 */
	public void clearRoad(){
		mCurrentRoad = null;
	}
	
	public void applyHorizontalData(final RequestCallback<Integer> callback) {
		horzAction.applyDesignData(designMethod, callback);
	}

	public void applyVerticalData(final RequestCallback<Integer> callback) {
		vertAction.applyDesignData(callback);
	}
	
	public void applySectionData(final RequestCallback<Integer> callback) {
		sectionAction.applyDesignData(callback);
	}
	
	/**
	 * Held separately from mCurrentRoad. Nothing here reads it except its getter.
	 */
	Road cacheRoad;
	
	public Road getCacheRoad() {
		return cacheRoad;
	}

	public void setCacheRoad(Road cacheRoad) {
		this.cacheRoad = cacheRoad;
	}
	
	/**
	 * The numeric values overlap with CreateRoadResultCode but have different meanings, e.g. -2
	 * here is a missing file and there is an empty name. Compare each code only against its own
	 * interface.
	 */
	public interface ConvertRoadCodes{
		public int CONVERT_SUCCESS = 1;
		public int UNKNOWN_ERROR = -1;
		public int ROAD_FILE_NOT_EXIST = -2;
		public int ROAD_FILE_FORMAT_ERROR = -3;
		public int CODE_ROAD_HORIZONTAL_NOT_EXIST = -4;
	}
	
	public interface CreateRoadResultCode {
		public int CODE_SUCCESS = 1;
		public int CODE_ROAD_NAME_EMPTY = -2;
		public int CODE_ROAD_EXIST = -3;
		public int CODE_ROAD_HORIZONTAL_NOT_EXIST = -4;
		public int CODE_UNKNOWN_ERROR = -1;
	}
}
