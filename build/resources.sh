#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/dependency: their classes go to target/classes (so they are on
# the compile and test class paths), their res/ to aapt, which writes the R classes and the resource
# file that Robolectric loads (src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/generated-sources/r && mkdir -p $t/classes $t/generated-sources/r
res=()
for aar in $t/dependency/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $t/classes
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
  --extra-packages android.support.v7.appcompat:android.support.v7.cardview:android.support.coordinatorlayout:android.support.design:android.support.v7.recyclerview:android.support.compat:android.support.mediacompat:android.support.transition:com.google.android.gms.common
