#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after dependency:copy-dependencies put the
# AAR files into target/aars/{main,test}. Steps:
#  1. explode each AAR into target/aar/{main,test}/<file>/ and unzip its classes.jar + libs/*.jar
#     into target/classes (main) or target/test-classes (test-only AARs such as androidx.test:monitor)
#  2. aapt (v1, Debian) links app + own + AAR res/ against the API 29 framework-res.apk into
#     target/resources.ap_ and writes R.java for the app package, the own extra packages and
#     every AAR's package into target/generated-sources/r
#  3. writes com/android/tools/test_config.properties for Robolectric (binary resources mode)
# Usage: android-prepare.sh <basedir> <build-dir>
set -euo pipefail
BASE=$1; OUT=$2
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
if [ -n "${ANDROID_FRAMEWORK_DIR:-}" ]; then
  # a directory holding AndroidManifest.xml + resources.arsc taken from an android-all jar (API <= 34:
  # aapt 10 cannot read API 35's compact entries, nor the zip64 android-all jar itself)
  FRAMEWORK=$OUT/framework-res.apk
  [ -f "$FRAMEWORK" ] || jar --create --no-manifest --no-compress --file "$FRAMEWORK" \
      -C "$ANDROID_FRAMEWORK_DIR" AndroidManifest.xml -C "$ANDROID_FRAMEWORK_DIR" resources.arsc
fi
MANIFEST=$BASE/src/main/AndroidManifest.xml
ASSETS=$BASE/src/main/assets
GEN=$OUT/generated-sources/r
APK=$OUT/resources.ap_
OWN_PACKAGES="com.briterio.base:com.briterio.albums:com.briterio.calendar:com.briterio.explore:com.briterio.facebookconnect:com.briterio.feed:com.briterio.fullmap:com.briterio.lineup:com.briterio.musicplayer:com.briterio.performers:com.briterio.practical:com.briterio.privacy:com.briterio.profile:com.briterio.schedule:com.briterio.sponsors:com.briterio.spotify:com.briterio.ticketscanner:com.briterio.identityProvider.spotify:co.selrania.android.mobileservices.core"
OWN_RES="$BASE/src/main/res"

explode() {  # $1 = main|test, $2 = classes dir
  mkdir -p "$OUT/aar/$1" "$2"
  for f in "$OUT/aars/$1"/*.aar; do
    [ -e "$f" ] || continue
    d="$OUT/aar/$1/$(basename "$f" .aar)"
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
      # rewrite aapt2-only constructs (<macro>, <id/>, formats on android: attrs) for aapt 1
      [ -d "$d/res" ] && perl "$BASE/src/build/fix-res-for-aapt1.pl" "$d/res"
      for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d "$2"
      done
      touch "$d"
    fi
  done
}
explode main "$OUT/classes"
explode test "$OUT/test-classes"

args=()
for d in $OWN_RES; do [ -d "$d" ] && args+=(-S "$d"); done
pkgs=$OWN_PACKAGES
for aar in "$OUT"/aar/main/*/; do
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] && args+=(-S "$aar/res")
  # an AAR whose R.txt is empty has no resources (nor deps with any), so its code uses no R class
  [ -f "$aar/R.txt" ] && [ ! -s "$aar/R.txt" ] && continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
rm -rf "$GEN"; mkdir -p "$GEN"
assets=(); [ -d "$ASSETS" ] && assets=(-A "$ASSETS")
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK" -J "$GEN" -F "$APK" \
  --extra-packages "$pkgs" "${assets[@]}" "${args[@]}"

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
CFG=$OUT/test-classes/com/android/tools
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_merged_assets=$ASSETS
android_custom_package=$app_pkg
PROPS
echo "android-prepare: $(( ${#args[@]} / 2 )) res dirs linked; R packages: $pkgs"
