#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars (classes into target/classes),
# then runs Debian's aapt over the app's and the AARs' resources: it writes every R class to
# target/generated-sources/r and the resource package to target/resources.ap_, which Robolectric
# finds through com/android/tools/test_config.properties.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars
out=$target/aar
gen=$target/generated-sources/r
classes=$target/classes
mkdir -p "$out" "$gen" "$classes"

for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$out/$name
    if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && { unzip -qqo "$jar" -d "$classes" || [ $? = 11 ]; }
        done
        touch "$dir/.done"
    fi
done

# Resource folders: the app's first (the first -S wins), then the libraries, most dependent first.
# androidx.core stays out: its attributes clash with support-compat's.
order="com.wdullaer.materialdatetimepicker com.android.support.design com.android.support.appcompat-v7
  com.android.support.recyclerview-v7 com.android.support.cardview-v7 com.android.support.coordinatorlayout
  com.android.support.swiperefreshlayout com.android.support.drawerlayout com.android.support.viewpager
  com.android.support.support-core-ui com.android.support.support-media-compat com.android.support.support-compat
  me.dm7.barcodescanner.core com.google.android.flexbox.flexbox"
args=(-S "$base/src/main/res")
packages=()
assets=()
for prefix in $order; do
    for dir in "$out/$prefix"-[0-9]*; do
        [ -d "$dir/res" ] && args+=(-S "$dir/res")
    done
done
for dir in "$out"/*; do
    name=$(basename "$dir")
    case "$name" in androidx.*) continue ;; esac
    [ -d "$dir/assets" ] && assets+=(-A "$dir/assets")
    if [ -s "$dir/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ "$pkg" != "me.dm7.barcodescanner.zxing" ] && packages+=("$pkg")
    fi
done
# aapt takes one -A: merge the libraries' assets and the app's into one folder.
merged=$target/assets
rm -rf "$merged"; mkdir -p "$merged"
for a in "${assets[@]}"; do [ "$a" = -A ] || cp -r "$a"/. "$merged"/; done
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets"/. "$merged"/
# TTX_SERVER_PORT moves the replacement server's port, so that several checkouts can test at once.
[ -n "${TTX_SERVER_PORT:-}" ] && sed -i "s/:18080/:$TTX_SERVER_PORT/" "$merged/app.properties"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${args[@]}" -A "$merged" --extra-packages "$extra" \
    -J "$gen" -F "$target/resources.ap_"

mkdir -p "$classes/com/android/tools"
cat > "$classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=dev.ttx
EOF
