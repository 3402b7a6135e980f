#!/usr/bin/env bash
# Run by Maven (generate-sources). Maven leaves AARs off the class path: this puts each unpacked
# AAR's classes.jar into target/classes, and links src/main/res with every AAR's res and the
# assets (hls.js from npm included) through Debian's aapt, giving R.java for the app and each AAR
# package, and the resource package that Robolectric loads
# (target/test-classes/com/android/tools/test_config.properties points at it).
set -euo pipefail
base="$(cd "$(dirname "$0")/.." && pwd)"
target="${1:-$base/target}"
aars="$target/aars"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

if [ ! -f "$aars/.classes-done" ]; then
  for aar in "$aars"/*.aar; do
    dir="${aar%.aar}/"
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"classes.jar "$dir"libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$target/classes" -x "META-INF/*" 2>/dev/null || [ $? -eq 11 ]; fi
    done
    # Debian's aapt wants <item type="id"/> and knows no android:lStar.
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item name="\1" type="id"/>#g' \
        -e 's#<item name="android:lStar">[^<]*</item>##g' -e 's#<attr name="android:lStar"/>##g' \
        -e 's#\s+android:lStar="[^"]*"##g' {} +
    fi
  done
  touch "$aars/.classes-done"
fi

args=()
packages=()
for dir in "$aars"/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")

# The app's assets, with hls.js (pinned, from the npm registry, not committed) as web/hls.min.js.
hls="$target/hls.js/package/dist/hls.min.js"
if [ ! -f "$hls" ]; then
  mkdir -p "$target/hls.js"
  (cd "$target/hls.js" && npm pack --silent hls.js@1.5.20 >/dev/null && tar -xzf hls.js-1.5.20.tgz package/dist/hls.min.js)
fi
rm -rf "$target/assets" && mkdir -p "$target/assets/web"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$target/assets/"
cp "$hls" "$target/assets/web/hls.min.js"

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${args[@]}" -A "$target/assets" \
  -I "$framework" \
  ${extra:+--extra-packages "$extra"} \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"

# Key for the stand-in site server (stubs/stubserver), which tests and the start run on this machine.
if [ ! -f "$target/site.p12" ]; then
  "${JAVA_HOME:+$JAVA_HOME/bin/}keytool" -genkeypair -alias site -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=streaming.example" -ext "SAN=dns:streaming.example,dns:*.streaming.example,dns:localhost" \
    -keystore "$target/site.p12" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
fi

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=men.n2907.app
EOF
