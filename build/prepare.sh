#!/bin/bash
# Build step run by Maven (generate-sources): puts each AAR's classes into target/classes, makes R
# and the resource apk with Debian's aapt, builds the stand-in engine's JNI library with gcc, and
# writes the test_config.properties that lets Robolectric load the app's resources.
set -e
root=$(pwd)
t=${1:-$root/target}
mkdir -p $t/classes $t/generated-sources/r $t/native $t/test-classes/com/android/tools
res=()
pkgs=()
for a in $t/aars/*.aar; do
    d=$t/aar/$(basename $a .aar)
    [ -d $d ] || (mkdir -p $d && cd $d && unzip -qo $a)
    case $(basename $d) in androidx.*) continue;; esac
    [ -f $d/classes.jar ] && (cd $t/classes && unzip -qo $d/classes.jar)
    [ -d $d/res ] && res+=(-S $d/res)
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
done
extra=$(IFS=:; echo "${pkgs[*]}"):hu.elsato.mobile.smartcity.api
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -F $t/resources.ap_ --extra-packages $extra

if ls stubs/native/*.c >/dev/null 2>&1; then
    jdk=${JAVA_HOME:-$(dirname $(dirname $(readlink -f $(which javac))))}
    gcc -shared -fPIC -I$jdk/include -I$jdk/include/linux stubs/native/*.c \
        -o $t/native/libhu_elsato_mobile_smartcity_api_SmartCity2Lib2.so
fi

cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=hu.elsato.mobile.smartcity
PROPS
