-- IGS.sql: schema and seed rows of the system database.
-- Generated from the entity classes (@Table name upper-cased; one column per non-@Transient field of
-- the class and its superclasses; int/long/boolean INTEGER, double REAL, String/JSON TEXT, Date DATETIME: text as the phone writes it, or the milliseconds the desktop driver writes) and
-- from the SQL text in the DAOs. The build loads it with sqlite3 into IGS.db.

PRAGMA foreign_keys=OFF;
BEGIN TRANSACTION;

-- legacy EPSG-style operation tables (ParameterDaoImpl); no entity maps them
CREATE TABLE SDO_COORD_OP_PARAM_VALS (
  coord_op_id INTEGER,
  coord_op_method_id INTEGER,
  parameter_id INTEGER,
  parameter_value REAL,
  param_value_file_ref TEXT,
  param_value_file TEXT,
  param_value_xml TEXT,
  uom_id INTEGER,
  PRIMARY KEY (coord_op_id, parameter_id)
);
CREATE TABLE SDO_COORD_OP_PARAMS (
  parameter_id INTEGER PRIMARY KEY,
  parameter_name TEXT,
  information_source TEXT,
  data_source TEXT
);
-- predefined system to country (cn.altarex.coord.impl.CoordinateManagerImpl.queryCoordinateByCountry)
CREATE TABLE COUNTRY_CS_MAPPING (
  CS_CSID INTEGER NOT NULL,
  COUNTRY_NAME TEXT NOT NULL,
  PRIMARY KEY (CS_CSID, COUNTRY_NAME)
);
-- system parameters (name/value), read and written by SystemParamManageImpl and DriverAdaptor
CREATE TABLE SYSTEMPARAM (
  NAME TEXT PRIMARY KEY,
  VALUE TEXT
);
-- AirwireMappingTO (system)
CREATE TABLE AIRWIREMAPPING (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  name TEXT,
  bottom REAL,
  middle REAL,
  phase_center REAL,
  original INTEGER
);
-- AirwireSettingTO (system)
CREATE TABLE AIRWIRESETTING (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  airWireId INTEGER,
  height REAL,
  measure INTEGER,
  createDate DATETIME,
  vertical INTEGER
);
-- BaseDataTO (system)
CREATE TABLE BASEDATA (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  base_index INTEGER,
  outputInterval INTEGER,
  elevation INTEGER,
  com_no INTEGER,
  com_baud TEXT,
  dataTypeId INTEGER,
  cts INTEGER,
  parity_check INTEGER,
  fixed_position INTEGER,
  fixed_point_id INTEGER
);
-- Connect3GTO (system)
CREATE TABLE CONNECT3G (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  ip TEXT,
  port TEXT,
  userId TEXT,
  password TEXT,
  connectType INTEGER
);
-- ConnectBtTO (system)
CREATE TABLE CONNECTBT (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  sn TEXT
);
-- ConnectComTO (system)
CREATE TABLE CONNECTCOM (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  baud TEXT,
  comNo INTEGER
);
-- ConnectWifiTO (system)
CREATE TABLE CONNECTWIFI (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  ip TEXT,
  port TEXT,
  userId TEXT,
  password TEXT,
  connectType INTEGER
);
-- Country (system)
CREATE TABLE COUNTRY (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  name TEXT
);
-- DataTypeTO (system)
CREATE TABLE DATATYPE (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  dataType TEXT
);
-- DeviceMappingTO (system)
CREATE TABLE DEVICEMAPPING (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  deviceModel TEXT,
  name TEXT,
  deviceType INTEGER,
  com INTEGER,
  bt INTEGER,
  wifi INTEGER,
  radio INTEGER,
  threeG INTEGER,
  allUseAs TEXT,
  simulated_data INTEGER,
  btQR INTEGER
);
-- DeviceSettingTO (system)
CREATE TABLE DEVICESETTING (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  name TEXT,
  device_id INTEGER,
  connectType INTEGER,
  connect_id INTEGER,
  paramWhenStart TEXT,
  useAs INTEGER,
  diffData_id INTEGER,
  airWireSetting_ID INTEGER,
  delete_mark INTEGER
);
-- DeviceUseParameterTO (system)
CREATE TABLE DEVICEUSEPARAMETER (
  deviceModel TEXT,
  useAs INTEGER,
  startParameter TEXT
);
-- DiffDataTO (system)
CREATE TABLE DIFFDATA (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  directConnect INTEGER,
  dataSource INTEGER,
  com_no INTEGER,
  com_baud TEXT,
  bt_sn TEXT,
  wifi_ip TEXT,
  wifi_port TEXT,
  wifi_connectType INTEGER,
  wifi_id TEXT,
  wifi_password TEXT,
  threeG_ip TEXT,
  threeG_port TEXT,
  threeG_connectType INTEGER,
  threeG_id TEXT,
  threeG_password TEXT,
  cors_ip TEXT,
  cors_port TEXT,
  cors_connectType INTEGER,
  cors_userId TEXT,
  cors_password TEXT,
  radio_rate TEXT,
  dataTypeId INTEGER,
  VRS INTEGER,
  base_index INTEGER,
  frequency REAL
);
-- FeatureViewTO (system)
CREATE TABLE FEATURE (
  id INTEGER,
  name TEXT,
  picture TEXT,
  custom_domainId INTEGER,
  custom_code TEXT,
  code INTEGER,
  complement INTEGER,
  custom_level TEXT,
  geoType TEXT,
  simpleId TEXT
);
-- FeatureTypeTO (system)
CREATE TABLE FEATURETYPE (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  name TEXT,
  code TEXT,
  picture TEXT
);
-- Line_stake_settingTO (system)
CREATE TABLE LINE_STAKE_SETTING (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  alarm_radius REAL,
  use_stake_point INTEGER,
  point_prefix TEXT,
  direction_guide INTEGER,
  altitude_intercept_guide INTEGER,
  altitude_intercept_ref INTEGER
);
-- Point_stake_settingTO (system)
CREATE TABLE POINT_STAKE_SETTING (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  alarm_radius REAL,
  target_radius REAL,
  auto_next_point INTEGER,
  use_stake_point INTEGER,
  point_prefix TEXT,
  direction_guide INTEGER,
  altitude_intercept_guide INTEGER,
  useOrientationSensor INTEGER
);
-- Sdo_coord_opsTO (system)
CREATE TABLE SDO_COORD_OPS (
  coord_op_id INTEGER PRIMARY KEY AUTOINCREMENT,
  coord_op_name TEXT,
  coord_op_type TEXT,
  source_srid INTEGER,
  target_srid INTEGER,
  coord_tfm_version TEXT,
  coord_op_variant INTEGER,
  coord_op_method_id INTEGER,
  uom_id_source_offsets INTEGER,
  uom_id_target_offsets INTEGER,
  is_implemented_forward INTEGER,
  is_implemented_reverse INTEGER,
  information_source TEXT,
  data_source TEXT,
  is_legacy TEXT,
  legacy_code INTEGER,
  params TEXT,
  show_operation INTEGER,
  reverse_op INTEGER
);
-- Sdo_coord_ref_sysTO (system)
CREATE TABLE SDO_COORD_REF_SYS (
  srid INTEGER PRIMARY KEY AUTOINCREMENT,
  coord_ref_sys_name TEXT,
  coord_ref_sys_kind TEXT,
  coord_sys_id INTEGER,
  source_geog_srid INTEGER,
  cmpd_horiz_srid INTEGER,
  cmpd_vert_srid INTEGER,
  information_source TEXT,
  data_source TEXT,
  is_legacy TEXT,
  legacy_code INTEGER,
  legacy_wktext TEXT,
  sdo_gtype INTEGER,
  sdo_srid INTEGER,
  sdo_point_x REAL,
  sdo_point_y REAL,
  sdo_point_z REAL,
  is_valid TEXT,
  supports_sdo_geometry TEXT,
  parent INTEGER,
  horizontalCheck TEXT,
  verticalCheck TEXT,
  params TEXT,
  datums TEXT,
  datum_id INTEGER,
  geog_crs_datum_id INTEGER,
  projection_conv_id INTEGER,
  horizontal_check_id INTEGER,
  vertical_check_id INTEGER,
  projection_name TEXT
);
-- Sdo_CS (system)
CREATE TABLE SDO_CS (
  CSID INTEGER PRIMARY KEY AUTOINCREMENT,
  name TEXT,
  jsonCS TEXT,
  original INTEGER
);
-- Sdo_datumsTO (system)
CREATE TABLE SDO_DATUMS (
  datum_id INTEGER PRIMARY KEY AUTOINCREMENT,
  datum_name TEXT,
  datum_type TEXT,
  ellipsoid_id INTEGER,
  prime_meridian REAL,
  information_source TEXT,
  data_source TEXT,
  shift_x REAL,
  shift_y REAL,
  shift_z REAL,
  rotate_x REAL,
  rotate_y REAL,
  rotate_z REAL,
  scale_adjust REAL,
  is_legacy TEXT,
  legacy_code INTEGER,
  parent INTEGER,
  ellipsoid TEXT
);
-- Sdo_ellipsoidsTO (system)
CREATE TABLE SDO_ELLIPSOIDS (
  ellipsoid_id INTEGER PRIMARY KEY AUTOINCREMENT,
  ellipsoid_name TEXT,
  semi_major_axis REAL,
  uom_id INTEGER,
  inv_flattening REAL,
  semi_minor_axis REAL,
  information_source TEXT,
  is_legacy TEXT,
  legacy_code INTEGER,
  parent INTEGER,
  data_source TEXT
);
-- Sdo_horizontal_checkTO (system)
CREATE TABLE SDO_HORIZONTAL_CHECK (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  easting_origin REAL,
  northing_origin REAL,
  northing_translation REAL,
  easting_translation REAL,
  rotate REAL,
  scale_adjust REAL
);
-- Sdo_projectionsTO (system)
CREATE TABLE SDO_PROJECTIONS (
  conv_id INTEGER PRIMARY KEY AUTOINCREMENT,
  projection_name TEXT,
  coord_op_method_id INTEGER,
  information_source TEXT,
  data_source TEXT
);
-- Sdo_vertical_checkTO (system)
CREATE TABLE SDO_VERTICAL_CHECK (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  easting_origin REAL,
  northing_slope REAL,
  northing_origin REAL,
  easting_slope REAL,
  check_constant REAL
);
-- Server (system)
CREATE TABLE SERVER (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  name TEXT,
  ip TEXT,
  port INTEGER,
  username TEXT,
  password TEXT
);
-- SurveySettingTO (system)
CREATE TABLE SURVEYSETTING (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  xyprecise REAL,
  zprecise REAL,
  deltatime INTEGER,
  deltadist REAL,
  counttime INTEGER,
  collectType INTEGER,
  point_name_interval INTEGER,
  out_frequency REAL,
  use_ppk INTEGER,
  save_phone INTEGER,
  save_receiver INTEGER,
  save_track INTEGER,
  cors_generate_base_station INTEGER,
  offset_radius REAL,
  isFix INTEGER,
  auto_save INTEGER,
  ppk_counttime INTEGER,
  init_time INTEGER,
  solution_sat_num INTEGER,
  lock_time INTEGER,
  snr INTEGER,
  pdop INTEGER
);
-- View_taskManageTO (system)
CREATE TABLE TASKMANAGE (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  name TEXT,
  code TEXT,
  operator TEXT,
  description TEXT,
  crs INTEGER,
  CS TEXT,
  bounds TEXT,
  environment_id INTEGER,
  weather TEXT,
  temp_id INTEGER,
  createDate DATETIME,
  delete_mark INTEGER,
  time_offset INTEGER
);
-- VersionDataTO (system)
CREATE TABLE VERSIONDATA (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  version TEXT
);

-- SELECTs on View_taskManageTO read this view
CREATE VIEW VIEW_TASKMANAGE AS SELECT * FROM TASKMANAGE;
-- SELECTs on FeatureViewTO read this view
CREATE VIEW FEATUREVIEW AS SELECT * FROM FEATURE;

-- system parameters (SystemParamManageImpl, DriverAdaptor, socket servlets)
INSERT INTO SYSTEMPARAM (NAME,VALUE) VALUES ('SYSTEMDATAPATH','/Sinognss/sm/system/webapps/IGSDATA');
INSERT INTO SYSTEMPARAM (NAME,VALUE) VALUES ('CURRENTDEVICE','1');
INSERT INTO SYSTEMPARAM (NAME,VALUE) VALUES ('CURRENTTASK','');
INSERT INTO SYSTEMPARAM (NAME,VALUE) VALUES ('CMDSERVERIP','127.0.0.1');
INSERT INTO SYSTEMPARAM (NAME,VALUE) VALUES ('CMDSERVERPORT','15743');
INSERT INTO SYSTEMPARAM (NAME,VALUE) VALUES ('DATASERVERIP','127.0.0.1');
INSERT INTO SYSTEMPARAM (NAME,VALUE) VALUES ('DATASERVERPORT','15742');
INSERT INTO SYSTEMPARAM (NAME,VALUE) VALUES ('DIFFDATASERVERIP','127.0.0.1');
INSERT INTO SYSTEMPARAM (NAME,VALUE) VALUES ('DIFFDATASERVERPORT','15744');
INSERT INTO SYSTEMPARAM (NAME,VALUE) VALUES ('SERVERID','');
INSERT INTO SYSTEMPARAM (NAME,VALUE) VALUES ('SERVERADDRESS','');
INSERT INTO SYSTEMPARAM (NAME,VALUE) VALUES ('SERVERPW','');
-- receiver models: bt=1 offers Bluetooth and QR Bluetooth (getBtQR returns bt), simulated_data=1 offers replay
INSERT INTO DEVICEMAPPING (id,deviceModel,name,deviceType,com,bt,wifi,radio,threeG,allUseAs,simulated_data,btQR) VALUES (1,'RTK','GNSS RTK Receiver',1,0,1,0,1,1,'1,2',1,1);
INSERT INTO DEVICEMAPPING (id,deviceModel,name,deviceType,com,bt,wifi,radio,threeG,allUseAs,simulated_data,btQR) VALUES (2,'GIS','GNSS GIS Receiver',1,0,1,0,0,0,'1',0,1);
INSERT INTO DEVICEMAPPING (id,deviceModel,name,deviceType,com,bt,wifi,radio,threeG,allUseAs,simulated_data,btQR) VALUES (3,'SIM','Simulated Receiver',1,0,0,0,0,0,'1',1,0);
-- start parameters per model and use (useAs 1 rover, 2 base)
INSERT INTO DEVICEUSEPARAMETER (deviceModel,useAs,startParameter) VALUES ('RTK',1,'fix auto
log bestposb ontime 1
log satmsgb ontime 1
log psrdopb ontime 1
');
INSERT INTO DEVICEUSEPARAMETER (deviceModel,useAs,startParameter) VALUES ('RTK',2,'log bestposb ontime 1
log satmsgb ontime 1
log refstationb ontime 10
');
INSERT INTO DEVICEUSEPARAMETER (deviceModel,useAs,startParameter) VALUES ('GIS',1,'fix auto
log bestposb ontime 1
log satmsgb ontime 1
log psrdopb ontime 1
');
INSERT INTO DEVICEUSEPARAMETER (deviceModel,useAs,startParameter) VALUES ('SIM',1,'log bestposb ontime 1
');
-- differential formats a base outputs, named as CommandCreater's base-mode command reads them
INSERT INTO DATATYPE (id,dataType) VALUES (1,'RTCM 2.3');
INSERT INTO DATATYPE (id,dataType) VALUES (2,'RTCM3(BDS)');
INSERT INTO DATATYPE (id,dataType) VALUES (3,'CMR');
INSERT INTO DATATYPE (id,dataType) VALUES (4,'RTCM 3.0');
-- built-in antennas (original=1 cannot be edited or deleted); heights in metres
INSERT INTO AIRWIREMAPPING (id,name,bottom,middle,phase_center,original) VALUES (1,'T300(NGS)',0.0,0.095,0.0627,1);
INSERT INTO AIRWIREMAPPING (id,name,bottom,middle,phase_center,original) VALUES (2,'Generic Survey Antenna',0.0,0.08,0.06,1);
INSERT INTO AIRWIREMAPPING (id,name,bottom,middle,phase_center,original) VALUES (3,'Generic Helical Antenna',0.0,0.04,0.03,1);
INSERT INTO AIRWIREMAPPING (id,name,bottom,middle,phase_center,original) VALUES (4,'No Offset',0.0,0.0,0.0,1);
INSERT INTO AIRWIRESETTING (id,airWireId,height,measure,createDate,vertical) VALUES (1,1,1.8,0,'2016-12-21 00:00:00.000',0);
-- connection of device setting 1 (Bluetooth, connectType 1 = Receiver.DeviceConnectType.BT)
INSERT INTO CONNECTBT (id,sn) VALUES (1,'');
INSERT INTO CONNECTCOM (id,baud,comNo) VALUES (1,'115200',1);
INSERT INTO DIFFDATA (id,directConnect,dataSource,com_no,com_baud,bt_sn,wifi_ip,wifi_port,wifi_connectType,wifi_id,wifi_password,threeG_ip,threeG_port,threeG_connectType,threeG_id,threeG_password,cors_ip,cors_port,cors_connectType,cors_userId,cors_password,radio_rate,dataTypeId,VRS,base_index,frequency) VALUES (1,0,0,1,'115200','','','',0,'','','','',0,'','','127.0.0.1','2101',0,'','','9600',4,0,1,463.125);
INSERT INTO BASEDATA (id,base_index,outputInterval,elevation,com_no,com_baud,dataTypeId,cts,parity_check,fixed_position,fixed_point_id) VALUES (1,1,1,10,1,'115200',4,0,0,0,0);
INSERT INTO DEVICESETTING (id,name,device_id,connectType,connect_id,paramWhenStart,useAs,diffData_id,airWireSetting_ID,delete_mark) VALUES (1,'GNSS RTK Receiver',1,1,1,'',1,1,1,0);
-- survey, point stake and line stake settings (one row each; callers read row 0)
INSERT INTO SURVEYSETTING (id,xyprecise,zprecise,deltatime,deltadist,counttime,collectType,point_name_interval,out_frequency,use_ppk,save_phone,save_receiver,save_track,cors_generate_base_station,offset_radius,isFix,auto_save,ppk_counttime,init_time,solution_sat_num,lock_time,snr,pdop) VALUES (1,0.05,0.1,1,1.0,1,0,1,1.0,0,1,0,0,0,0.05,1,0,60,300,4,0,0,6);
INSERT INTO POINT_STAKE_SETTING (id,alarm_radius,target_radius,auto_next_point,use_stake_point,point_prefix,direction_guide,altitude_intercept_guide,useOrientationSensor) VALUES (1,5.0,0.05,0,0,'S',0,0,0);
INSERT INTO LINE_STAKE_SETTING (id,alarm_radius,use_stake_point,point_prefix,direction_guide,altitude_intercept_guide,altitude_intercept_ref) VALUES (1,5.0,0,'L',0,0,0);
-- server row 1 is reserved (never copied on upgrade)
INSERT INTO SERVER (id,name,ip,port,username,password) VALUES (1,'local','127.0.0.1',2101,'','');
-- predefined coordinate systems (original=1) and their countries
INSERT INTO COUNTRY (id,name) VALUES (1,'China');
INSERT INTO COUNTRY (id,name) VALUES (2,'World');
INSERT INTO COUNTRY (id,name) VALUES (3,'United Kingdom');
INSERT INTO COUNTRY (id,name) VALUES (4,'Romania');
INSERT INTO COUNTRY (id,name) VALUES (5,'New Zealand');
INSERT INTO COUNTRY (id,name) VALUES (6,'Australia');
INSERT INTO COUNTRY (id,name) VALUES (7,'Germany');
INSERT INTO COUNTRY (id,name) VALUES (8,'France');
INSERT INTO COUNTRY (id,name) VALUES (9,'Netherlands');
INSERT INTO COUNTRY (id,name) VALUES (10,'United States');
INSERT INTO SDO_CS (CSID,name,jsonCS,original) VALUES (14,'CGCS2000 3-degree GK CM 114E','{"name":"CGCS2000 3-degree GK CM 114E","original":true,"datum":{"ellipsoid":{"id":1024,"ellipsoid_name":"CGCS2000","semi_major_axis":6378137.0,"semi_minor_axis":6356752.31414,"inv_flattening":298.257222101},"towgs84":{"dx":0,"dy":0,"dz":0,"ex":0,"ey":0,"ez":0,"k":0,"flag":0}},"projection":{"id":0,"name":"Gauss Kruger","parameters":[{"id":2,"name":"longitude_of_origin","value":114.0,"unit":"ANGLE"},{"id":1,"name":"latitude_of_origin","value":0.0,"unit":"ANGLE"},{"id":5,"name":"scale_factor","value":1.0,"unit":"SCALE"},{"id":6,"name":"false_easting","value":500000.0,"unit":"LENGHT"},{"id":7,"name":"false_northing","value":0.0,"unit":"LENGHT"},{"id":60,"name":"projection_height","value":0.0,"unit":"LENGHT"}]},"horz_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_translation":0.0,"easting_translation":0.0,"rotate":0.0,"scale_adjust":1.0,"use":false},"vert_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_slope":0.0,"easting_slope":0.0,"check_constant":0.0,"use":false},"egmModel":{"useModel":false,"egmFullFile":"","heightAnomaly":0.0}}',1);
INSERT INTO SDO_CS (CSID,name,jsonCS,original) VALUES (15,'CGCS2000 3-degree GK CM 117E','{"name":"CGCS2000 3-degree GK CM 117E","original":true,"datum":{"ellipsoid":{"id":1024,"ellipsoid_name":"CGCS2000","semi_major_axis":6378137.0,"semi_minor_axis":6356752.31414,"inv_flattening":298.257222101},"towgs84":{"dx":0,"dy":0,"dz":0,"ex":0,"ey":0,"ez":0,"k":0,"flag":0}},"projection":{"id":0,"name":"Gauss Kruger","parameters":[{"id":2,"name":"longitude_of_origin","value":117.0,"unit":"ANGLE"},{"id":1,"name":"latitude_of_origin","value":0.0,"unit":"ANGLE"},{"id":5,"name":"scale_factor","value":1.0,"unit":"SCALE"},{"id":6,"name":"false_easting","value":500000.0,"unit":"LENGHT"},{"id":7,"name":"false_northing","value":0.0,"unit":"LENGHT"},{"id":60,"name":"projection_height","value":0.0,"unit":"LENGHT"}]},"horz_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_translation":0.0,"easting_translation":0.0,"rotate":0.0,"scale_adjust":1.0,"use":false},"vert_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_slope":0.0,"easting_slope":0.0,"check_constant":0.0,"use":false},"egmModel":{"useModel":false,"egmFullFile":"","heightAnomaly":0.0}}',1);
INSERT INTO SDO_CS (CSID,name,jsonCS,original) VALUES (16,'CGCS2000 3-degree GK CM 120E','{"name":"CGCS2000 3-degree GK CM 120E","original":true,"datum":{"ellipsoid":{"id":1024,"ellipsoid_name":"CGCS2000","semi_major_axis":6378137.0,"semi_minor_axis":6356752.31414,"inv_flattening":298.257222101},"towgs84":{"dx":0,"dy":0,"dz":0,"ex":0,"ey":0,"ez":0,"k":0,"flag":0}},"projection":{"id":0,"name":"Gauss Kruger","parameters":[{"id":2,"name":"longitude_of_origin","value":120.0,"unit":"ANGLE"},{"id":1,"name":"latitude_of_origin","value":0.0,"unit":"ANGLE"},{"id":5,"name":"scale_factor","value":1.0,"unit":"SCALE"},{"id":6,"name":"false_easting","value":500000.0,"unit":"LENGHT"},{"id":7,"name":"false_northing","value":0.0,"unit":"LENGHT"},{"id":60,"name":"projection_height","value":0.0,"unit":"LENGHT"}]},"horz_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_translation":0.0,"easting_translation":0.0,"rotate":0.0,"scale_adjust":1.0,"use":false},"vert_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_slope":0.0,"easting_slope":0.0,"check_constant":0.0,"use":false},"egmModel":{"useModel":false,"egmFullFile":"","heightAnomaly":0.0}}',1);
INSERT INTO SDO_CS (CSID,name,jsonCS,original) VALUES (47,'Beijing54 3-degree GK CM 117E','{"name":"Beijing54 3-degree GK CM 117E","original":true,"datum":{"ellipsoid":{"id":7024,"ellipsoid_name":"Krassowsky 1940","semi_major_axis":6378245.0,"semi_minor_axis":6356863.018773,"inv_flattening":298.3},"towgs84":{"dx":15.8,"dy":-154.4,"dz":-82.3,"ex":0,"ey":0,"ez":0,"k":0,"flag":1}},"projection":{"id":0,"name":"Gauss Kruger","parameters":[{"id":2,"name":"longitude_of_origin","value":117.0,"unit":"ANGLE"},{"id":1,"name":"latitude_of_origin","value":0.0,"unit":"ANGLE"},{"id":5,"name":"scale_factor","value":1.0,"unit":"SCALE"},{"id":6,"name":"false_easting","value":500000.0,"unit":"LENGHT"},{"id":7,"name":"false_northing","value":0.0,"unit":"LENGHT"},{"id":60,"name":"projection_height","value":0.0,"unit":"LENGHT"}]},"horz_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_translation":0.0,"easting_translation":0.0,"rotate":0.0,"scale_adjust":1.0,"use":false},"vert_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_slope":0.0,"easting_slope":0.0,"check_constant":0.0,"use":false},"egmModel":{"useModel":false,"egmFullFile":"","heightAnomaly":0.0}}',1);
INSERT INTO SDO_CS (CSID,name,jsonCS,original) VALUES (79,'Xian80 3-degree GK CM 117E','{"name":"Xian80 3-degree GK CM 117E","original":true,"datum":{"ellipsoid":{"id":7049,"ellipsoid_name":"IAG 1975","semi_major_axis":6378140.0,"semi_minor_axis":6356755.288158,"inv_flattening":298.257},"towgs84":{"dx":0,"dy":0,"dz":0,"ex":0,"ey":0,"ez":0,"k":0,"flag":0}},"projection":{"id":0,"name":"Gauss Kruger","parameters":[{"id":2,"name":"longitude_of_origin","value":117.0,"unit":"ANGLE"},{"id":1,"name":"latitude_of_origin","value":0.0,"unit":"ANGLE"},{"id":5,"name":"scale_factor","value":1.0,"unit":"SCALE"},{"id":6,"name":"false_easting","value":500000.0,"unit":"LENGHT"},{"id":7,"name":"false_northing","value":0.0,"unit":"LENGHT"},{"id":60,"name":"projection_height","value":0.0,"unit":"LENGHT"}]},"horz_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_translation":0.0,"easting_translation":0.0,"rotate":0.0,"scale_adjust":1.0,"use":false},"vert_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_slope":0.0,"easting_slope":0.0,"check_constant":0.0,"use":false},"egmModel":{"useModel":false,"egmFullFile":"","heightAnomaly":0.0}}',1);
INSERT INTO SDO_CS (CSID,name,jsonCS,original) VALUES (127,'WGS 84 / UTM zone 31N','{"name":"WGS 84 / UTM zone 31N","original":true,"datum":{"ellipsoid":{"id":7030,"ellipsoid_name":"WGS 84","semi_major_axis":6378137.0,"semi_minor_axis":6356752.314245,"inv_flattening":298.257223563},"towgs84":{"dx":0,"dy":0,"dz":0,"ex":0,"ey":0,"ez":0,"k":0,"flag":0}},"projection":{"id":35,"name":"Universal Transverse Mercator","parameters":[{"id":51,"name":"zone","value":31.0,"unit":"NUMBER"},{"id":52,"name":"hemisphere","value":0.0,"unit":"NUMBER"}]},"horz_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_translation":0.0,"easting_translation":0.0,"rotate":0.0,"scale_adjust":1.0,"use":false},"vert_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_slope":0.0,"easting_slope":0.0,"check_constant":0.0,"use":false},"egmModel":{"useModel":false,"egmFullFile":"","heightAnomaly":0.0}}',1);
INSERT INTO SDO_CS (CSID,name,jsonCS,original) VALUES (146,'WGS 84 / UTM zone 50N','{"name":"WGS 84 / UTM zone 50N","original":true,"datum":{"ellipsoid":{"id":7030,"ellipsoid_name":"WGS 84","semi_major_axis":6378137.0,"semi_minor_axis":6356752.314245,"inv_flattening":298.257223563},"towgs84":{"dx":0,"dy":0,"dz":0,"ex":0,"ey":0,"ez":0,"k":0,"flag":0}},"projection":{"id":35,"name":"Universal Transverse Mercator","parameters":[{"id":51,"name":"zone","value":50.0,"unit":"NUMBER"},{"id":52,"name":"hemisphere","value":0.0,"unit":"NUMBER"}]},"horz_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_translation":0.0,"easting_translation":0.0,"rotate":0.0,"scale_adjust":1.0,"use":false},"vert_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_slope":0.0,"easting_slope":0.0,"check_constant":0.0,"use":false},"egmModel":{"useModel":false,"egmFullFile":"","heightAnomaly":0.0}}',1);
INSERT INTO SDO_CS (CSID,name,jsonCS,original) VALUES (206,'WGS 84 / UTM zone 50S','{"name":"WGS 84 / UTM zone 50S","original":true,"datum":{"ellipsoid":{"id":7030,"ellipsoid_name":"WGS 84","semi_major_axis":6378137.0,"semi_minor_axis":6356752.314245,"inv_flattening":298.257223563},"towgs84":{"dx":0,"dy":0,"dz":0,"ex":0,"ey":0,"ez":0,"k":0,"flag":0}},"projection":{"id":35,"name":"Universal Transverse Mercator","parameters":[{"id":51,"name":"zone","value":50.0,"unit":"NUMBER"},{"id":52,"name":"hemisphere","value":1.0,"unit":"NUMBER"}]},"horz_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_translation":0.0,"easting_translation":0.0,"rotate":0.0,"scale_adjust":1.0,"use":false},"vert_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_slope":0.0,"easting_slope":0.0,"check_constant":0.0,"use":false},"egmModel":{"useModel":false,"egmFullFile":"","heightAnomaly":0.0}}',1);
INSERT INTO SDO_CS (CSID,name,jsonCS,original) VALUES (219,'OSGB 1936 / British National Grid','{"name":"OSGB 1936 / British National Grid","original":true,"datum":{"ellipsoid":{"id":7001,"ellipsoid_name":"Airy 1830","semi_major_axis":6377563.396,"semi_minor_axis":6356256.909237,"inv_flattening":299.3249646},"towgs84":{"dx":446.448,"dy":-125.157,"dz":542.06,"ex":-0.15,"ey":-0.247,"ez":-0.842,"k":-20.489,"flag":1}},"projection":{"id":7,"name":"Transverse Mercator","parameters":[{"id":1,"name":"latitude_of_origin","value":49.0,"unit":"ANGLE"},{"id":2,"name":"longitude_of_origin","value":-2.0,"unit":"ANGLE"},{"id":5,"name":"scale_factor","value":0.9996012717,"unit":"SCALE"},{"id":6,"name":"false_easting","value":400000.0,"unit":"LENGHT"},{"id":7,"name":"false_northing","value":-100000.0,"unit":"LENGHT"}]},"horz_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_translation":0.0,"easting_translation":0.0,"rotate":0.0,"scale_adjust":1.0,"use":false},"vert_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_slope":0.0,"easting_slope":0.0,"check_constant":0.0,"use":false},"egmModel":{"useModel":false,"egmFullFile":"","heightAnomaly":0.0}}',1);
INSERT INTO SDO_CS (CSID,name,jsonCS,original) VALUES (220,'Pulkovo 1942(58) / Stereo 70','{"name":"Pulkovo 1942(58) / Stereo 70","original":true,"datum":{"ellipsoid":{"id":7024,"ellipsoid_name":"Krassowsky 1940","semi_major_axis":6378245.0,"semi_minor_axis":6356863.018773,"inv_flattening":298.3},"towgs84":{"dx":2.329,"dy":-147.042,"dz":-92.08,"ex":0.309,"ey":-0.325,"ez":-0.497,"k":5.69,"flag":1}},"projection":{"id":17,"name":"Oblique Stereographic Double70","parameters":[{"id":1,"name":"latitude_of_origin","value":46.0,"unit":"ANGLE"},{"id":2,"name":"longitude_of_origin","value":25.0,"unit":"ANGLE"},{"id":5,"name":"scale_factor","value":0.99975,"unit":"SCALE"},{"id":6,"name":"false_easting","value":500000.0,"unit":"LENGHT"},{"id":7,"name":"false_northing","value":500000.0,"unit":"LENGHT"}]},"horz_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_translation":0.0,"easting_translation":0.0,"rotate":0.0,"scale_adjust":1.0,"use":false},"vert_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_slope":0.0,"easting_slope":0.0,"check_constant":0.0,"use":false},"egmModel":{"useModel":false,"egmFullFile":"","heightAnomaly":0.0}}',1);
INSERT INTO SDO_CS (CSID,name,jsonCS,original) VALUES (221,'NZGD2000 / New Zealand Transverse Mercator 2000','{"name":"NZGD2000 / New Zealand Transverse Mercator 2000","original":true,"datum":{"ellipsoid":{"id":7019,"ellipsoid_name":"GRS 1980","semi_major_axis":6378137.0,"semi_minor_axis":6356752.31414,"inv_flattening":298.257222101},"towgs84":{"dx":0,"dy":0,"dz":0,"ex":0,"ey":0,"ez":0,"k":0,"flag":0}},"projection":{"id":7,"name":"Transverse Mercator","parameters":[{"id":1,"name":"latitude_of_origin","value":0.0,"unit":"ANGLE"},{"id":2,"name":"longitude_of_origin","value":173.0,"unit":"ANGLE"},{"id":5,"name":"scale_factor","value":0.9996,"unit":"SCALE"},{"id":6,"name":"false_easting","value":1600000.0,"unit":"LENGHT"},{"id":7,"name":"false_northing","value":10000000.0,"unit":"LENGHT"},{"id":60,"name":"projection_height","value":0.0,"unit":"LENGHT"}]},"horz_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_translation":0.0,"easting_translation":0.0,"rotate":0.0,"scale_adjust":1.0,"use":false},"vert_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_slope":0.0,"easting_slope":0.0,"check_constant":0.0,"use":false},"egmModel":{"useModel":false,"egmFullFile":"","heightAnomaly":0.0}}',1);
INSERT INTO SDO_CS (CSID,name,jsonCS,original) VALUES (224,'GDA94 / MGA zone 50','{"name":"GDA94 / MGA zone 50","original":true,"datum":{"ellipsoid":{"id":7019,"ellipsoid_name":"GRS 1980","semi_major_axis":6378137.0,"semi_minor_axis":6356752.31414,"inv_flattening":298.257222101},"towgs84":{"dx":0,"dy":0,"dz":0,"ex":0,"ey":0,"ez":0,"k":0,"flag":0}},"projection":{"id":35,"name":"Universal Transverse Mercator","parameters":[{"id":51,"name":"zone","value":50.0,"unit":"NUMBER"},{"id":52,"name":"hemisphere","value":1.0,"unit":"NUMBER"}]},"horz_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_translation":0.0,"easting_translation":0.0,"rotate":0.0,"scale_adjust":1.0,"use":false},"vert_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_slope":0.0,"easting_slope":0.0,"check_constant":0.0,"use":false},"egmModel":{"useModel":false,"egmFullFile":"","heightAnomaly":0.0}}',1);
INSERT INTO SDO_CS (CSID,name,jsonCS,original) VALUES (229,'GDA94 / MGA zone 55','{"name":"GDA94 / MGA zone 55","original":true,"datum":{"ellipsoid":{"id":7019,"ellipsoid_name":"GRS 1980","semi_major_axis":6378137.0,"semi_minor_axis":6356752.31414,"inv_flattening":298.257222101},"towgs84":{"dx":0,"dy":0,"dz":0,"ex":0,"ey":0,"ez":0,"k":0,"flag":0}},"projection":{"id":35,"name":"Universal Transverse Mercator","parameters":[{"id":51,"name":"zone","value":55.0,"unit":"NUMBER"},{"id":52,"name":"hemisphere","value":1.0,"unit":"NUMBER"}]},"horz_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_translation":0.0,"easting_translation":0.0,"rotate":0.0,"scale_adjust":1.0,"use":false},"vert_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_slope":0.0,"easting_slope":0.0,"check_constant":0.0,"use":false},"egmModel":{"useModel":false,"egmFullFile":"","heightAnomaly":0.0}}',1);
INSERT INTO SDO_CS (CSID,name,jsonCS,original) VALUES (230,'GDA94 / MGA zone 56','{"name":"GDA94 / MGA zone 56","original":true,"datum":{"ellipsoid":{"id":7019,"ellipsoid_name":"GRS 1980","semi_major_axis":6378137.0,"semi_minor_axis":6356752.31414,"inv_flattening":298.257222101},"towgs84":{"dx":0,"dy":0,"dz":0,"ex":0,"ey":0,"ez":0,"k":0,"flag":0}},"projection":{"id":35,"name":"Universal Transverse Mercator","parameters":[{"id":51,"name":"zone","value":56.0,"unit":"NUMBER"},{"id":52,"name":"hemisphere","value":1.0,"unit":"NUMBER"}]},"horz_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_translation":0.0,"easting_translation":0.0,"rotate":0.0,"scale_adjust":1.0,"use":false},"vert_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_slope":0.0,"easting_slope":0.0,"check_constant":0.0,"use":false},"egmModel":{"useModel":false,"egmFullFile":"","heightAnomaly":0.0}}',1);
INSERT INTO SDO_CS (CSID,name,jsonCS,original) VALUES (231,'ETRS89 / UTM zone 32N','{"name":"ETRS89 / UTM zone 32N","original":true,"datum":{"ellipsoid":{"id":7019,"ellipsoid_name":"GRS 1980","semi_major_axis":6378137.0,"semi_minor_axis":6356752.31414,"inv_flattening":298.257222101},"towgs84":{"dx":0,"dy":0,"dz":0,"ex":0,"ey":0,"ez":0,"k":0,"flag":0}},"projection":{"id":35,"name":"Universal Transverse Mercator","parameters":[{"id":51,"name":"zone","value":32.0,"unit":"NUMBER"},{"id":52,"name":"hemisphere","value":0.0,"unit":"NUMBER"}]},"horz_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_translation":0.0,"easting_translation":0.0,"rotate":0.0,"scale_adjust":1.0,"use":false},"vert_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_slope":0.0,"easting_slope":0.0,"check_constant":0.0,"use":false},"egmModel":{"useModel":false,"egmFullFile":"","heightAnomaly":0.0}}',1);
INSERT INTO SDO_CS (CSID,name,jsonCS,original) VALUES (232,'ETRS89 / UTM zone 33N','{"name":"ETRS89 / UTM zone 33N","original":true,"datum":{"ellipsoid":{"id":7019,"ellipsoid_name":"GRS 1980","semi_major_axis":6378137.0,"semi_minor_axis":6356752.31414,"inv_flattening":298.257222101},"towgs84":{"dx":0,"dy":0,"dz":0,"ex":0,"ey":0,"ez":0,"k":0,"flag":0}},"projection":{"id":35,"name":"Universal Transverse Mercator","parameters":[{"id":51,"name":"zone","value":33.0,"unit":"NUMBER"},{"id":52,"name":"hemisphere","value":0.0,"unit":"NUMBER"}]},"horz_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_translation":0.0,"easting_translation":0.0,"rotate":0.0,"scale_adjust":1.0,"use":false},"vert_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_slope":0.0,"easting_slope":0.0,"check_constant":0.0,"use":false},"egmModel":{"useModel":false,"egmFullFile":"","heightAnomaly":0.0}}',1);
INSERT INTO SDO_CS (CSID,name,jsonCS,original) VALUES (233,'RGF93 / Lambert-93','{"name":"RGF93 / Lambert-93","original":true,"datum":{"ellipsoid":{"id":7019,"ellipsoid_name":"GRS 1980","semi_major_axis":6378137.0,"semi_minor_axis":6356752.31414,"inv_flattening":298.257222101},"towgs84":{"dx":0,"dy":0,"dz":0,"ex":0,"ey":0,"ez":0,"k":0,"flag":0}},"projection":{"id":2,"name":"Lambert Conformal Conic 2SP","parameters":[{"id":21,"name":"latitude_of_origin","value":46.5,"unit":"ANGLE"},{"id":22,"name":"longitude_of_origin","value":3.0,"unit":"ANGLE"},{"id":23,"name":"standard_parallel_1","value":49.0,"unit":"ANGLE"},{"id":24,"name":"standard_parallel_2","value":44.0,"unit":"ANGLE"},{"id":26,"name":"false_easting","value":700000.0,"unit":"LENGHT"},{"id":27,"name":"false_northing","value":6600000.0,"unit":"LENGHT"}]},"horz_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_translation":0.0,"easting_translation":0.0,"rotate":0.0,"scale_adjust":1.0,"use":false},"vert_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_slope":0.0,"easting_slope":0.0,"check_constant":0.0,"use":false},"egmModel":{"useModel":false,"egmFullFile":"","heightAnomaly":0.0}}',1);
INSERT INTO SDO_CS (CSID,name,jsonCS,original) VALUES (234,'Amersfoort / RD New','{"name":"Amersfoort / RD New","original":true,"datum":{"ellipsoid":{"id":7004,"ellipsoid_name":"Bessel 1841","semi_major_axis":6377397.155,"semi_minor_axis":6356078.962818,"inv_flattening":299.1528128},"towgs84":{"dx":565.417,"dy":50.3319,"dz":465.552,"ex":0.398957,"ey":-0.343988,"ez":1.8774,"k":4.0725,"flag":1}},"projection":{"id":16,"name":"Oblique Stereographic Double","parameters":[{"id":1,"name":"latitude_of_origin","value":52.15616055555555,"unit":"ANGLE"},{"id":2,"name":"longitude_of_origin","value":5.38763888888889,"unit":"ANGLE"},{"id":5,"name":"scale_factor","value":0.9999079,"unit":"SCALE"},{"id":6,"name":"false_easting","value":155000.0,"unit":"LENGHT"},{"id":7,"name":"false_northing","value":463000.0,"unit":"LENGHT"}]},"horz_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_translation":0.0,"easting_translation":0.0,"rotate":0.0,"scale_adjust":1.0,"use":false},"vert_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_slope":0.0,"easting_slope":0.0,"check_constant":0.0,"use":false},"egmModel":{"useModel":false,"egmFullFile":"","heightAnomaly":0.0}}',1);
INSERT INTO SDO_CS (CSID,name,jsonCS,original) VALUES (235,'NAD83 / UTM zone 10N','{"name":"NAD83 / UTM zone 10N","original":true,"datum":{"ellipsoid":{"id":7019,"ellipsoid_name":"GRS 1980","semi_major_axis":6378137.0,"semi_minor_axis":6356752.31414,"inv_flattening":298.257222101},"towgs84":{"dx":0,"dy":0,"dz":0,"ex":0,"ey":0,"ez":0,"k":0,"flag":0}},"projection":{"id":35,"name":"Universal Transverse Mercator","parameters":[{"id":51,"name":"zone","value":10.0,"unit":"NUMBER"},{"id":52,"name":"hemisphere","value":0.0,"unit":"NUMBER"}]},"horz_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_translation":0.0,"easting_translation":0.0,"rotate":0.0,"scale_adjust":1.0,"use":false},"vert_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_slope":0.0,"easting_slope":0.0,"check_constant":0.0,"use":false},"egmModel":{"useModel":false,"egmFullFile":"","heightAnomaly":0.0}}',1);
INSERT INTO SDO_CS (CSID,name,jsonCS,original) VALUES (236,'NAD83 / UTM zone 11N','{"name":"NAD83 / UTM zone 11N","original":true,"datum":{"ellipsoid":{"id":7019,"ellipsoid_name":"GRS 1980","semi_major_axis":6378137.0,"semi_minor_axis":6356752.31414,"inv_flattening":298.257222101},"towgs84":{"dx":0,"dy":0,"dz":0,"ex":0,"ey":0,"ez":0,"k":0,"flag":0}},"projection":{"id":35,"name":"Universal Transverse Mercator","parameters":[{"id":51,"name":"zone","value":11.0,"unit":"NUMBER"},{"id":52,"name":"hemisphere","value":0.0,"unit":"NUMBER"}]},"horz_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_translation":0.0,"easting_translation":0.0,"rotate":0.0,"scale_adjust":1.0,"use":false},"vert_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_slope":0.0,"easting_slope":0.0,"check_constant":0.0,"use":false},"egmModel":{"useModel":false,"egmFullFile":"","heightAnomaly":0.0}}',1);
INSERT INTO SDO_CS (CSID,name,jsonCS,original) VALUES (243,'NAD83 / UTM zone 18N','{"name":"NAD83 / UTM zone 18N","original":true,"datum":{"ellipsoid":{"id":7019,"ellipsoid_name":"GRS 1980","semi_major_axis":6378137.0,"semi_minor_axis":6356752.31414,"inv_flattening":298.257222101},"towgs84":{"dx":0,"dy":0,"dz":0,"ex":0,"ey":0,"ez":0,"k":0,"flag":0}},"projection":{"id":35,"name":"Universal Transverse Mercator","parameters":[{"id":51,"name":"zone","value":18.0,"unit":"NUMBER"},{"id":52,"name":"hemisphere","value":0.0,"unit":"NUMBER"}]},"horz_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_translation":0.0,"easting_translation":0.0,"rotate":0.0,"scale_adjust":1.0,"use":false},"vert_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_slope":0.0,"easting_slope":0.0,"check_constant":0.0,"use":false},"egmModel":{"useModel":false,"egmFullFile":"","heightAnomaly":0.0}}',1);
INSERT INTO COUNTRY_CS_MAPPING (CS_CSID,COUNTRY_NAME) VALUES (14,'China');
INSERT INTO COUNTRY_CS_MAPPING (CS_CSID,COUNTRY_NAME) VALUES (15,'China');
INSERT INTO COUNTRY_CS_MAPPING (CS_CSID,COUNTRY_NAME) VALUES (16,'China');
INSERT INTO COUNTRY_CS_MAPPING (CS_CSID,COUNTRY_NAME) VALUES (47,'China');
INSERT INTO COUNTRY_CS_MAPPING (CS_CSID,COUNTRY_NAME) VALUES (79,'China');
INSERT INTO COUNTRY_CS_MAPPING (CS_CSID,COUNTRY_NAME) VALUES (127,'World');
INSERT INTO COUNTRY_CS_MAPPING (CS_CSID,COUNTRY_NAME) VALUES (146,'World');
INSERT INTO COUNTRY_CS_MAPPING (CS_CSID,COUNTRY_NAME) VALUES (206,'World');
INSERT INTO COUNTRY_CS_MAPPING (CS_CSID,COUNTRY_NAME) VALUES (219,'United Kingdom');
INSERT INTO COUNTRY_CS_MAPPING (CS_CSID,COUNTRY_NAME) VALUES (220,'Romania');
INSERT INTO COUNTRY_CS_MAPPING (CS_CSID,COUNTRY_NAME) VALUES (221,'New Zealand');
INSERT INTO COUNTRY_CS_MAPPING (CS_CSID,COUNTRY_NAME) VALUES (224,'Australia');
INSERT INTO COUNTRY_CS_MAPPING (CS_CSID,COUNTRY_NAME) VALUES (229,'Australia');
INSERT INTO COUNTRY_CS_MAPPING (CS_CSID,COUNTRY_NAME) VALUES (230,'Australia');
INSERT INTO COUNTRY_CS_MAPPING (CS_CSID,COUNTRY_NAME) VALUES (231,'Germany');
INSERT INTO COUNTRY_CS_MAPPING (CS_CSID,COUNTRY_NAME) VALUES (232,'Germany');
INSERT INTO COUNTRY_CS_MAPPING (CS_CSID,COUNTRY_NAME) VALUES (233,'France');
INSERT INTO COUNTRY_CS_MAPPING (CS_CSID,COUNTRY_NAME) VALUES (234,'Netherlands');
INSERT INTO COUNTRY_CS_MAPPING (CS_CSID,COUNTRY_NAME) VALUES (235,'United States');
INSERT INTO COUNTRY_CS_MAPPING (CS_CSID,COUNTRY_NAME) VALUES (236,'United States');
INSERT INTO COUNTRY_CS_MAPPING (CS_CSID,COUNTRY_NAME) VALUES (243,'United States');
-- one user-defined system (original=0), the default of a new task
INSERT INTO SDO_CS (CSID,name,jsonCS,original) VALUES (1000,'China/CGCS2000 3-degree GK CM 117E','{"name":"China/CGCS2000 3-degree GK CM 117E","original":false,"datum":{"ellipsoid":{"id":1024,"ellipsoid_name":"CGCS2000","semi_major_axis":6378137.0,"semi_minor_axis":6356752.31414,"inv_flattening":298.257222101},"towgs84":{"dx":0,"dy":0,"dz":0,"ex":0,"ey":0,"ez":0,"k":0,"flag":0}},"projection":{"id":0,"name":"Gauss Kruger","parameters":[{"id":2,"name":"longitude_of_origin","value":117.0,"unit":"ANGLE"},{"id":1,"name":"latitude_of_origin","value":0.0,"unit":"ANGLE"},{"id":5,"name":"scale_factor","value":1.0,"unit":"SCALE"},{"id":6,"name":"false_easting","value":500000.0,"unit":"LENGHT"},{"id":7,"name":"false_northing","value":0.0,"unit":"LENGHT"},{"id":60,"name":"projection_height","value":0.0,"unit":"LENGHT"}]},"horz_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_translation":0.0,"easting_translation":0.0,"rotate":0.0,"scale_adjust":1.0,"use":false},"vert_check":{"northing_origin":0.0,"easting_origin":0.0,"northing_slope":0.0,"easting_slope":0.0,"check_constant":0.0,"use":false},"egmModel":{"useModel":false,"egmFullFile":"","heightAnomaly":0.0}}',0);
-- legacy EPSG-style tables read by the old coordinateManager routes
INSERT INTO SDO_ELLIPSOIDS (ellipsoid_id,ellipsoid_name,semi_major_axis,uom_id,inv_flattening,semi_minor_axis,information_source,data_source,is_legacy,legacy_code,parent) VALUES (7030,'WGS 84',6378137.0,9001,298.257223563,6356752.314245,'EPSG','EPSG','FALSE',NULL,NULL);
INSERT INTO SDO_ELLIPSOIDS (ellipsoid_id,ellipsoid_name,semi_major_axis,uom_id,inv_flattening,semi_minor_axis,information_source,data_source,is_legacy,legacy_code,parent) VALUES (1024,'CGCS2000',6378137.0,9001,298.257222101,6356752.31414,'EPSG','EPSG','FALSE',NULL,NULL);
INSERT INTO SDO_ELLIPSOIDS (ellipsoid_id,ellipsoid_name,semi_major_axis,uom_id,inv_flattening,semi_minor_axis,information_source,data_source,is_legacy,legacy_code,parent) VALUES (7019,'GRS 1980',6378137.0,9001,298.257222101,6356752.31414,'EPSG','EPSG','FALSE',NULL,NULL);
INSERT INTO SDO_ELLIPSOIDS (ellipsoid_id,ellipsoid_name,semi_major_axis,uom_id,inv_flattening,semi_minor_axis,information_source,data_source,is_legacy,legacy_code,parent) VALUES (7024,'Krassowsky 1940',6378245.0,9001,298.3,6356863.018773,'EPSG','EPSG','FALSE',NULL,NULL);
INSERT INTO SDO_ELLIPSOIDS (ellipsoid_id,ellipsoid_name,semi_major_axis,uom_id,inv_flattening,semi_minor_axis,information_source,data_source,is_legacy,legacy_code,parent) VALUES (7049,'IAG 1975',6378140.0,9001,298.257,6356755.288158,'EPSG','EPSG','FALSE',NULL,NULL);
INSERT INTO SDO_ELLIPSOIDS (ellipsoid_id,ellipsoid_name,semi_major_axis,uom_id,inv_flattening,semi_minor_axis,information_source,data_source,is_legacy,legacy_code,parent) VALUES (7043,'WGS 72',6378135.0,9001,298.26,6356750.520016,'EPSG','EPSG','FALSE',NULL,NULL);
INSERT INTO SDO_ELLIPSOIDS (ellipsoid_id,ellipsoid_name,semi_major_axis,uom_id,inv_flattening,semi_minor_axis,information_source,data_source,is_legacy,legacy_code,parent) VALUES (7022,'International 1924',6378388.0,9001,297.0,6356911.946128,'EPSG','EPSG','FALSE',NULL,NULL);
INSERT INTO SDO_ELLIPSOIDS (ellipsoid_id,ellipsoid_name,semi_major_axis,uom_id,inv_flattening,semi_minor_axis,information_source,data_source,is_legacy,legacy_code,parent) VALUES (7004,'Bessel 1841',6377397.155,9001,299.1528128,6356078.962818,'EPSG','EPSG','FALSE',NULL,NULL);
INSERT INTO SDO_ELLIPSOIDS (ellipsoid_id,ellipsoid_name,semi_major_axis,uom_id,inv_flattening,semi_minor_axis,information_source,data_source,is_legacy,legacy_code,parent) VALUES (7001,'Airy 1830',6377563.396,9001,299.3249646,6356256.909237,'EPSG','EPSG','FALSE',NULL,NULL);
INSERT INTO SDO_ELLIPSOIDS (ellipsoid_id,ellipsoid_name,semi_major_axis,uom_id,inv_flattening,semi_minor_axis,information_source,data_source,is_legacy,legacy_code,parent) VALUES (7002,'Airy Modified 1849',6377340.189,9001,299.3249646,6356034.447939,'EPSG','EPSG','FALSE',NULL,NULL);
INSERT INTO SDO_ELLIPSOIDS (ellipsoid_id,ellipsoid_name,semi_major_axis,uom_id,inv_flattening,semi_minor_axis,information_source,data_source,is_legacy,legacy_code,parent) VALUES (7008,'Clarke 1866',6378206.4,9001,294.9786982138982,6356583.8,'EPSG','EPSG','FALSE',NULL,NULL);
INSERT INTO SDO_ELLIPSOIDS (ellipsoid_id,ellipsoid_name,semi_major_axis,uom_id,inv_flattening,semi_minor_axis,information_source,data_source,is_legacy,legacy_code,parent) VALUES (7012,'Clarke 1880 (RGS)',6378249.145,9001,293.465,6356514.86955,'EPSG','EPSG','FALSE',NULL,NULL);
INSERT INTO SDO_ELLIPSOIDS (ellipsoid_id,ellipsoid_name,semi_major_axis,uom_id,inv_flattening,semi_minor_axis,information_source,data_source,is_legacy,legacy_code,parent) VALUES (7015,'Everest 1830 (1937 Adjustment)',6377276.345,9001,300.8017,6356075.41314,'EPSG','EPSG','FALSE',NULL,NULL);
INSERT INTO SDO_ELLIPSOIDS (ellipsoid_id,ellipsoid_name,semi_major_axis,uom_id,inv_flattening,semi_minor_axis,information_source,data_source,is_legacy,legacy_code,parent) VALUES (7020,'Helmert 1906',6378200.0,9001,298.3,6356818.169628,'EPSG','EPSG','FALSE',NULL,NULL);
INSERT INTO SDO_ELLIPSOIDS (ellipsoid_id,ellipsoid_name,semi_major_axis,uom_id,inv_flattening,semi_minor_axis,information_source,data_source,is_legacy,legacy_code,parent) VALUES (7003,'Australian National Spheroid',6378160.0,9001,298.25,6356774.719195,'EPSG','EPSG','FALSE',NULL,NULL);
INSERT INTO SDO_ELLIPSOIDS (ellipsoid_id,ellipsoid_name,semi_major_axis,uom_id,inv_flattening,semi_minor_axis,information_source,data_source,is_legacy,legacy_code,parent) VALUES (7036,'GRS 1967',6378160.0,9001,298.247167427,6356774.516091,'EPSG','EPSG','FALSE',NULL,NULL);
INSERT INTO SDO_PROJECTIONS (conv_id,projection_name,coord_op_method_id,information_source,data_source) VALUES (100000000,'Gauss Kruger',9807,'EPSG','EPSG');
INSERT INTO SDO_PROJECTIONS (conv_id,projection_name,coord_op_method_id,information_source,data_source) VALUES (100000001,'Transverse Mercator',9807,'EPSG','EPSG');
INSERT INTO SDO_COORD_OP_PARAMS (parameter_id,parameter_name,information_source,data_source) VALUES (8801,'Latitude of natural origin','EPSG','EPSG');
INSERT INTO SDO_COORD_OP_PARAMS (parameter_id,parameter_name,information_source,data_source) VALUES (8802,'Longitude of natural origin','EPSG','EPSG');
INSERT INTO SDO_COORD_OP_PARAMS (parameter_id,parameter_name,information_source,data_source) VALUES (8805,'Scale factor at natural origin','EPSG','EPSG');
INSERT INTO SDO_COORD_OP_PARAMS (parameter_id,parameter_name,information_source,data_source) VALUES (8806,'False easting','EPSG','EPSG');
INSERT INTO SDO_COORD_OP_PARAMS (parameter_id,parameter_name,information_source,data_source) VALUES (8807,'False northing','EPSG','EPSG');
INSERT INTO SDO_COORD_OP_PARAM_VALS (coord_op_id,coord_op_method_id,parameter_id,parameter_value,param_value_file_ref,param_value_file,param_value_xml,uom_id) VALUES (100000000,9807,8801,0.0,NULL,NULL,NULL,9102);
INSERT INTO SDO_COORD_OP_PARAM_VALS (coord_op_id,coord_op_method_id,parameter_id,parameter_value,param_value_file_ref,param_value_file,param_value_xml,uom_id) VALUES (100000000,9807,8802,117.0,NULL,NULL,NULL,9102);
INSERT INTO SDO_COORD_OP_PARAM_VALS (coord_op_id,coord_op_method_id,parameter_id,parameter_value,param_value_file_ref,param_value_file,param_value_xml,uom_id) VALUES (100000000,9807,8805,1.0,NULL,NULL,NULL,9201);
INSERT INTO SDO_COORD_OP_PARAM_VALS (coord_op_id,coord_op_method_id,parameter_id,parameter_value,param_value_file_ref,param_value_file,param_value_xml,uom_id) VALUES (100000000,9807,8806,500000.0,NULL,NULL,NULL,9001);
INSERT INTO SDO_COORD_OP_PARAM_VALS (coord_op_id,coord_op_method_id,parameter_id,parameter_value,param_value_file_ref,param_value_file,param_value_xml,uom_id) VALUES (100000000,9807,8807,0.0,NULL,NULL,NULL,9001);
INSERT INTO SDO_COORD_OP_PARAM_VALS (coord_op_id,coord_op_method_id,parameter_id,parameter_value,param_value_file_ref,param_value_file,param_value_xml,uom_id) VALUES (100000001,9807,8801,0.0,NULL,NULL,NULL,9102);
INSERT INTO SDO_COORD_OP_PARAM_VALS (coord_op_id,coord_op_method_id,parameter_id,parameter_value,param_value_file_ref,param_value_file,param_value_xml,uom_id) VALUES (100000001,9807,8802,117.0,NULL,NULL,NULL,9102);
INSERT INTO SDO_COORD_OP_PARAM_VALS (coord_op_id,coord_op_method_id,parameter_id,parameter_value,param_value_file_ref,param_value_file,param_value_xml,uom_id) VALUES (100000001,9807,8805,1.0,NULL,NULL,NULL,9201);
INSERT INTO SDO_COORD_OP_PARAM_VALS (coord_op_id,coord_op_method_id,parameter_id,parameter_value,param_value_file_ref,param_value_file,param_value_xml,uom_id) VALUES (100000001,9807,8806,500000.0,NULL,NULL,NULL,9001);
INSERT INTO SDO_COORD_OP_PARAM_VALS (coord_op_id,coord_op_method_id,parameter_id,parameter_value,param_value_file_ref,param_value_file,param_value_xml,uom_id) VALUES (100000001,9807,8807,0.0,NULL,NULL,NULL,9001);
-- feature codes (featureSettingAct)
INSERT INTO FEATURETYPE (id,name,code,picture) VALUES (1,'Control point','1','');
INSERT INTO FEATURETYPE (id,name,code,picture) VALUES (2,'Building','2','');
INSERT INTO FEATURETYPE (id,name,code,picture) VALUES (3,'Road','3','');
INSERT INTO FEATURE (id,name,picture,custom_domainId,custom_code,code,complement,custom_level,geoType,simpleId) VALUES (1,'Control point','',1,'1',1,0,'1','point','CP');
INSERT INTO FEATURE (id,name,picture,custom_domainId,custom_code,code,complement,custom_level,geoType,simpleId) VALUES (2,'Benchmark','',1,'11',11,0,'2','point','BM');
INSERT INTO FEATURE (id,name,picture,custom_domainId,custom_code,code,complement,custom_level,geoType,simpleId) VALUES (3,'Building','',2,'2',2,0,'1','polygon','BD');
INSERT INTO FEATURE (id,name,picture,custom_domainId,custom_code,code,complement,custom_level,geoType,simpleId) VALUES (4,'Road','',3,'3',3,0,'1','line','RD');
INSERT INTO VERSIONDATA (id,version) VALUES (1,'1.2.50.161221');

COMMIT;
