#!/bin/bash
# Run by Maven before compiling: unpacks the AARs that it copied to target/aars (their classes go
# to target/classes, the test ones' to target/test-classes), makes R and target/resources.ap_ with
# aapt and tells Robolectric where they are, and writes what points https://instagram.com/ at the
# stand-in in stubs/instagram on this machine: a hosts file and a self-signed certificate.
set -e
cd "$(dirname "$0")/target"
mkdir -p classes test-classes/com/android/tools generated-sources/r
res=() packages=()
for aar in aars/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -q "$aar" -d "$dir"
  [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d classes -x 'META-INF/*'
  [ ! -d "$dir/res" ] || res+=(-S "$dir/res")
  packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"))
done
for aar in aars/test/*.aar; do
  unzip -p "$aar" classes.jar > aars/test/classes.jar
  unzip -qo aars/test/classes.jar -d test-classes -x 'META-INF/*'
done
aapt package -f --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
  -A ../src/main/assets --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -m -J generated-sources/r -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/../src/main/AndroidManifest.xml
android_resource_apk=$PWD/resources.ap_
android_custom_package=com.evnorel.isavefree
END
echo "127.0.0.1 localhost instagram.com" > hosts
[ -f instagram.jks ] || keytool -genkeypair -keystore instagram.jks -storepass changeit -alias instagram \
  -keyalg RSA -validity 3650 -dname CN=instagram.com -ext SAN=dns:instagram.com 2> /dev/null
