# Unpacks the androidx AARs, links the app's resources with Debian's aapt into R and a resource
# table, and tells Robolectric where they are.
set -euo pipefail
T=$PWD/target; res=(); pkgs=()
rm -rf "$T/aar" "$T/classes"
mkdir -p "$T/aar" "$T/classes/com/android/tools" "$T/generated-sources/r"
IFS=: read -ra aars <<< "$(< "$T/aars.txt")"
for a in "${aars[@]}"; do
  d=$T/aar/$(basename "$a" .aar); unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  fi
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.pelraro.srplayer
PROPS
