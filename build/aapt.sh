#!/usr/bin/env bash
# Unpacks every AAR in target/aars (its classes.jar and libs/*.jar into target/classes),
# then makes R for the app and for each AAR's package, and target/resources.ap_, with
# Debian's aapt in one pass. Run by Maven in generate-sources; $1 is framework-res.apk.
set -euo pipefail
framework=$1
t=target
mkdir -p $t/aar $t/classes $t/generated-sources/r src/main/res
res_args=(-S src/main/res)
packages=()
for aar in $t/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes -x 'META-INF/*'
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # androidx.core repeats support-compat's resources in incompatible formats: its R comes from theirs
    [[ $name == androidx.* ]] || res_args+=(-S "$dir/res")
  fi
  # an AAR whose classes read its R (R.txt not empty) gets that R
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay "${res_args[@]}" "${assets[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -M src/main/AndroidManifest.xml -I "$framework" \
  -J $t/generated-sources/r -F $t/resources.ap_
