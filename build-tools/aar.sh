#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after dependency:build-classpath wrote
# target/aars.txt: every AAR of every scope, in Maven's resolution order.
# Arguments: basedir, jetifier class path, extra R packages of the app (colon-separated, may be empty).
#  1. jetify the AARs not from androidx.* / com.google.android.* (android.support.* -> androidx.*);
#  2. unzip every AAR; target/aar-classes.txt maps each AAR file to its classes.jar, which the pom's
#     Groovy step then puts on the compile and test class paths in place of the AAR;
#  3. aapt over src/main/res + every AAR's res/: R.java for the app package, each library package with
#     resources and each extra package, and the resource apk target/resources.ap_ (same resource ids);
#  4. write com/android/tools/test_config.properties, which Robolectric's binary resource mode reads.
set -euo pipefail
base=$1 jetifier_cp=$2 app_extra=${3:-} t=$1/target
manifest=$base/src/main/AndroidManifest.xml
fw=/usr/share/android-framework-res/framework-res.apk
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }
rm -rf "$t/aars" "$t/jetified" "$t/generated-sources/r"
mkdir -p "$t/aars" "$t/jetified" "$t/generated-sources/r" "$t/test-classes/com/android/tools"

IFS=: read -r -a aars < "$t/aars.txt" || true   # no final newline, so read returns 1
jet=()
for i in "${!aars[@]}"; do
  case ${aars[i]} in */androidx/*|*/com/google/android/*) ;; *) jet+=("${aars[i]}" "$t/jetified/$i.aar") ;; esac
done
[ ${#jet[@]} -eq 0 ] || java -cp "$jetifier_cp" "$base/build-tools/Jetify.java" "${jet[@]}"

res=() pkgs=(); [ -d "$base/src/main/res" ] && res+=(-S "$base/src/main/res")
: > "$t/aar-classes.txt"
for i in "${!aars[@]}"; do
  aar=${aars[i]}; [ -f "$t/jetified/$i.aar" ] && aar=$t/jetified/$i.aar
  d=$t/aars/$i-$(basename "${aars[i]}" .aar)
  unzip -qo "$aar" -d "$d"
  if compgen -G "$d/libs/*.jar" > /dev/null; then   # rare: merge libs/*.jar into classes.jar
    mkdir "$d/merged"; for j in "$d/classes.jar" "$d"/libs/*.jar; do unzip -qo "$j" -d "$d/merged"; done
    jar cf "$d/classes.jar" -C "$d/merged" .
  fi
  printf '%s\t%s\n' "${aars[i]}" "$d/classes.jar" >> "$t/aar-classes.txt"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); pkgs+=("$(pkg_of "$d/AndroidManifest.xml")"); fi
done
extra=$(IFS=:; echo "${pkgs[*]}"); [ -z "$app_extra" ] || extra=${extra:+$extra:}$app_extra
# the first -S wins: app resources override library ones, libraries in Maven order
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$manifest" "${res[@]}" -I "$fw" \
  -J "$t/generated-sources/r" ${extra:+--extra-packages "$extra"} -F "$t/resources.ap_"
# the app's Manifest.java (its permission names) is committed source: keep that one
rm -f "$t/generated-sources/r/$(pkg_of "$manifest" | tr . /)/Manifest.java"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$t/resources.ap_
android_custom_package=$(pkg_of "$manifest")
PROPS
echo "aar.sh: ${#aars[@]} AARs, $(( ${#jet[@]} / 2 )) jetified, ${#pkgs[@]} with resources; R.java for $(pkg_of "$manifest")${extra:+:$extra}" | cut -c1-200
