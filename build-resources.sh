#!/usr/bin/env bash
# Run by Maven (pom.xml, generate-sources) from the project's root: unpacks each AAR that
# maven-dependency-plugin copied to target/aars, puts its classes on the class path (androidx.test
# ones on the test class path only), makes R with Debian's aapt and tells Robolectric where the app is.
set -euo pipefail
cd target
rm -rf aar-res generated-sources/r
mkdir -p aar-res generated-sources/r classes test-classes/com/android/tools
res=()
packages=()
for aar in aars/*.aar; do
    name=$(basename "$aar" .aar)
    mkdir "aar-res/$name"
    (cd "aar-res/$name" && jar xf "../../$aar")
    case "$name" in
        androidx.test*) dest=test-classes ;;
        *) dest=classes ;;
    esac
    if [ -f "aar-res/$name/classes.jar" ]; then
        (cd "$dest" && jar xf "../aar-res/$name/classes.jar")
    fi
    if [ -d "aar-res/$name/res" ]; then
        res+=(-S "aar-res/$name/res")
        packages+=("$(grep -o 'package="[^"]*"' "aar-res/$name/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J generated-sources/r -M ../src/main/AndroidManifest.xml \
    -S ../src/main/res "${res[@]}" --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/resources.ap_
android_merged_manifest=$(cd .. && pwd)/src/main/AndroidManifest.xml
android_custom_package=com.quick.lock.screen.doubletap.off.screen
EOF
