-- TASK.sql: schema and seed rows of the per-task database template.
-- Generated from the entity classes (@Table name upper-cased; one column per non-@Transient field of
-- the class and its superclasses; int/long/boolean INTEGER, double REAL, String/JSON TEXT, Date DATETIME: text as the phone writes it, or the milliseconds the desktop driver writes) and
-- from the SQL text in the DAOs. The build loads it with sqlite3 into TASK.db.

PRAGMA foreign_keys=OFF;
BEGIN TRANSACTION;

-- Current_coordTO (task)
CREATE TABLE CURRENT_COORD (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  srid INTEGER,
  coord_ref_sys_name TEXT,
  coord_sys_id INTEGER,
  geog_crs_datum_id INTEGER,
  source_geog_srid INTEGER,
  projection_conv_id INTEGER,
  cmpd_horiz_srid INTEGER,
  cmpd_vert_srid INTEGER,
  sdo_gtype INTEGER,
  sdo_srid INTEGER,
  sdo_point_x REAL,
  sdo_point_y REAL,
  sdo_point_z REAL,
  is_horizontal_check INTEGER,
  is_vertical_check INTEGER,
  central_meridian REAL,
  origin_latitude REAL,
  proj_scale_adjust REAL,
  false_easting REAL,
  false_northing REAL,
  datum_name TEXT,
  datum_type TEXT,
  prime_meridian REAL,
  shift_x REAL,
  shift_y REAL,
  shift_z REAL,
  rotate_x REAL,
  rotate_y REAL,
  rotate_z REAL,
  convert_scale_adjust REAL,
  ellipsoid_name TEXT,
  semi_major_axis REAL,
  inv_flattening REAL,
  semi_minor_axis REAL,
  h_northing_origin REAL,
  h_easting_origin REAL,
  northing_translation REAL,
  easting_translation REAL,
  rotate REAL,
  h_scale_adjust REAL,
  v_easting_origin REAL,
  v_northing_origin REAL,
  northing_slope REAL,
  easting_slope REAL,
  check_constant REAL,
  projection_name TEXT,
  latitude_of_average REAL,
  projection_height REAL,
  ellipsoid_id INTEGER,
  datum_id INTEGER
);
-- View_feature_pointTO (task)
CREATE TABLE FEATURE_POINT (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  GDOP REAL,
  HDOP REAL,
  PDOP REAL,
  TDOP REAL,
  VDOP REAL,
  ant_height REAL,
  ant_type_id INTEGER,
  base_dh REAL,
  base_dx REAL,
  base_dy REAL,
  choose_flag INTEGER,
  data_type TEXT,
  diffDelayed REAL,
  diffType INTEGER,
  elevation_cutoff_angle REAL,
  endtime DATETIME,
  feature_id INTEGER,
  fixed_position INTEGER,
  is_base INTEGER,
  itsbase INTEGER,
  measure_method INTEGER,
  observe_sat INTEGER,
  pointType INTEGER,
  stake_lid INTEGER,
  stake_pid INTEGER,
  station_type INTEGER,
  surveyCount INTEGER,
  time DATETIME,
  used_sat INTEGER,
  wx REAL,
  wy REAL,
  wz REAL,
  zprecise REAL,
  xprecise REAL,
  yprecise REAL,
  starttime DATETIME,
  rms REAL,
  name TEXT,
  code TEXT,
  description TEXT,
  coord_type INTEGER,
  delete_mark INTEGER,
  x REAL,
  y REAL,
  z REAL,
  b REAL,
  l REAL,
  h REAL
);
-- LineTO (task)
CREATE TABLE LINE (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  name TEXT,
  ltype INTEGER,
  method INTEGER,
  bpname TEXT,
  epname TEXT,
  bx REAL,
  by REAL,
  bh REAL,
  ex REAL,
  ey REAL,
  eh REAL,
  azimuth REAL,
  len REAL,
  code TEXT,
  bmileage REAL,
  gradien REAL
);
-- Point_adjustTO (task)
CREATE TABLE POINT_ADJUST (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  grid_point_id INTEGER,
  gps_point_id INTEGER,
  h_resid REAL,
  v_resid REAL,
  calc_flag INTEGER,
  method INTEGER
);
-- Point_mappingTO (task)
CREATE TABLE POINT_MAPPING (
  result_id INTEGER,
  point_flag INTEGER,
  point_id INTEGER,
  sort INTEGER
);
-- RoadStakeResult (task)
CREATE TABLE ROADSTAKERESULT (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  pointType INTEGER,
  mileage REAL,
  stakePoint TEXT,
  pilePoint TEXT,
  xOffset REAL,
  designXOffset REAL,
  offsetDistance REAL,
  pid INTEGER,
  surveyPoint TEXT
);
-- Stake_pointTO (task)
CREATE TABLE STAKE_POINT (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  status INTEGER,
  name TEXT,
  code TEXT,
  description TEXT,
  coord_type INTEGER,
  delete_mark INTEGER,
  x REAL,
  y REAL,
  z REAL,
  b REAL,
  l REAL,
  h REAL
);
-- TaskParam (task)
CREATE TABLE TASKPARAM (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  name TEXT,
  value TEXT
);
-- VersionDataTO (task)
CREATE TABLE VERSIONDATA (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  version TEXT
);

-- SELECTs on View_feature_pointTO read this view; simpleid and xyprecise are the two extra
-- columns named by ResultsManageImpl.getQueryPointByLineIdOrShapeIdSql
CREATE VIEW VIEW_FEATURE_POINT AS SELECT *, CAST(NULL AS TEXT) AS simpleid,
  (CASE WHEN xprecise > yprecise THEN xprecise ELSE yprecise END) AS xyprecise FROM FEATURE_POINT;

-- task parameters; CURRENT_COORDINATE is written when a task is created (TaskManagerImpl)
INSERT INTO TASKPARAM (id,name,value) VALUES (1,'LAST_POINT_NAME','Pt1');
INSERT INTO TASKPARAM (id,name,value) VALUES (2,'LAST_LINE_NAME','L1');
INSERT INTO TASKPARAM (id,name,value) VALUES (3,'CURRENT_COORDINATE',NULL);
INSERT INTO VERSIONDATA (id,version) VALUES (1,'1.2.50.161221');

COMMIT;
