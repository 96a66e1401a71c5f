#!/bin/bash
# Unpacks each AAR that Maven copied, puts its classes on the class path, and makes R and the
# resource apk with Debian's aapt; writes Robolectric's test_config.properties.
set -e
T=$1; A=$T/aars
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES=''; PKGS=''; ASSETS=''
for f in $A/files/*/*.aar; do
  scope=$(basename $(dirname $f)); d=$A/x/$scope/$(basename $f .aar)
  rm -rf $d; mkdir -p $d; unzip -qo $f -d $d
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for j in $d/classes.jar $d/libs/*.jar; do
    if [ -f $j ]; then unzip -qo $j -d $out -x 'META-INF/*' || [ $? = 11 ]; fi
  done
  [ $scope = test ] && continue
  [ -d $d/res ] && RES="$RES -S $d/res"
  [ -d $d/assets ] && ASSETS="$ASSETS -A $d/assets"
  PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
[ -d src/main/assets ] && ASSETS="-A src/main/assets $ASSETS"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $RES $ASSETS \
  --extra-packages ${PKGS#:} -J $T/generated-sources/r -F $T/resources.ap_
# the app keeps its own Manifest.java
rm -f $T/generated-sources/r/cn/com/belsalor/cms/Manifest.java
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=cn.com.belsalor.cms\n' \
  $PWD/src/main/AndroidManifest.xml $T/resources.ap_ > $T/test-classes/com/android/tools/test_config.properties
