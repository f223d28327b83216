#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar into target/classes, and makes res.R (with the
# libraries' R classes) and target/resources.ap_ with aapt.
set -e
cd "$(dirname "$0")/target"
mkdir -p classes generated-sources/r
S=; P=
for a in aar/*.aar; do
	d=${a%.aar}
	rm -rf "$d"; unzip -qo "$a" -d "$d"
	[ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d classes
	[ ! -d "$d/res" ] || S="$S -S $d/res"
	[ ! -s "$d/R.txt" ] || P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -m -f --auto-add-overlay --non-constant-id --custom-package res --extra-packages "${P#:}" \
	-M ../src/main/AndroidManifest.xml -S ../src/main/res $S -A ../src/main/assets \
	-I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_
