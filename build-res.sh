#!/bin/sh
# Run by exec-maven-plugin (generate-sources, cwd = ${basedir}) after dependency:build-classpath has
# listed every resolved AAR in target/aars.txt. Starts target/classes afresh, unzips each AAR, copies its
# classes.jar (+ libs/*.jar) into target/classes (seen by kotlinc, javac, surefire), then runs Debian's
# aapt over src/main/res + every AAR's res -> R.java for the app and each library package + resources.ap_.
set -e
T=target; FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/classes $T/aar $T/generated-sources/r $T/generated-sources/included
mkdir -p $T/classes $T/aar $T/generated-sources/r
RES="-S src/main/res"; PKGS=""
for a in $(tr ':' ' ' < $T/aars.txt); do
  d=$T/aar/$(basename "$a" .aar); unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
  done
  if [ -d "$d"/res ] && [ -n "$(ls -A "$d"/res)" ]; then
    # aapt2-era values that aapt v1 rejects: <id name=".."/> shorthand, format= on android: attrs
    find "$d"/res -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    # aapt v1 wants an id declared before a layout refers to it
    find "$d"/res -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    RES="$RES -S $d/res"
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"/AndroidManifest.xml | head -n1)
  if [ -n "$p" ]; then PKGS="$PKGS:$p"; fi
done
ASSETS=""; if [ -d src/main/assets ]; then ASSETS="-A src/main/assets"; fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES $ASSETS \
  -I $FW -J $T/generated-sources/r --extra-packages "com.dl7.player${PKGS}" -F $T/resources.ap_
