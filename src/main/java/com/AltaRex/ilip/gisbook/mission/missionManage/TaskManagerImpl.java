/*
 * Manages survey tasks as rows in the system task table, each tied to a directory under the data
 * path that holds its own TASK.db. Listing tasks scans that directory, registers any task
 * directory not yet in the table using the coordinate system stored in its database, and marks the
 * row whose code matches the CURRENTTASK system parameter. Switching the current task applies the
 * task's stored coordinate system (JSON in the CS field) to the coordinate, adjustment and geoid
 * managers, writes it to the task parameters, and sends a notification. Horizontal and vertical
 * adjustment changes are written back to both the task row and the task parameters.
 */
package com.AltaRex.ilip.gisbook.mission.missionManage;

import cn.altarex.adjust.api.EGMModelManager;
import cn.altarex.adjust.api.PointAdjustManager;
import cn.altarex.adjust.impl.EGMModelManagerImpl;
import cn.altarex.adjust.impl.PointAdjustManagerImpl;
import cn.altarex.coord.api.CoordinateManager;
import cn.altarex.coord.entity.Coordinate;
import cn.altarex.coord.entity.EGMModel;
import cn.altarex.coord.entity.HorizontalCheck;
import cn.altarex.coord.entity.VerticalCheck;
import cn.altarex.coord.impl.CoordinateManagerImpl;
import cn.altarex.database.JDBCExecutor;
import cn.altarex.database.JDBCExecutorFactory;
import cn.altarex.file.FileManager;
import cn.altarex.framework.ManagerSupportImpl;
import cn.altarex.gisbook.config.Config;
import cn.altarex.receiver.base.BaseStationManager;

import com.AltaRex.framework.entity.Sdo_CS;
import com.AltaRex.framework.entity.TaskParam;
import com.AltaRex.framework.entity.View_taskManageTO;
import com.AltaRex.framework.util.db.DriverAdaptor;
import com.AltaRex.ilip.gisbook.analysis.AnalyzedRecordManage;
import com.AltaRex.ilip.gisbook.analysis.AnalyzedRecordManageImpl;
import com.AltaRex.ilip.gisbook.systemParam.SystemParamManage;
import com.AltaRex.ilip.gisbook.systemParam.SystemParamManageImpl;
import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileFilter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TaskManagerImpl extends ManagerSupportImpl implements TaskManage {
	
	private boolean flag;
	private CoordinateManager coordMgr = new CoordinateManagerImpl();
	private PointAdjustManager adjustMgr = new PointAdjustManagerImpl();
	private SystemParamManage sysParamMgr = new SystemParamManageImpl();
	
	private TaskDao taskDao = new MissionDaoImpl();
	private TaskParameterManage paramMgr = new TaskParameterManageImpl();
	
	AnalyzedRecordManage anaMgr = new AnalyzedRecordManageImpl();
	
	private EGMModelManager egmMgr=new EGMModelManagerImpl();
	@Override
	public View_taskManageTO selectById(int id) throws Exception {
		View_taskManageTO task = this.queryData(View_taskManageTO.class, id);
		if(task != null) {
			// The current-task flag is not stored; it is set by comparing the row's code with the
			// code held in system parameters.
			String currentTaskCode = sysParamMgr.getCurrentTaskCode();
			task.setCurrentTask(task.getCode().equals(currentTaskCode));
		}
		return task;
	}
	
	@Override
	public List<View_taskManageTO> queryTasks() throws Exception {
		// 查询当前任务
		View_taskManageTO currentTask = queryCurrentTask();
		
		// 获取数据库中的任务列表
		List<View_taskManageTO> taskList = this.queryData(View_taskManageTO.class," DELETE_MARK=0",null);
		
		// 扫描IGSDATA目录，查找新任务，并处理
		File[] taskDirs = scanTaskFiles();
		// Returns null when the table holds no tasks, so with an empty table no scanned directory
		// is registered; otherwise it lists directories whose name matches no row's name.
		List<File> newTasks = findNewTaskFiles(taskDirs, taskList);
		
		// 更新当前任务
		this.initCurrentTaskToList(currentTask, taskList);
		
		// 新任务添加到数据库
		if(this.addScanTasks(newTasks)){
			// Re-queries so the list includes the newly saved rows with their current flags. The
			// recursion ends because added directories now match rows, and directories skipped for
			// lacking a coordinate add nothing, so the next call returns false.
			taskList = this.queryTasks();
		}
		
		return taskList;
	}
		

	/**
	 * 将新任务添加到任务数据库
	 */
	public boolean addScanTasks(List<File> taskDirectories) throws Exception{
		if(taskDirectories == null || taskDirectories.isEmpty()){
			return false;
		}
		
		
		int addCount = 0; // 添加成功的任务数量
		
		// 循环添加
		for(File taskDir : taskDirectories) {
			String taskName = taskDir.getName();
			View_taskManageTO task = new View_taskManageTO(taskName, taskName);

			// Each candidate directory's own TASK.db is opened and its CURRENT_COORDINATE
			// parameter is read; that value becomes the task's CS. Directories without that row,
			// or whose query throws SQLException, are skipped and not counted.
			File taskDB = new File(taskDir, "TASK.db");
			JDBCExecutor executor = JDBCExecutorFactory.getJDBCExcutor(taskDB.getPath());
			Class<TaskParam> c = TaskParam.class;
			String strWhere = "name='"+TaskParameterKeys.CURRENT_COORDINATE+"'";
			StringBuilder sqlBuilder = executor.generateSelectSql(c, strWhere);
			try{
				List<TaskParam> dataList =  executor.selectDataListJDBC(TaskParam.class, sqlBuilder.toString());
				if(dataList != null && !dataList.isEmpty()){
					String cs = dataList.get(0).getValue();
					task.setCS(cs);//设置坐标系
					// A negative result from saving aborts the whole loop with an exception, and
					// directories processed earlier stay saved.
					if(addScanTask(task)<0){
						throw new Exception("Create scan task failed");
					}else{
						addCount++;
					}
				}
			}catch(SQLException e){}
		}
		
		return (addCount>0)?true:false;
	}
	
	private List<File> findNewTaskFiles(File[] taskDirectories, List<View_taskManageTO> sysDbTasks) {
		if(taskDirectories == null || sysDbTasks == null || sysDbTasks.isEmpty()) {
			return null;
		}
		
		List<File> newTaskFiles = new ArrayList<File>();
		for(File taskDir : taskDirectories) {
			boolean found = false;
			for(View_taskManageTO task : sysDbTasks) {
				// Matches the directory name against the task name, not the code; scanned tasks
				// get name and code both equal to the directory name.
				if(taskDir.getName().equals(task.getName())) {
					found = true;
					break;
				}
			}
			
			if(!found) {
				newTaskFiles.add(taskDir);
			}
		}
		return newTaskFiles;
	}
	
	private File[] scanTaskFiles() throws Exception {
		File dataDir = Config.getDataPath();
		if(dataDir == null) {
			throw new Exception("Get IGSDATA directory failed!");
		}
		
		// listFiles returns null when the path is not a readable directory. The filter keeps only
		// subdirectories that directly contain a file named exactly TASK.db, matched
		// case-sensitively.
		File[] files = dataDir.listFiles(new FileFilter(){
			/*
			 * 如果文件是目录，并且包含DB数据库文件，则认为找到一个任务。
			 */
			@Override
			public boolean accept(File pathname) {
				if(pathname.isDirectory()){
				    String[] names = pathname.list();
				    if (names != null && names.length != 0) {
						for (String name : names) {
							if ("TASK.db".equals(name)) {
								return true;
							}
						}
					}
				}
				return false;
			} 
		});
		
		return files;
	}

	private void initCurrentTaskToList(View_taskManageTO currentTask,
			List<View_taskManageTO> taskList) {
		if(currentTask != null && taskList != null && taskList.size() > 0) {
			int len = taskList.size();
			for(int i = 0; i < len; i++){
				View_taskManageTO t = taskList.get(i);
				// Every row's flag is rewritten, so a true value loaded earlier is cleared unless
				// its code matches. When there is no current task, flags stay as loaded.
				t.setCurrentTask(t.getCode().equals(currentTask.getCode()));
			}
		}
	}

	@Override
	public long createTask(View_taskManageTO m) throws Exception {
		// The code is copied from the name, so the name also names the task directory under the
		// data path; the bounds start as an all-zero extent.
		m.setBounds("0,0,0,0");
		m.setCreateDate(new Date());
		m.setCode(m.getName());
		// Only a return of 1 (files created) leads to saving the row. A return of -10 means the
		// directory and its TASK.db already exist, and it is passed back without touching the
		// table.
		long retVal = createMissionFiles(m.getCode());
		if(retVal == 1) {
			retVal = saveData(m);
		}
		
		return retVal;
	}
	
	/**
	 * 添加IGSDATA中的新任务
	 */
	public long addScanTask(View_taskManageTO m) throws Exception {
		// Uses the same defaults as createTask but creates no files, since the scanned directory
		// already holds its database.
		m.setBounds("0,0,0,0");
		m.setCreateDate(new Date());
		m.setCode(m.getName());		
		return saveData(m);
	}
	
	public long createMissionFiles(String taskCode) throws Exception {
		File dir = new File(Config.SDCARD, sysParamMgr.getDataPath());
		File dir1 = new File(dir, taskCode);		
		File newTaskDB = new File(dir1, "TASK.db").getAbsoluteFile();

		long l;
		// New files are made when either the directory or its TASK.db is missing. mkdir creates
		// only the last level, so the data path directory must already exist. The template
		// database is then copied in.
		if((dir1.getAbsoluteFile().exists() == false) || (newTaskDB.getAbsoluteFile().exists() == false)){
			
			dir1.mkdir();
			//拷贝新数据库
			File taskDb = new File(Config.SDCARD, "/Sinognss/sm/system/webapps/IGSM/db/TASK.db");
			FileManager.copyFile(taskDb, newTaskDB);
			l = 1;
		} else {
			l = -10;
		}
		
		
		return l;
	}
	
	private void deleteTaskFiles(String taskCode) {
		try{
			File dir = new File(Config.SDCARD, (sysParamMgr.getDataPath()));		
			File dir1 = new File(dir, taskCode);
			// Failures are printed and swallowed, so deleteTask(boolean, int) still goes on to
			// remove the row.
			FileManager.delete(dir1);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public long updateData(View_taskManageTO m) throws Exception {
		View_taskManageTO task = this.selectById(m.getId());

		// Creation date, code and bounds are taken from the stored row, so an edit can change
		// other fields but never these; the code also names the task directory.
		m.setCreateDate(task.getCreateDate());
		m.setCode(task.getCode());
		m.setBounds(task.getBounds());
		return this.saveData(m);
	}

	/**
	 *判断任务是否存在
	 */
	@Override
	public boolean isExistTask(String code) throws Exception {
		// Both sides are upper-cased, so the check ignores case: "job1" matches a stored "JOB1".
		// Locale.ENGLISH keeps the upper-casing independent of the device locale, for example the
		// Turkish dotted i.
		code=code.toUpperCase(Locale.ENGLISH);
		return taskDao.recordCount(View_taskManageTO.class, "upper(code)='"+escapeSql(code)+"'", null)>0;
	}

	/**
	 * 通过当前任务编码查看既有任务
	 */
	@Override
	public View_taskManageTO queryCurrentTask() throws Exception {
		
		// The current code lives in the systemparam row named CURRENTTASK. A subquery selects the
		// task whose code equals it, and null is returned when none does, for example after
		// deleteTask sets it to an empty string.
		List<View_taskManageTO> currentTaskList = this.queryData(View_taskManageTO.class, " code=(select value from systemparam where name='CURRENTTASK')", null);
		return currentTaskList != null && currentTaskList.size() > 0 ? currentTaskList.get(0) : null;
	}
	
	/**
	 * 根据任务编号查看任务
	 */
	@Override
	public View_taskManageTO queryTaskByCode(String code) throws Exception {
		return this.queryOneData(View_taskManageTO.class, " code='" + escapeSql(code) + "'", null);
	}
	
	/**
	 * 更新当前任务
	 */
	@Override
	public Long setCurrentTask(String code) throws Exception {
		View_taskManageTO task = queryTaskByCode(code);
		
		// The task row is read before switching, and a task with this code must exist because its
		// CS is read afterwards. The coordinate system, the notification and the analysis record
		// follow only when the switch succeeds, and in that order.
		if(DriverAdaptor.setNewTask(code)) {
			//设置当前坐标系
			Sdo_CS cs = JSON.parseObject(task.getCS(), Sdo_CS.class);
			
			setCurrentTaskCoordinateSystem(cs);
			
			//触发通知
			onCurrentTaskChanged(task);
			
			//设置分析记录
			anaMgr.recordTaskChanged(code);
		} else {
			throw new Exception();
		}
		return 1L;
	}
	/**
	 * 当前任务更改时执行
	 */
	private void onCurrentTaskChanged(View_taskManageTO currentTask) {
		new CurrentTaskChangedMessageCreator().sendCurrentTaskChangedMessage(currentTask);
	}
	
	/**
	 * 删除任务方法1
	 */
	@Override
	public long deleteTask(int id) throws Exception {
		View_taskManageTO task = this.selectById(id);
		// Setting CURRENTTASK to an empty string leaves no current task once this row is gone.
		if(task.isCurrentTask()) {
			sysParamMgr.updateParam("CURRENTTASK", "");
		}
		
		return this.deleteData(View_taskManageTO.class, task.getId());
	}

	/**
	 *创建任务并设置为当前任务
	 *m即为将要创建的任务
	 */
	@Override
    public long createTaskAndSetCurrent(View_taskManageTO m) throws Exception{
		long res = createTask(m);
		
		// -10 means the task files already existed and nothing was saved. Any other value is taken
		// as the new row id, and the task becomes current.
		if(res != -10) {
			m.setId((int)res);
			setCurrentTask(m.getCode());
		}
		
		return res;
    }
	
	@Override
	public Sdo_CS queryTaskDefaultCoordinate() throws Exception {
		View_taskManageTO currentTask = queryCurrentTask();

		Sdo_CS cs = null;
		//如果当前任务存在，则返回其坐标系；如果不存在，则返回第一个坐标系定义，如果连第一个坐标系定义也不存在，则返回空
		if(currentTask != null) {
			cs = JSON.parseObject(currentTask.getCS(), Sdo_CS.class);
		}else{
			List<Sdo_CS> csList = coordMgr.queryUserDefinedCoordinate();
			if(csList != null && csList.size() > 0){
				cs = csList.get(0);
			}
		}
		
		return cs;
	}

	@Override
	public Sdo_CS queryCurrentTaskCoordinate() throws Exception {
		View_taskManageTO currentTask = queryCurrentTask();

		// Requires a current task. Unlike queryTaskDefaultCoordinate, there is no fallback.
		Sdo_CS cs = JSON.parseObject(currentTask.getCS(), Sdo_CS.class);
		
		return cs;
	}
	
	private void updateCurrentTaskHorizontalAdjustParameter(
			HorizontalCheck horzCheck)throws Exception  {
		View_taskManageTO task = queryCurrentTask();
		// The check is merged into the task's coordinate-system JSON and stored in two places: the
		// task row and the CURRENT_COORDINATE task parameter.
		Sdo_CS cs = JSON.parseObject(task.getCS(), Sdo_CS.class);
		
		coordMgr.setHorizontalCheckToCSObj(horzCheck, cs);
		
		task.setCS(JSON.toJSONString(cs));
		saveData(task);//保存更改到任务数据库
		paramMgr.updateTaskCoordinate(cs);//更新到任务参数
	}

	private void updateCurrentTaskVerticalAdjustParameter(
			VerticalCheck vertCheck)throws Exception  {
		View_taskManageTO task = queryCurrentTask();
		Sdo_CS cs = JSON.parseObject(task.getCS(), Sdo_CS.class);
		
		coordMgr.setVerticalCheckToCSObj(vertCheck, cs);
		
		task.setCS(JSON.toJSONString(cs));
		saveData(task);//保存更改到任务数据库
		paramMgr.updateTaskCoordinate(cs);//更新到任务参数
	}

	@Override
	public void setCurrentTaskHorizontalAdjustParameter(
			HorizontalCheck horzCheck) throws Exception {
		// The adjustment manager is updated first, then the stored copies, and then base-station
		// data is flagged as changed.
		adjustMgr.setHorizontalAdjustParameter(horzCheck);
		
		updateCurrentTaskHorizontalAdjustParameter(horzCheck);
		
		BaseStationManager.baseDataChanged();
	}

	@Override
	public void setCurrentTaskVerticalAdjustParameter(
			VerticalCheck vertCheck) throws Exception {
		adjustMgr.setVerticalAdjustParameter(vertCheck);
		
		updateCurrentTaskVerticalAdjustParameter(vertCheck);
		
		BaseStationManager.baseDataChanged();
	}
	
	private void setCurrentTaskCoordinateSystem(Sdo_CS cs) throws Exception {
		// The coordinate system is applied first, and a rejection throws before anything is
		// persisted. After that, the JSON nested in cs (getJsonCS) supplies the adjustment checks
		// and the geoid model.
		boolean res = coordMgr.setCoordinateSystem(cs);
		if(!res) {
			throw new Exception();
		}
		
		// 更新当前任务数据库中对应的任务的坐标系。
		paramMgr.updateTaskCoordinate(cs);
		
		Coordinate coord = JSON.parseObject(cs.getJsonCS(), Coordinate.class);
		
		adjustMgr.setHorizontalAdjustParameter(coord.getHorz_check());
		adjustMgr.setVerticalAdjustParameter(coord.getVert_check());
		
		setEGMModel(coord.getEgmModel());
		
		BaseStationManager.baseDataChanged();
	}

	private void setEGMModel(EGMModel model) {
		String filePath="";
		boolean use;
		// The geoid model is enabled only when it is requested and its file exists. Example: if
		// isUseModel is true but the file is missing on disk, the result is use=false with an
		// empty path, the same as for a null model.
		if(model!=null&&model.isUseModel())
		{
			if(model.getEgmFullFile()==null||!new File(model.getEgmFullFile()).getAbsoluteFile().exists())
				use=false;
			else{
				use=model.isUseModel();
				filePath=model.getEgmFullFile();
			}
		}else
			use=false;
		egmMgr.setEGMModel(use,filePath);
	}

	@Override
	public List<View_taskManageTO> selectTasks(String strWhere) throws Exception {
		View_taskManageTO currentTask = queryCurrentTask();
		// Example: "NAME='A'" becomes "NAME='A' AND  DELETE_MARK=0", and an empty string gives "
		// DELETE_MARK=0", so rows with a nonzero delete mark are always excluded.
		StringBuffer whereBuff = new StringBuffer(strWhere);
		if(whereBuff.length() > 0){
			whereBuff.append(" AND ");
		}
		whereBuff.append(" DELETE_MARK=0");
		List<View_taskManageTO> taskList =  queryData(View_taskManageTO.class, whereBuff.toString(), null);
		
		initCurrentTaskToList(currentTask, taskList);
		return taskList;
	}

	/**
	 * 删除任务方法2
	 */
	@Override
	public long deleteTask(boolean deleteFile, int id) throws Exception {
		if(deleteFile) {
			// The directory named by the row's code is removed before deleteTask(id) deletes the
			// row and clears CURRENTTASK if needed.
			View_taskManageTO task = queryData(View_taskManageTO.class, id);
			deleteTaskFiles(task.getCode());
		}
		
		return deleteTask(id);
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles single quotes for use inside a quoted SQL literal: a'b becomes a''b. Null passes
		// through unchanged.
		return value == null ? null : value.replace("'", "''");
	}
}
