#!/bin/bash
# Makes IGS.db and the TASK.db template from the SQL and packs the raw resources the app unpacks on
# first start (InitDataService): system.zip into <sdcard>/Sinognss/sm/, webapps.zip and update.zip
# into <sdcard>/Sinognss/sm/system/, and version (the bundled version, a number).
# Usage: raw.sh <target dir>; writes <target>/generated-res/raw/{system.zip,webapps.zip,update.zip,version}.
set -euo pipefail
cd "$(dirname "$0")/../../.."
T=$(readlink -f "$1")
S=$T/raw-stage
RAW=$T/generated-res/raw
rm -rf "$S" "$RAW"
mkdir -p "$RAW"

# system.zip: the folders under Sinognss/sm/
mkdir -p "$S/system/system/tmp" "$S/system/system/log" \
	"$S/system/data/ppk" "$S/system/data/raw" "$S/system/data/export" "$S/system/data/Road"

# webapps.zip: webapps/ under Sinognss/sm/system/ with the databases, the engine and the task data folder
W=$S/webapps/webapps
mkdir -p "$W/IGSM/db" "$W/IGSM/WEB-INF/classes/native/Linux/armv7l" "$W/IGSDATA"
sqlite3 -bail "$W/IGSM/db/IGS.db" < src/main/sql/IGS.sql
sqlite3 -bail "$W/IGSM/db/TASK.db" < src/main/sql/TASK.sql
cp "$T"/native/*.so "$W/IGSM/WEB-INF/classes/native/Linux/armv7l/"
# the file the "simulated data" connection replays: what the receiver stand-in streams for a walking rover
mkdir -p "$W/IGSDATA/SimulatedData"
"${JAVA_HOME:+$JAVA_HOME/bin/}java" stubs/hosts/hosts/GnssReceiver.java "$W/IGSDATA/SimulatedData/SimulatedData"

# update.zip: what a newer build replaces, unpacked at the same place (user data stays)
U=$S/update
mkdir -p "$U/tmp"
cp -r "$S/webapps/webapps" "$U/"
rm -rf "$U/webapps/IGSDATA"

# zip -r puts each folder's entry before what it holds, as the unpacking needs
(cd "$S/system" && zip -q -X -r "$RAW/system.zip" system data)
(cd "$S/webapps" && zip -q -X -r "$RAW/webapps.zip" webapps)
(cd "$U" && zip -q -X -r "$RAW/update.zip" tmp webapps)

# version: the app's versionCode
sed -n 's/.*android:versionCode="\([0-9]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1 | tr -d '\n' > "$RAW/version"
