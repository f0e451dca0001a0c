#!/usr/bin/env bash
# Build step run by the pom (generate-sources): unpacks each AAR that Maven copied to target/aars
# (its classes into target/classes, as an APK would carry them), then has Debian's aapt make R.java
# and the resource apk that Robolectric reads, and writes Robolectric's test_config.properties.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# R classes of the project's other packages that the code imports (besides the app's own).
R_PACKAGES=":com.zalrobex.user:com.callenex.icarsdk:com.zalrobex.weplansdk:es.fenroren.econtratokyc"
mkdir -p "$T/classes" "$T/aar" "$T/generated-sources/r"
res_args=() ; packages=""
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir="$T/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages="$packages:$pkg"
  fi
done
# The support library and AndroidX declare some attributes alike with other formats: in the support
# library's copy those become plain references to AndroidX's declaration.
python3 build/support_attrs.py "$T"/aar
packages=$(echo "$packages$R_PACKAGES" | sed 's/^://')
# Capture SDK: the face and eye cascades its screens read as raw resources are Debian's
# opencv-data files (apt package opencv-data), copied under the names the code uses.
CASCADES=/usr/share/opencv4
mkdir -p "$T/res-capture/raw"
cp "$CASCADES/haarcascades/haarcascade_frontalface_alt.xml" "$T/res-capture/raw/haarcascade_frontalface_alt.xml"
cp "$CASCADES/lbpcascades/lbpcascade_frontalface.xml" "$T/res-capture/raw/lbpcascade_frontalface.xml"
cp "$CASCADES/haarcascades/haarcascade_eye.xml" "$T/res-capture/raw/lr2_celeb.xml"
cp "$CASCADES/haarcascades/haarcascade_lefteye_2splits.xml" "$T/res-capture/raw/lr1_celeb.xml"
# Capture SDK: the support library's appcompat gets its own copies of the layouts AndroidX also has.
rm -rf "$T/res-support" && python3 build/support_layouts.py copy "$T"/aar "$T/res-support"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S "$T/res-capture" -S "$T/res-support" "${res_args[@]}" \
  -A src/main/assets -I "$FRAMEWORK" ${packages:+--extra-packages "$packages"} \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
python3 build/support_layouts.py patch "$T"/aar "$T/generated-sources/r"
# Capture SDK: its native libraries are the stand-ins of stubs/native, built here for this machine.
JDK_INC="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")/include"
mkdir -p "$T/native"
for lib in utils-native face_liveness-native test-native mrz-native; do
  src="stubs/native/$(echo "$lib" | tr - _).c" ; out="$T/native/lib$lib.so"
  if [ -f "$src" ] && { [ ! -f "$out" ] || [ "$src" -nt "$out" ] || [ stubs/native/icar_mat.h -nt "$out" ]; }; then
    gcc -O2 -Wall -shared -fPIC -I"$JDK_INC" -I"$JDK_INC/linux" -o "$out" "$src" -lm
  fi
done
mkdir -p "$T/classes/com/android/tools"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.orange.miorange
PROPS
# The JVM's hosts file: stubs/hosts, and this machine's own name, which a device always resolves.
{ cat stubs/hosts; echo "127.0.0.1 $(hostname)"; } > "$T/hosts"
# The stand-in servers' certificate (stubs/standins), for each host that stubs/hosts points here,
# and a trust store that holds it (the pom hands both to the test JVM).
if [ ! -f "$T/standins-trust.p12" ] || [ stubs/hosts -nt "$T/standins-trust.p12" ]; then
  rm -f "$T/standins.p12" "$T/standins-trust.p12"
  sans=$(grep -v '^#' stubs/hosts | awk '{for (i = 2; i <= NF; i++) printf "dns:%s,", $i}')
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext "SAN=${sans}ip:127.0.0.1" -keystore "$T/standins.p12" -storetype PKCS12 -storepass changeit >/dev/null 2>&1
  keytool -exportcert -alias standin -keystore "$T/standins.p12" -storepass changeit -file "$T/standin.cer" >/dev/null 2>&1
  keytool -importcert -noprompt -alias standin -file "$T/standin.cer" -keystore "$T/standins-trust.p12" \
    -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi
