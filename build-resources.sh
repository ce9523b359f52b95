#!/bin/bash
# Build step (generate-sources): unpacks the ViewPagerIndicator apklib and the androidx.test aars,
# makes R and the resource package with Debian's aapt, and the stubs/ server's https keystore.
set -e
cd "$(dirname "$0")"
T=target
mkdir -p $T/vpi $T/generated-sources/r
(cd $T/vpi && jar xf ../vpi.apklib res src)
for a in monitor idling; do (cd $T/aar/$a && jar xf $a.aar classes.jar); done
aapt package -f -m --auto-add-overlay --extra-packages com.viewpagerindicator \
  -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res -S $T/vpi/res \
  -A src/main/assets -I "$1" -F $T/app.ap_
if [ ! -f $T/stubs.p12 ]; then
  keytool -genkeypair -keystore $T/stubs.p12 -storetype PKCS12 -storepass changeit -keypass changeit \
    -alias stubs -keyalg RSA -validity 3650 -dname CN=api.example \
    -ext SAN=dns:api.example,dns:apps.example,dns:forms.example,dns:a.shareportal.example,dns:crash.example,dns:localhost
fi
