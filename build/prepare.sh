#!/bin/bash
# Build step run by Maven (generate-sources): puts each AAR's classes into target/classes, makes R
# and the resource apk with Debian's aapt2, builds the stand-in engine's JNI library with gcc, and
# writes the test_config.properties that lets Robolectric load the app's resources.
set -e
root=$(pwd)
t=${1:-$root/target}
mkdir -p $t/classes $t/generated-sources/r $t/native $t/test-classes/com/android/tools
ins=()
pkgs=()
for a in $t/aars/*.aar; do
    d=$t/aar/$(basename $a .aar)
    [ -d $d ] || (mkdir -p $d && cd $d && unzip -qo $a)
    case $(basename $d) in androidx.*) continue;; esac
    [ -f $d/classes.jar ] && (cd $t/classes && unzip -qo $d/classes.jar)
    if [ -d $d/res ]; then
        [ -f $d.flat.zip ] || aapt2 compile --dir $d/res -o $d.flat.zip
        ins+=(-R $d.flat.zip)
    fi
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
done
# aapt2 (from Debian's aapt package): unlike aapt it does not require attr to be type 0x01, so the
# ids pinned in res/values/public.xml keep their type ids (anim 0x01, color 0x06, ...).
extra=$(IFS=:; echo "${pkgs[*]}"):hu.elsato.mobile.smartcity.api
rm -f $t/app.flat.zip
aapt2 compile --dir src/main/res -o $t/app.flat.zip
aapt2 link -o $t/resources.ap_ -I /usr/share/android-framework-res/framework-res.apk \
    --manifest src/main/AndroidManifest.xml --java $t/generated-sources/r --auto-add-overlay \
    "${ins[@]}" -R $t/app.flat.zip $([ -d src/main/assets ] && echo -A src/main/assets) \
    --extra-packages $extra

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
