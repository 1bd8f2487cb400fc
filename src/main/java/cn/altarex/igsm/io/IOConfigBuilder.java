/*
 * Maps an IODataType code to an IOConfig subclass and fills in the file suffix and title string
 * for each case. Survey points, KML and area results keep the base IOConfig paths and names.
 * Curves and cross sections use RoadDesignIOConfig, while stake and survey results use
 * RoadResultIOConfig, and each of those adds its own name suffix. build() creates a new object on
 * every call.
 */
package cn.altarex.igsm.io;

import cn.altarex.igsm.R;
import cn.altarex.io.api.FileType;
import cn.altarex.road.io.IODataType;

/**
 * IOConfig builder
 *
 */
public class IOConfigBuilder implements IODataType, FileType  {
	
	
	public IOConfigBuilder(int ioDataType) {
		this.ioDataType = ioDataType;
	}
	
	private int ioDataType;
	
	/**
	 * 创建保存的目标, 设置相应信息.
	 * @return
	 */
	public IOConfig build() {
		IOConfig config = null;
		// An unknown code matches no case, and build() then returns null, so callers must check
		// for it.
		switch (ioDataType) {
		
	    // 点
	    case TYPE_SURVEY_POINT:
			config = new IOConfig(ioDataType) {
				@Override
				public int getTitleResId() {
					return R.string.survey_point_results_export_title;
				}

				@Override
				public String getFileType() {
					return TYPE_CSV;
				}
				
			};
	    	break;
	    // Both implemented interfaces declare TYPE_KML, so the bare name would be ambiguous; the
	    // label is qualified with IODataType and the suffix with FileType.
	    case IODataType.TYPE_KML:
			config = new IOConfig(ioDataType){

				@Override
				public String getFileType() {
					return FileType.TYPE_KML;
				}

				@Override
				public int getTitleResId() {
					return R.string.export_kml;
				}
			};
	    	break;
	    case TYPE_AREA_RESULT:
			config = new IOConfig(ioDataType){

				@Override
				public String getFileType() {
					return TYPE_HTML;
				}

				@Override
				public int getTitleResId() {
					return R.string.save_area_result;
				}
			};
	    	break;
	    	
	    // 平曲线
	    case TYPE_HORZ_CURVE:
	    	// Road design configs read and write in TemporaryCache.ROAD_PATH, and for a task named
	    	// "A1" the default file name becomes "A1_rod".
	    	config = new RoadDesignIOConfig(ioDataType) {
				
				@Override
				public String getFileType() {
					return TYPE_PQX;
				}
				
				@Override
				public int getTitleResId() {
					return R.string.horizontal_curve;
				}
			};
	    	break;
	    case TYPE_VERT_CURVE:	
	    	config = new RoadDesignIOConfig(ioDataType) {
				
				@Override
				public String getFileType() {
					return TYPE_SQX;
				}
				
				@Override
				public int getTitleResId() {
					return R.string.vertical_curve;
				}
			};
	    	break;
	    case TYPE_CROSS_SECTION:	
	    	config = new RoadDesignIOConfig(ioDataType) {
				
				@Override
				public String getFileType() {
					return TYPE_HDM;
				}
				
				@Override
				public int getTitleResId() {
					return R.string.cross_section;
				}
			};
	    	break;
	    	
	    // 道路应用结果信息
	      case TYPE_STAKE_RESULT_HORZ:
	    	  // The override builds on RoadResultIOConfig's name, so task "A1" gives "A1_zz". The
	    	  // four result cases differ only in suffix and title, and all use TYPE_TXT.
	    	  config = new RoadResultIOConfig(ioDataType) {
	    		
	    		@Override
	    		public String getDefaultName() {
	    			return super.getDefaultName() + "_zz";
	    		}
	    		
	    		@Override
	    		public String getFileType() {
	    			return TYPE_TXT;
	    		}
	    		
	    		@Override
	    		public int getTitleResId() {
	    			return R.string.road_stake_result_horz;
	    		}
	    	};
	        break;
	    case TYPE_STAKE_RESULT_VERT:
	    	config = new RoadResultIOConfig(ioDataType){

				@Override
	    		public String getDefaultName() {
	    			return super.getDefaultName() + "_sqx";
	    		}
	    		
	    		@Override
	    		public String getFileType() {
	    			return TYPE_TXT;
	    		}
	    		
	    		@Override
	    		public int getTitleResId() {
	    			return R.string.road_stake_result_vert;
	    		}
	    	};
	        break;
	    case TYPE_STAKE_RESULT_CROSS_SECTION:
	    	config = new RoadResultIOConfig(ioDataType){
				@Override
	    		public String getDefaultName() {
	    			return super.getDefaultName() + "_hdf";
	    		}
	    		
	    		@Override
	    		public String getFileType() {
	    			return TYPE_TXT;
	    		}
	    		
	    		@Override
	    		public int getTitleResId() {
	    			return R.string.road_stake_result_cross_section;
	    		}
	    	};
	        break;
	    case TYPE_SURVEY_RESULT_CROSS_SECTION:
	    	config = new RoadResultIOConfig(ioDataType){
	    		
				@Override
	    		public String getDefaultName() {
	    			return super.getDefaultName() + "_hdc";
	    		}
	    		
	    		@Override
	    		public String getFileType() {
	    			return TYPE_TXT;
	    		}
	    		
	    		@Override
	    		public int getTitleResId() {
	    			return R.string.road_survey_result_cross_section;
	    		}
	    	};
	    	break;
	    default:
	        break;
	  }
		return config;
	}


	

}
