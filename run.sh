#!/bin/sh
# Starts the IDE (Eclipse 4.38 from Maven Central) with both plug-ins, the stand-ins in stubs/ and
# the example, on $DISPLAY or under Xvfb. Usage: ./run.sh [workspace]  (default: ide/workspace)
set -e; cd "$(dirname "$0")"; D=$PWD; I=$D/ide; L=$D/stubs/flexlm/target
[ -n "$DISPLAY" ] || exec xvfb-run -a "$0" "$@"
B="001_license 002_resources stubs/com.processorexpert.utils stubs/org.eclipse.cdt.core example"
# Build when a source is newer than the last build.
[ -f $L/libFlexLib1164.so ] && [ -z "$(find $B stubs/flexlm -newer $L/libFlexLib1164.so -type f ! -path '*/target/*')" ] \
  || mvn -B -q package -DskipTests
mf() { unzip -p "$1" META-INF/MANIFEST.MF 2>/dev/null | tr -d '\r' | sed -e ':a;N;$!ba;s/\n //g'; }
if [ ! -d $I/plugins ]; then
  (cd $I && mvn -q -B dependency:copy-dependencies -DoutputDirectory=plugins)
  # batik-css and xml-apis-ext are plain jars; e4 CSS needs them as one bundle org.apache.batik.css.
  W=$I/.wrap; rm -rf $W; mkdir -p $W/META-INF
  for j in $I/plugins/*.jar; do mf $j | grep -q '^Bundle-SymbolicName' || { (cd $W && unzip -qo $j -x 'META-INF/*' || true); rm $j; }; done
  P=$(cd $W && find . -name '*.class' | sed 's|^\./||;s|/[^/]*$||' | sort -u | tr / . | sed 's/^org.w3c.css.sac.*/&;version=1.3.0/' | paste -sd, -)
  printf 'Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: org.apache.batik.css\nBundle-Version: 1.19.0\nExport-Package: %s\nDynamicImport-Package: *\n' "$P" \
    | awk '{while(length($0)>70){print substr($0,1,70); $0=" " substr($0,71)} print}' > $W/META-INF/MANIFEST.MF
  (cd $W && jar cfm $I/plugins/org.apache.batik.css-1.19.0.jar META-INF/MANIFEST.MF .) && rm -rf $W
fi
# config.ini: every bundle by absolute reference, a few started early.
S=""
for j in $I/plugins/*.jar $(for b in $B; do ls $D/$b/target/*.jar; done); do
  case $(mf $j | sed -n 's/^Bundle-SymbolicName: *\([^;]*\).*/\1/p') in
    org.eclipse.osgi) continue;;
    org.apache.felix.scr|org.eclipse.equinox.common|org.eclipse.equinox.event) s=@2:start;;
    org.eclipse.core.runtime) s=@start;;
    *) s=;;
  esac
  S="$S,reference:file:$j$s"
done
mkdir -p $I/cfg
printf 'osgi.bundles=%s\nosgi.bundles.defaultStartLevel=4\neclipse.application=org.eclipse.ui.ide.workbench\n' "${S#,}" > $I/cfg/config.ini
exec java -Djava.library.path=$L -jar $I/plugins/org.eclipse.osgi-3.24.0.jar -configuration $I/cfg \
  -data "${1:-$I/workspace}" -clean -consoleLog
