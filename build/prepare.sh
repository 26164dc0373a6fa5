#!/usr/bin/env bash
# Android build steps Maven has no plugin for, run from pom.xml at generate-sources:
# unpacks the AARs that copy-dependencies left in target/aar (classes into target/classes or
# target/test-classes), makes R.java for the app and every library and the resource apk with
# Debian's aapt, and makes the CRM server stand-in's certificate (stubs/crm-server).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
res=() packages=()
for scope in main test; do
  out=$t/classes; [ $scope = test ] && out=$t/test-classes
  for aar in $t/aar/$scope/*.aar; do
    dir=$t/aar/unpacked/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $out -x 'META-INF/*'
    done
    [ $scope = main ] || continue
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  done
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J $t/generated-sources/r -F $t/resources.ap_
if [ ! -f $t/crm-server.p12 ]; then
  keytool -genkeypair -alias crm-server -keyalg RSA -keysize 2048 -validity 3650 \
    -storetype PKCS12 -keystore $t/crm-server.p12 -storepass changeit -dname CN=crm.example \
    -ext SAN=dns:api.callcrm.example,dns:api.service.example,dns:cp.portal.example,dns:api.example,dns:crm.example,dns:reports.example,dns:portal.example \
    >/dev/null 2>&1
fi
