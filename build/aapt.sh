#!/usr/bin/env bash
# Unpacks the AARs' classes onto the class path, makes R from the app's and the AARs' resources, gathers the assets,
# and makes the keystore that the backend stand-in serves SSL with and the app trusts.
set -e
t=$(realpath -m "${1:-target}")
mkdir -p $t/classes $t/generated-sources/r
res=() pk=()
for a in $t/aar/*.aar; do d=${a%.aar}; [ -d $d ] || unzip -qo $a -d $d; done
for d in $t/aar/*/; do
  [ -f $d/classes.jar ] && (cd $t/classes && unzip -qo $d/classes.jar -x 'META-INF/*' || [ $? = 11 ])
  for j in $d/libs/*.jar; do [ -f "$j" ] && (cd $t/classes && unzip -qo $j -x 'META-INF/*' || [ $? = 11 ]); done
  [ -d $d/res ] && res+=(-S $d/res)
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1); [ -n "$p" ] && pk+=($p)
done
extra=$(IFS=:; echo "${pk[*]}")
# assets: the app's own (src/main/assets) plus pdf.js from npm's pdfjs-dist (not committed), installed once
pdfjs=$t/npm/node_modules/pdfjs-dist/build
[ -f $pdfjs/pdf.worker.min.js ] || npm install --no-save --omit=optional --ignore-scripts --no-audit --no-fund \
  --prefix $t/npm pdfjs-dist@3.11.174 >/dev/null
rm -rf $t/assets && mkdir -p $t/assets/pdfjs/build
cp -r src/main/assets/. $t/assets/
cp $pdfjs/pdf.min.js $pdfjs/pdf.worker.min.js $t/assets/pdfjs/build/
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A $t/assets -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
  ${extra:+--extra-packages $extra}
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.miribex.consumer
P
[ -f $t/stub.jks ] || keytool -genkeypair -keystore $t/stub.jks -storepass changeit -keypass changeit -alias stub \
  -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost -ext SAN=dns:localhost,ip:127.0.0.1 >/dev/null 2>&1
