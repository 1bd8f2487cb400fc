/*
 * Groups fastjson key names by entity type in nested classes, each mixing action keys prefixed
 * ACT_ with field keys. JSONUtil.JSONObjectToMap reads a nested class's public String fields by
 * reflection, skips ACT_ names and uses the rest as map keys. As a result, every non-ACT_ constant
 * here becomes a key in the mapped result, with a null value when the JSON lacks it.
 */
package cn.altarex.igsm.util;

/**
 * 对JSON对象的所有属性字段集合管理类
 */
public class JSONKeys {

	/** ---------------------------------- 要素类 start ---------------------------------- */

	public class FeatureType {

		/** 涉及到的动作 json key */
		public static final String ACT_LEVEL1 = "level1";
		/** level1(一级要素)关心的json keys */
		public static final String ID = "id";
		public static final String NAME = "name";
	}

	/**
	 * Passed to JSONObjectToMap, this class yields a map with id, code, name, geoType, complement,
	 * custom_code, custom_level, custom_domainId, picture and simpleId; level2 and featureList are
	 * dropped.
	 */
	public class Feature {

		/** 涉及到的动作 json key */
		public static final String ACT_LEVEL2 = "level2";
		/**
		 * The ACT_ prefix marks this as an action key, so the reflection-based mapping skips it.
		 * Renaming it without the prefix would add featureList to every mapped Feature.
		 */
		public static final String ACT_FEATURE_LIST = "featureList";
		/** FeatureTO关心的json keys */
		public static final String ID = "id";
		public static final String CODE = "code";
		public static final String NAME = "name";
		public static final String GEOTYPE = "geoType";
		public static final String COMPLEMENT = "complement";
		public static final String CUSTOM_CODE = "custom_code";
		public static final String CUSTOM_LEVEL = "custom_level";
		public static final String CUSTOM_DOMAINID = "custom_domainId";
		public static final String PICTURE = "picture";
		public static final String SIMPLE_ID = "simpleId";
	}
	/**
	 * Deprecation does not hide these fields from reflection, so JSONObjectToMap can still map
	 * with its seven keys.
	 */
	@Deprecated
	public class RemoteTask {

		public static final String ID = "id";
		public static final String NAME = "name";
		public static final String CREATE_TIME = "createTime";
		public static final String MODIFY_TIME = "modifyTime";
		public static final String PROJECT_GROUP = "projectGroup";
		public static final String KIND = "kind";
		public static final String STATE = "state";
	}

	/** ---------------------------------- 要素类 end ---------------------------------- */

	/** ---------------------------------- 要素Line start ---------------------------------- */

	public class Line {

		/**
		 * 涉及到的动作 json key
		 */
		public static final String ACT_SAVE_LINE = "saveLine";
		/**
		 * Action keys here are also skipped by the mapping because of their ACT_ prefix.
		 */
		public static final String ACT_LINE_RESULTS = "lineResults";
		public static final String ACT_DELETE_LINE = "deleteLine";
		/**
		 * Line关心的 json key
		 */
		public static final String CODE = "code";
		public static final String ID = "id";
		/**
		 * feature_id and feature are separate keys. Both appear in a mapped Line, each null when
		 * it is absent from the JSON.
		 */
		public static final String FEATURE_ID = "feature_id";
		public static final String FEATURE = "feature";
		public static final String SIMPLEID = "simpleId";
		/**
		 * 删除标记为
		 */
		public static final String DELETE_MARK = "delete_mark";

		/** ---------------------------------- 要素Line end ---------------------------------- */
	}

	/** ---------------------------------- 要素 Shape start ---------------------------------- */

	public class Shape {

		/**
		 * Shape has the same non-ACT_ keys as Line (code, id, feature_id, feature, simpleId,
		 * delete_mark), so both classes map to the same key set.
		 */
		public static final String CODE = "code";
		/**
		 * 涉及到的动作 json key
		 */
		public static final String ACT_SAVE_SHAPE = "saveShape";
		public static final String ACT_SHAPE_RESULTS = "shapeResults";
		public static final String ACT_DELETE_SHAPE = "deleteShape";
		/**
		 * Shape关心的 json key
		 */
		public static final String ID = "id";
		public static final String FEATURE_ID = "feature_id";
		public static final String FEATURE = "feature";
		public static final String SIMPLEID = "simpleId";
		/**
		 * 删除标记为
		 */
		public static final String DELETE_MARK = "delete_mark";

		/** ---------------------------------- 要素 Shape end ---------------------------------- */
	}
}
